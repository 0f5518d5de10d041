/*
 * Keeps the application object in a static field and runs one-time startup: DS and data
 * singletons, sounds, the image loader with its HTTP client, and the app version. startUp may be
 * called before or after onCreate. If it comes first, it only sets shouldStartup, and onCreate
 * then runs it once created is true. The started flag makes any later call return at once, so
 * setup runs no more than once per process.
 */
package com.evvenix.brainpopeslandroid;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.utils.MemoryLeak;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class EslApplication extends Application {
	
	
	/**
	 * Set in the constructor, so getContext returns this object once the application is
	 * constructed and null before that.
	 */
	public static EslApplication instance;
	private boolean created;
	private boolean started;
	private boolean shouldStartup;
	
	public EslApplication() {
		instance = this;
	}
	

	/**
	 * Frees the image loader's memory cache and Content's cache when the system reports low
	 * memory; the disc cache set up in startUp is not cleared here.
	 */
	@Override
	public void onLowMemory() {
		// Empty the image cache.
		ImageLoader.getInstance().clearMemoryCache();
		Content.getInstance().clearCache();
	}

	public void startUp() {
		if (started) {
			return;
		}
		// A call made before onCreate is deferred, not dropped; onCreate repeats it.
		if (!created){
			shouldStartup=true;
			return;
		}
		started=true;
		
		// Runs first and resets DS's screen size and scale factor to 0 and builds its image
		// options, so DS.scale returns 0 until DS.setScreenSize is called later.
		DS.getInstance().init();
	
		ApplicationManager.getInstance();
		LessonManager.getInstance().init();
		Utilities.getInstance().init(this);
		Utilities.getInstance().loadSounds(this);
		
		// image loader

		final HttpParams httpParams = new BasicHttpParams();
		
		// The download client times out after 10 seconds for both connecting and reading, uses
		// 8192-byte socket buffers, and does not follow redirects.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, false);
		
		// Redirect handling is also turned off by its raw parameter name, in addition to the
		// HttpClientParams call above.
		httpParams.setParameter("http.protocol.handle-redirects", false);
		HttpProtocolParams.setUserAgent(httpParams, "some_randome_user_agent");
		// http scheme
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https scheme
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe connection manager lets the loader's two worker threads share one HTTP
		// client.
		final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true)
			.build();
		
		// Images are cached on disc in the app's cache directory with no size limit and held in
		// memory only through weak references, so the memory cache can be reclaimed by the garbage
		// collector.
		final ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(getContext())
			.defaultDisplayImageOptions(defaultOptions)
			.discCache(new UnlimitedDiscCache(getCacheDir()))
			.threadPoolSize(2)
			.memoryCache(new WeakMemoryCache())			
			.imageDownloader(new HttpClientImageDownloader(getContext(), new DefaultHttpClient(manager, httpParams)))
			.build();

		ImageLoader.getInstance().init(imageConfig);
		
		
		LessonManager.getInstance();
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo;

		// If the package cannot be found, version name 1.0 with version code 1 is used instead.
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
			
			ApplicationManager.appVersion = packageInfo.versionName;
			ApplicationManager.appVersionCode  = packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	    	ApplicationManager.appVersionCode  = 1;
		    ApplicationManager.appVersion  = "1.0";
	    }	
	}
	
	/**
	 * Sets created after the base class setup, then runs any startUp call that came earlier.
	 */
	@Override
	public void onCreate() {

		super.onCreate();
		MemoryLeak.start();
		created=true;
		if (shouldStartup){
			startUp();
		}
	}

	public static Context getContext() {

		return instance;
	}
}
