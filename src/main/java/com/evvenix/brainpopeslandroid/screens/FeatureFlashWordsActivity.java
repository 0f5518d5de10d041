/*
 * Shows up to fifteen flash cards in a three-column grid, each a container holding an image front
 * and a text back, flipped by FlipAnimator when tapped or all at once by the flip button.
 * setupView builds the card row and the progress pie, and lessonLoaded then builds the cards,
 * starts the image loads and queues one audio Resource per card. When every image has loaded,
 * doneLoading marks the screen loaded and downloads the audio clips one at a time, each finish
 * starting the next. Two flag arrays track each card's current face and whether it has ever shown
 * its back, and once all cards have, the feature value is recorded and the pie updated.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.data.DataLoader;
import com.evvenix.brainpopeslandroid.data.FlashWord;
import com.evvenix.brainpopeslandroid.data.Resource;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.FlipAnimator;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.BorderImageView;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FeatureFlashWordsActivity extends EslLessonBaseActivity {
	
	ScreenRow bottomRow;
	ScreenRow flashWordsRow;
	EslButton pie;

	// Track if the card is currently flipped
	private boolean flipStates[] = new boolean[15];
	// Track if the card has been flipped at least once
	private boolean hasFlipped[] = new boolean[15];
	// Number of cards
	private int nrCards;
	/**
	 * Set in lessonLoaded to the card size; flipCards uses half of each as the flip pivot.
	 */
	private int iw;
	private int ih;
	EslButton flipButton;
	/**
	 * Set true once every card has shown its back; nothing here resets it.
	 */
	public boolean ended;
	
	/**
	 * One player shared by streamed and cached playback, released in onDestroy.
	 */
	MediaPlayer mPlayer;
	/**
	 * One audio Resource per card, added in card order so its index matches the card index.
	 */
	public ArrayList<Resource> resources;

	
	/**
	 * Indexed by card position; the capacity of fifteen matches the cap on nrCards.
	 */
	RelativeLayout[] containers = new RelativeLayout[15];
	BorderImageView[] fronts = new BorderImageView[15];
	RelativeLayout[] backs = new RelativeLayout[15];
	
	@Override
	public void setupView()
	{
		mPlayer = new MediaPlayer();

		// The card row takes whatever screen height the other three rows leave.
		int flashH = DS.screenHeight - DS.rowAHeight - DS.rowBHeight - DS.rowCHeight;
		flashWordsRow = new ScreenRow(this, 5, flashH);

		setRow(flashWordsRow, 3);
		View backRect = new View(this);
		backRect.setBackgroundColor(EslColors.LIGHT_BLUE);
		DS.setViewRect(backRect, 0, 0, flashWordsRow.width, flashWordsRow.height);
		
		for (int idx = 0; idx < 15; idx++) {
			// None of the cards have been flipped yet
			hasFlipped[idx] = false;
		}
		super.setupView();
		flashWordsRow.layout.addView(backRect);
		// Set background color
		flashWordsRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);
		
		// Progress pie near the row's bottom-right corner; checkFlipStates later updates its
		// pieCount.
		pie = Buttons.pieButton(this, DS.screenWidth - DS.scale(50), flashWordsRow.height - DS.scale(50), DS.scale(40), currentLesson.level, currentLesson.unit, currentLesson.lesson, Buttons.PIE_BUTTON_TYPE_WHITEBLUE);
		flashWordsRow.layout.addView(pie);
		
	}
	
	public void flipCards() {
		// Taps and the flip button are ignored until every card image has loaded.
		if (!loaded) {
			return;
		}
		// If no card is flipped, flip all cards to their backs.
		// Otherwise flip all cards back to their fronts.
		boolean flipToBack = noneFlipped();

		// If one of three cards shows its back, noneFlipped is false, so all go to the front; only
		// that one card animates and the other two are skipped.
		for (int idx = 0; idx < nrCards; idx++) {
			
			// Skip if the status already matches
			if (flipStates[idx] == flipToBack) continue;
			
			// The state is set before animating; setFlipState also records hasFlipped and may
			// complete the feature.
			setFlipState(idx, flipToBack);
			FlipAnimator flipAnimation = null;
			// Logic that flips the cards is here. 
			if (flipToBack) {
				// Front away from the screen
				flipAnimation = new FlipAnimator(fronts[idx],backs[idx],iw/2,ih/2);
			} else {
				// Front facing the user
				flipAnimation = new FlipAnimator(backs[idx],fronts[idx],iw/2,ih/2);
			}
			containers[idx].startAnimation(flipAnimation);
		}
	}
	/**
	 * Also true when there are no cards.
	 */
	public boolean noneFlipped() {
		for (int idx = 0; idx < nrCards; idx++) {
			if (flipStates[idx]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * True only when every card currently shows its back; also true with zero cards.
	 */
	public boolean allFlipped() {
		for (int idx = 0; idx < nrCards; idx++) {
			if (!flipStates[idx]) {
				return false;
			}
		}
		return true;	
	}
	/**
	 * Unlike allFlipped, this uses the sticky hasFlipped flags, so a card turned back to its front
	 * still counts.
	 */
	public boolean didFlipAll() {
		for (int idx = 0; idx < nrCards; idx++) {
			if (!hasFlipped[idx]) {
				return false;
			}
		}
		return true;	
	}
	/**
	 * Records feature value 1 for this screen type, copies the returned progress into the pie,
	 * redraws it and then runs checkCompleted.
	 */
	public void checkFlipStates() {
		if (didFlipAll()) {
			ended = true;
			currentResult = LessonManager.getInstance().setFeatureValue(info.screenType, 1);
			int progress = currentResult.getProgress();
			PieShape pieShape = (PieShape) pie.shapeView;
			pieShape.pieCount = progress;
			pieShape.invalidate();
			checkCompleted();
		}
	}
	@Override
	public void lessonLoaded()
	{
		super.lessonLoaded();
		nrCards = currentLesson.flashWords == null ? 0 : currentLesson.flashWords.size();
		// A null list gives zero cards, and the count is capped to fit the arrays. The rows line
		// below rounds up, so 7 cards give 7/3+1-0 = 3 rows and 6 cards give 2.
		if (nrCards > 15) nrCards = 15;

		// Number of rows for the cards
		int rows = (nrCards / 3) + 1 - ((nrCards % 3 == 0) ? 1 : 0);
		
		// Padding & margins
		int p = DS.scale(5);
		int elementW = DS.scale(600);
		// Indent
		int xLoc = (DS.screenWidth - elementW) / 2;
		// Three images share the width with four gaps; at a scale factor of 1 that is (600-20)/3 =
		// 193 wide and 193*200/360 = 107 high.
		int imageW = (elementW - p * 4) / 3;
		int imageH = imageW * 200 / 360;
		// Height for all the elements
		int elementH = rows * imageH + ((rows + 1) * p);
		
		// Initialize the element size
		iw = imageW;
		ih = imageH;
		
		flashWordsRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);

		// Populate the fronts and backs
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < 3; col++) {
				
				// Cards are numbered row by row, and the break ends the last row early when cards
				// run out.
				int idx = row * 3 + col;
				if (idx > nrCards - 1) break;
				containers[idx] = new RelativeLayout(this);
				// At a scale factor of 1, card 5 (row 1, col 2) sits at x = xLoc + 2*198 + 5 and y
				// = 112 + 5.
				DS.setViewRect(containers[idx], xLoc + col * (imageW + p) + p, row * (imageH + p) + p, imageW, imageH);
				flashWordsRow.layout.addView(containers[idx]);

				// Set up the front
				fronts[idx] = new BorderImageView(this);
				fronts[idx].setBackgroundColor(EslColors.DARK_BLUE);
				DS.setViewRect(fronts[idx], 0, 0, imageW, imageH);
				containers[idx].addView(fronts[idx]);
				fronts[idx].setRect(0, 0, imageW, imageH);

				// Set up the backs
				backs[idx] = new RelativeLayout(this);
				backs[idx].setBackgroundColor(EslColors.WHITE);
				DS.setViewRect(backs[idx], 0, 0, imageW, imageH);
				containers[idx].addView(backs[idx]);
				// Back starts hidden
				backs[idx].setVisibility(View.GONE);
				
				View.OnClickListener cardListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!loaded) return;
						// The ID of the card
						int cid = v.getId();
						FlipAnimator an;
						// A hidden front means the back is showing, so the tap flips to the front;
						// otherwise the word's audio plays and the card flips to its back.
						if (fronts[cid].getVisibility() == View.GONE) {
							// Set the status
							setFlipState(cid, false);
							// flip to front
							an = new FlipAnimator(backs[cid],fronts[cid], imageW / 2, imageH / 2);
						} else {
							playAudio(cid);
							// Set the status
							setFlipState(cid, true);
							// flip to back
							an = new FlipAnimator(fronts[cid],backs[cid], imageW / 2, imageH / 2);
						}
						checkFlipStates();
						containers[cid].startAnimation(an);
					}
					
				};
				// The id must equal the index because the click handler uses it to index the card
				// arrays.
				containers[idx].setId(idx);
				containers[idx].setOnClickListener(cardListener);
			}
		}
		// Vars for the flip button
		int buttonWidth = DS.scale(200);
		int buttonHeight = DS.scale(50);
		// Flip button starts here
		flipButton = EslButton.button(this, DS.realButtonCornerRadius, new EslRect(DS.screenWidth / 2 - buttonWidth / 2, elementH + (flashWordsRow.height - elementH)/2 - buttonHeight / 2, buttonWidth, buttonHeight), "FLIP CARDS", 25, Utilities.interstate_black_condensed, EslRect.realRect(50, 0, buttonWidth - buttonHeight, buttonHeight), null, "icon_flashwords_flip", EslRect.realRect(10, 5, 40, 40), new ButtonHandler() {
			@Override
			public void downState(EslButton button) {
				button.setTextColor(EslColors.WHITE);
				button.setRectColor(EslColors.LIGHT_RED_PRESSED);
			}
			@Override
			public void upState(EslButton button) {
				button.setTextColor(EslColors.WHITE);
				button.setRectColor(EslColors.LIGHT_RED);
			}			
		}, new EslButton.ButtonAction() {
			@Override
			public void action(EslButton button) {
				flipCards();
			}
		});
		flashWordsRow.layout.addView(flipButton);
		
		// The screen stays unusable until onLoadingComplete has counted all nrCards images.
		loaded = false;
		showLoading("Loading Flash Cards...");

		final ArrayList<FlashWord> fwords = currentLesson.flashWords;
		// With no list, nrCards is already zero, so no cards were built; only an error is shown.
		if (fwords == null) {
			hideLoading();
			error("No flash cards were found.");
			return;
		}
		
		resources = new ArrayList<Resource>();
		
		for (int row = 0; row < rows; row++) {
				for (int col = 0; col < 3; col++) {
					int idx = row * 3 + col;
					if (idx > nrCards - 1) break;
					final FlashWord fw = fwords.get(idx);
				// Starts every card on its front without clearing hasFlipped.
				setFlipState(idx, false);
				// Initialize the resource for the playback
				Resource r = new Resource(fw.soundUrl, Resource.RESOURCE_TYPE_AUDIO);
				resources.add(r);
				
				// Each successful image bumps loadedCount; doneLoading runs only when the count
				// equals nrCards exactly.
				ImageLoader.getInstance().displayImage(fw.imageUrl, fronts[idx],DS.bitmapOptions, new ImageLoadingListener(){
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,	FailReason failReason) 
					{
						errorRetry();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loadedCount++;
						Log.v("FLASHCARDS", "LoadedCount = "+loadedCount);
						if(loadedCount==nrCards)doneLoading();
					}
	
					@Override
					public void onLoadingCancelled(String imageUri, View view) 
					{
						
					}
				});
				TextView ltv = new TextView(this);
				// A " / " separator becomes a line break, so "run / ran" shows on two lines.
				ltv.setText(fw.text.replace(" / ", "\n"));
				ltv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(22));
				ltv.setTypeface(Utilities.interstate_black);
				ltv.setGravity(Gravity.CENTER);
				// The text is inset by 5 scaled units on every side of the card back.
				DS.setViewRect(ltv, DS.scale(5), DS.scale(5), iw - DS.scale(5)*2, ih - DS.scale(5)*2);
				ltv.setTextColor(EslColors.DARK_BLUE);
				backs[idx].addView(ltv);

			}
		}
			
	}
	/**
	 * hasFlipped is sticky: once a card has shown its back it stays true even after flipping to
	 * its front.
	 */
	public void setFlipState(int idx, boolean b) {
		flipStates[idx] = b;		
		hasFlipped[idx] = hasFlipped[idx] || b;
		checkFlipStates();
	}
	private int loadedCount = 0;
	/**
	 * Plays cached bytes when the download has finished; otherwise streams from the word's URL and
	 * starts in onPrepared.
	 */
	public void playAudio(final int idx){
		Resource r = resources.get(idx);
		// Play the preloaded audio if available
		if (r.loadState == Resource.LOAD_STATE_SUCCESS) {
			playResource(r);
			return;
		}
		// Stop the player
		mPlayer.stop();
		mPlayer.reset();
		final ArrayList<FlashWord> fwords = currentLesson.flashWords;
		if(fwords==null){
			return;
		}
		FlashWord fw = fwords.get(idx);
		try 
		{
			// Exceptions are only printed, and the method still goes on to set the prepared
			// listener.
			mPlayer.setDataSource(fw.soundUrl);
			mPlayer.prepareAsync();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (SecurityException e)
		{
			e.printStackTrace();
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				player.start();
			}
		});
	}
	/**
	 * Audio downloads begin only after all images are in.
	 */
	public void doneLoading() {
		loaded = true;
		hideLoading();
		loadNextResource();		
	}
	
	/**
	 * Failure and success both move on to the next idle resource, unless the activity is
	 * finishing.
	 */
	public void failedLoading(Resource resource) {
		Log.v("FLASHWORDS", "Failed loading "+resource.url);
		if (!isFinishing()) {
			loadNextResource();
		}
	}
	public void finishedLoading(Resource resource) {
		Log.v("FLASHWORDS", "Finishing loading "+resource.url);
		if (!isFinishing()) {
			loadNextResource();
		}
	}
	
	// Starts loading the next audio resource that hasn't been started yet
	public void loadNextResource() {
		// Starts just the first idle resource and returns; since every finish or failure calls
		// this again, downloads run one at a time in card order and stop when none is idle. Failed
		// resources are left as failed and are not picked up again.
		for (int idx = 0; idx < nrCards; idx++) {
			Resource r = resources.get(idx);
			if (r.loadState == Resource.LOAD_STATE_IDLE) {
				final Resource finalR = r;
				DataLoader.DataResultHandler resultHandler = new DataLoader.DataResultHandler() 
				{
					@Override
					public void success(DataLoader loader) 
					{
						finalR.audio = loader.bytes;
						finalR.loadState = Resource.LOAD_STATE_SUCCESS;
						finishedLoading(finalR);
					}
					@Override
					public void failure(DataLoader loader) 
					{
						finalR.loadState = Resource.LOAD_STATE_FAILED;
						failedLoading(finalR);
					}
				};
				
				DataLoader loader = new DataLoader(this, r.url, resultHandler);
				r.loader = loader;
				// Marked as working before the loader starts so the next scan skips it.
				r.loadState = Resource.LOAD_STATE_WORKING;
				loader.dataType = DataLoader.DATA_TYPE_BYTE;
				loader.start();
				return;
			}
		}
	}	
	
	/**
	 * Writes the bytes to a temp file in the cache directory, hands its descriptor to the player,
	 * deletes the file, prepares synchronously and starts; on an IOException it returns without
	 * playing.
	 */
	public void playResource(Resource r) {
		try {
			File temp = File.createTempFile("audio","mp3",getCacheDir());
			temp.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(temp);
			fos.write(r.audio);
			fos.close();
			FileInputStream fis = new FileInputStream(temp);
			mPlayer.reset();
			mPlayer.setDataSource(fis.getFD());
			fis.close();
			// The player keeps its own handle to the descriptor, so the stream can be closed and
			// the file deleted before prepare.
			temp.delete();
			mPlayer.prepare();
		}catch(IOException e){
			e.toString();
			e.printStackTrace();
			return;
		}
		mPlayer.start();
	}
	
	@Override
	public void lessonFailed() {
		super.lessonFailed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the shared player once the activity is torn down.
		mPlayer.release();
	}

}
