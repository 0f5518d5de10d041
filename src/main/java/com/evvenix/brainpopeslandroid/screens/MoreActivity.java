/*
 * Builds the "more" screen: a title row, two rows of large navigation buttons, an about area with
 * a language flag button, and a bottom row of contact, FAQ and info buttons. setupView registers
 * the rows with setRow before calling super.setupView, and touches their layouts only after that
 * call. The about text is an HTML page in a WebView. Its links are caught by BPClient, which
 * reveals a full-screen privacy policy overlay that addPrivacyPolicy builds once and that
 * showPrivacyPolicy and hidePrivacyPolicy toggle. screenHiddenByDialog rebuilds the about text, so
 * the flag and text follow whatever language ApplicationManager holds at that moment.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.R;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.LanguageDialog;

public final class MoreActivity extends EslActivity  {

	ScreenRow titleRow, bigButtonsRow, bigButtonsRow2, buttonsRow, aboutUsTextRow,
		navigationRow, bottomRow;
	
	/**
	 * Created in setupView before setAboutUsText runs, because that method loads HTML into it.
	 */
	WebView about;
	
	/**
	 * Both overlay fields are assigned only by addPrivacyPolicy, so the show and hide methods need
	 * that call to have run first.
	 */
	ImageButton privacyPolicyCloseButton;
	WebView privacyPolicyWebView;
	
	/**
	 * Assigned in setupView before setAboutUsText, which swaps this button's icon for the current
	 * language's flag.
	 */
	EslButton languageButton;

	
	public void hidePrivacyPolicy(){
		// The overlay views stay attached and only change visibility, so reopening needs no reload
		// of the policy HTML.
		privacyPolicyCloseButton.setVisibility(View.INVISIBLE);
		privacyPolicyWebView.setVisibility(View.INVISIBLE);
		
	}
	
	public void showPrivacyPolicy(){
		privacyPolicyCloseButton.setVisibility(View.VISIBLE);
		privacyPolicyWebView.setVisibility(View.VISIBLE);
		
		// Scrolls back to the top so every opening starts at the heading rather than where the
		// reader left off.
		privacyPolicyWebView.scrollTo(0, 0);
				
	}
	
	public void addPrivacyPolicy(){
		
		// The overlay goes into the parent of the first row's layout so it can cover every row.
		// rows must already be filled, so this runs after super.setupView.
		RelativeLayout l = (RelativeLayout)rows[0].layout.getParent();
		
		WebView wv = new WebView(this);
		
		// The policy page is built inline from Content with a null base URL, under an 18px font
		// and margin.
		wv.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"target-density=device-dpi\" /><style type=\"text/css\">  body { font-size: 18px; margin: 18px;} </style></head><body topmargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\"><h1>Privacy Policy</h1><br/>"+Content.getInstance().privacyPolicyText+"</body></html>", "text/html", "UTF-8", null);
		
		wv.setHorizontalScrollBarEnabled(false);
		
		ImageButton imageButton = new ImageButton(this);

		int y = rows[1].y;
		int footerH = rows[2].height;
		
		int footerLanguageHeight = rows[3].height;
		int footerAudioHeight = rows[4].height;

		
		// The close button is 90 by 80 scaled units, placed 95 scaled units in from the right edge
		// and 15 down.
		DS.setViewRect(imageButton, DS.screenWidth-DS.scale(95), DS.scale(15), DS.scale(90), DS.scale(80));
		// The policy view spans the whole screen width and height.
		DS.setViewRect(wv,  DS.scale(0), DS.scale(0),  DS.screenWidth,  DS.screenHeight);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utilities.getInstance().playClick();		
				hidePrivacyPolicy();
			}
		
		});
		imageButton.setImageResource(R.drawable.icon_close);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);		
		
		// The web view is added before the close button, so the button is drawn above it and stays
		// tappable.
		l.addView(wv);
		l.addView(imageButton);
		
		privacyPolicyCloseButton = imageButton;
		privacyPolicyWebView = wv;
		
	}
	
	@Override
	public void setupView() {

		titleRow = new ScreenRow(this, 1);
		bigButtonsRow = new ScreenRow(this, 5, DS.rowBHeight * 3);
		bigButtonsRow2 = new ScreenRow(this, 5, DS.rowBHeight * 3);
		// The about row takes the height left after rowAHeight, rowBHeight, rowDHeight and the two
		// big-button rows of 3 * rowBHeight each. For example, with screenHeight 1000, rowA 100,
		// rowB 60, rowD 80 and 360 for the big rows, it gets 400.
		aboutUsTextRow = new ScreenRow(this, 5, DS.screenHeight - DS.rowAHeight - DS.rowBHeight - DS.rowDHeight - (DS.rowBHeight * 6));
		buttonsRow = new ScreenRow(this, 3);

		// Rows are registered top to bottom, numbered 1 to 5, before super.setupView.
		setRow(titleRow, 1);
		setRow(bigButtonsRow, 2);
		setRow(bigButtonsRow2, 3);
		setRow(aboutUsTextRow, 4);
		setRow(buttonsRow, 5);
		
		super.setupView();

		screen.setBackgroundColor(EslColors.WHITE);

		titleRow.layout.setBackgroundColor(EslColors.LIGHT_RED);
		bigButtonsRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);
		aboutUsTextRow.layout.setBackgroundColor(EslColors.WHITE);
		buttonsRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);

		
		bigButtonsRow.layout.addView(Buttons.freeMoviesButton(this, bigButtonsRow, new EslButton.ButtonAction() {
			@Override
			public void action(EslButton button) {
				ScreenManager.gotoScreen(MoreActivity.this, "FreeLessonsActivity");
			}
		}));

		bigButtonsRow.layout.addView(Buttons.aboutButton(this, bigButtonsRow, new EslButton.ButtonAction() {
			@Override
			public void action(EslButton button) {
				ScreenManager.gotoScreen(MoreActivity.this, "FeatureAboutMovieActivity");
			}
		}));
		
		
		bigButtonsRow2.layout.addView(Buttons.reportButton(this, bigButtonsRow, new EslButton.ButtonAction() {
			@Override
			public void action(EslButton button) {
				// Report card and grammar index both open at level 1.
				ScreenInfo info = new ScreenInfo("ReportCardActivity");
				info.level = 1;
				ScreenManager.gotoScreen(MoreActivity.this, info);
			}
		}));

		bigButtonsRow2.layout.addView(Buttons.grammarButton(this, bigButtonsRow, new EslButton.ButtonAction() {
			@Override
			public void action(EslButton button) {
				ScreenInfo info = new ScreenInfo("GrammarIndexActivity");
				info.level = 1;
				ScreenManager.gotoScreen(MoreActivity.this, info);				
			}
		}));


		EslLabel title = EslLabel.textItem(this, "More EvveNix ELL", DS.realCommonLeftMargin, titleRow.height / 2, EslColors.WHITE, 30, Utilities.interstate_black, Paint.Align.LEFT, Gravity.CENTER_VERTICAL);
		titleRow.layout.addView(title);

		int bWidth = DS.scale(200);
		int bWidth2 = DS.scale(120);
		int bWidth3 = DS.scale(50);
		int gap = DS.scale(20);

		// The bottom buttons are placed right to left with realCommonLeftMargin between them. With
		// width 1000, margin 20 and unscaled sizes, info sits at 930, FAQ at 790 and contact at
		// 570.
		int bX3 = DS.screenWidth - (DS.realCommonLeftMargin + bWidth3);
		int bX2 = bX3 - (DS.realCommonLeftMargin + bWidth2);
		int bX = bX2 - (DS.realCommonLeftMargin + bWidth);

		int bHeight = DS.scale(50);
		// Centers the buttons vertically: a row height of 80 and a button height of 50 give bY =
		// 15.
		int bY = (buttonsRow.height / 2) - (bHeight / 2);

		EslButton contactButton = EslButton.button(this, DS.realButtonCornerRadius, new EslRect(bX, bY, bWidth, bHeight), "CONTACT US", 25, Utilities.interstate_black_condensed, EslRect.realRect(40, 0, 150, 50), null, "icon_contact_us", EslRect.realRect(5, 5, 40, 40), new ButtonHandler() {

			@Override
			public void downState(EslButton button) {
				button.setTextColor(EslColors.WHITE);
				button.setRectColor(EslColors.DARK_BLUE_PRESSED);
			}

			@Override
			public void upState(EslButton button) {
				button.setTextColor(EslColors.WHITE);
				button.setRectColor(EslColors.DARK_BLUE);
			}
		}, new EslButton.ButtonAction() {

			@Override
			public void action(EslButton button) {				
				// Opens an email composer through a chooser, with the support address filled in
				// and an empty subject and body.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				MoreActivity.this.startActivity(Intent.createChooser(intent, ""));
			}
		});

		buttonsRow.layout.addView(contactButton);

		EslButton faqButton = EslButton.button(this, DS.realButtonCornerRadius, new EslRect(bX2, bY, bWidth2, bHeight), "FAQ", 25, Utilities.interstate_black_condensed, EslRect.realRect(35, 0, 140, 50), null, "icon_faq", EslRect.realRect(5, 5, 40, 40), new ButtonHandler() {

			@Override
			public void downState(EslButton button) {
				button.setTextColor(EslColors.WHITE);
				button.setRectColor(EslColors.DARK_BLUE_PRESSED);
			}

			@Override
			public void upState(EslButton button) {
				button.setTextColor(EslColors.WHITE);
				button.setRectColor(EslColors.DARK_BLUE);
			}
		}, new EslButton.ButtonAction() {

			@Override
			public void action(EslButton button) {
				// Opens the FAQ page with ACTION_VIEW, so the system picks the app that handles
				// the link.
				Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.site.example/faq/?app=true&faq=android-app" ) );
				MoreActivity.this.startActivity( browse ); // opens the FAQ page in a browser
		
			}
		});

		buttonsRow.layout.addView(faqButton);

		EslButton infoButton = EslButton.button(this, bHeight, new EslRect(bX3, bY, bWidth3, bHeight), null, 25, Utilities.interstate_black, EslRect.realRect(40, 0, 150, 50), null, "icon_info", EslRect.realRect(5, 5, 40, 40), new ButtonHandler() {
			@Override
			public void downState(EslButton button) {
				button.setRectColor(EslColors.DARK_BLUE_PRESSED);
			}

			@Override
			public void upState(EslButton button) {
				button.setRectColor(EslColors.DARK_BLUE);
			}
		}, new EslButton.ButtonAction() {

			@Override
			public void action(EslButton button) {
				ScreenManager.gotoScreen(MoreActivity.this, "InfoActivity");
			}
		});

		buttonsRow.layout.addView(infoButton);

		EslLabel aboutUsTitle = EslLabel.textItem(this, "About EvveNix ELL", DS.realCommonLeftMargin, DS.realCommonLeftMargin * 2, EslColors.DARK_BLUE, 30, Utilities.interstate_black_condensed, Paint.Align.LEFT);
		aboutUsTextRow.layout.addView(aboutUsTitle);
		
	
		// The background is transparent in both states, so only the flag icon shows. Tapping it
		// lays a LanguageDialog over the screen.
		languageButton = EslButton.button(this, DS.realButtonCornerRadius, new EslRect(DS.scale(500), DS.scale(0), DS.scale(80), DS.scale(70)), null, 0, null, null, null, "flag_english", new EslRect(DS.scale(20), DS.scale(20), DS.scale(40), DS.scale(30)), new ButtonHandler() {
			@Override
			public void downState(EslButton button) {				
				button.setRectColor(EslColors.TRANSPARENT);
			}

			@Override
			public void upState(EslButton button) {				
				button.setRectColor(EslColors.TRANSPARENT);
			}
		}, new EslButton.ButtonAction() {

			@Override
			public void action(EslButton button) {
				LanguageDialog languageDialog = new LanguageDialog(MoreActivity.this);
				screen.addView(languageDialog);
			}
		});
		
		aboutUsTextRow.layout.addView(languageButton);
		

		about = new WebView(this);
		setAboutUsText();
	
		// Inset one margin on each side and starting four margins down, below the title at two
		// margins. With a row height of 400 and a margin of 20, the view spans 80 to 380.
		DS.setViewRect(about, DS.realCommonLeftMargin, DS.realCommonLeftMargin * 4, DS.screenWidth - (DS.realCommonLeftMargin * 2), aboutUsTextRow.height - (DS.realCommonLeftMargin * 5));

		aboutUsTextRow.layout.addView(about);

		// The overlay is added last so it sits above all rows, then hidden until a link in the
		// about text is tapped.
		addPrivacyPolicy();
		hidePrivacyPolicy();
		
	}

	
	/**
	 * lang must be non-null, because toLowerCase and equalsIgnoreCase are called on it. The flag
	 * image name is "flag_" plus the lowercased language, so "French" gives "flag_french".
	 */
	public void setAboutUsText(){
		
		String aboutUsText = "";
		
		String lang = ApplicationManager.getInstance().currentAboutLanguage;
		
		Log.v("About","About = "+lang);
		languageButton.iconView.setImageBitmap(DS.getImage(this, "flag_"+lang.toLowerCase(), DS.scale(40), DS.scale(40)));		
		languageButton.iconView.setScaleType(ImageView.ScaleType.FIT_XY);		

		
		// Each test keeps the previous value when it does not match, so the last matching name
		// wins. A language outside these eight leaves the body empty, showing only the policy
		// link.
		aboutUsText = (lang.equalsIgnoreCase("English")) ? Content.getInstance().aboutUsTextEnglish : aboutUsText;

		aboutUsText = (lang.equalsIgnoreCase("French")) ? Content.getInstance().aboutUsTextFrench : aboutUsText;

		aboutUsText = (lang.equalsIgnoreCase("Japanese")) ? Content.getInstance().aboutUsTextJapanese : aboutUsText;

		aboutUsText = (lang.equalsIgnoreCase("Chinese")) ? Content.getInstance().aboutUsTextChinese : aboutUsText;
		
		aboutUsText = (lang.equalsIgnoreCase("German")) ? Content.getInstance().aboutUsTextGerman : aboutUsText;
		
		aboutUsText = (lang.equalsIgnoreCase("Spanish")) ? Content.getInstance().aboutUsTextSpanish : aboutUsText;

		aboutUsText = (lang.equalsIgnoreCase("Hebrew")) ? Content.getInstance().aboutUsTextHebrew : aboutUsText;

		aboutUsText = (lang.equalsIgnoreCase("Russian")) ? Content.getInstance().aboutUsTextRussian : aboutUsText;
		

		// A new client is set on every call, because this method runs again each time the screen
		// returns from a dialog.
		about.setWebViewClient(new BPClient());

		// The custom-scheme link is never loaded; BPClient intercepts it.
		String html = "<html><head><meta name=\"viewport\" content=\"target-density=device-dpi\" /><style type=\"text/css\">  body { font-size: 18px; } </style></head><body topmargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">"+aboutUsText+"<br/><br/><a href=\"evvenix://privacy_policy\">Privacy Policy</a></body></html>";

		about.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	
	}

	@Override
	public void screenHiddenByDialog(boolean other) {
		
		// Reloads the text and flag so a language picked in the dialog takes effect.
		setAboutUsText();

	}
	
	
	private class BPClient extends WebViewClient{

		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Utilities.getInstance().playClick();		
			showPrivacyPolicy();
			
			return true;		
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
	}

}
