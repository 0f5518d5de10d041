/*
 * Navigates between activities while keeping a stack of ScreenInfo entries. gotoScreen pushes the
 * entry, builds the activity class name from the screens package plus getScreenName, starts that
 * activity and finishes the caller. home clears the stack first, while goBack and reload pop
 * entries and push one back through gotoScreen. Before moving, a locked lesson redirects home, and
 * any screen other than splash, home or free lessons goes to splash until the index is loaded. A
 * caller that cannot be left shows a Yes/No dialog instead of moving.
 */
package com.evvenix.brainpopeslandroid;

import android.content.Intent;

import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.views.EslDialog;

import java.util.ArrayList;

public class ScreenManager
{
	public static final String TAG = "ScreenManager";
	private static ScreenManager instance;

	/**
	 * Set by reload so that the next gotoScreen skips the leave dialog; it is cleared once the
	 * screen starts.
	 */
	private static boolean isReloading = false;
	public static boolean isStartingScreen = false;
	public static boolean didStartApp = false;

	private ArrayList<ScreenInfo> history;

	/**
	 * A product id for a single level maps to that level. Full access, or buying the level already
	 * being viewed, keeps the default position; otherwise the position starts at level.1.1, so
	 * buying level 2 while on 1.4.2 moves to 2.1.1. An unknown id counts as level 1.
	 */
	public static void purchased(EslActivity _caller, String _productId, int _defaultLevel, int _defaultUnit, int _defaultLesson)
	{
		int level = 1;
		if(_productId.equalsIgnoreCase("evvenix_esl_level_1")){ level = 1; }
		if(_productId.equalsIgnoreCase("evvenix_esl_level_2")){ level = 2; }
		if(_productId.equalsIgnoreCase("evvenix_esl_level_3")){ level = 3; }

		if(_productId.equalsIgnoreCase("evvenix_esl_full_access") || _defaultLevel == level)
		{
			LessonManager.getInstance().setCurrentLesson(_defaultLevel, _defaultUnit, _defaultLesson);
		}
		else
		{
			LessonManager.getInstance().setCurrentLesson(level, 1, 1);
		}

		home(_caller);
	}
	
	public ScreenManager()
	{
		history = new ArrayList<ScreenInfo>();
	}

	public static ScreenManager getInstance()
	{
		if (instance == null)
			instance = new ScreenManager();
		return instance;
	}

	public static ScreenInfo getCurrentInfo()
	{
		if (instance == null)
			return null;
		if (instance.history == null)
			return null;
		if (instance.history.size() == 0)
			return null;
		return instance.history.get(instance.history.size()-1);
	}
	
	/**
	 * Pops the top entry and shows it again; gotoScreen pushes it back, so the stack size stays
	 * the same.
	 */
	public static void reload(EslActivity _caller)
	{
		if (instance.history.size() < 1)
			return;

		ScreenInfo info = instance.history.get(instance.history.size()-1);
		instance.history.remove(instance.history.size()-1);
		
		isReloading = true;
		gotoScreen(_caller, info);
	}
	
	public static void home(EslActivity _caller)
	{
		getInstance().history.clear();
		gotoScreen(_caller, Screens.HOME);
	}

	public static boolean goBack(EslActivity _caller)
	{
	    getInstance();
	    if (instance.history.size() < 2)
			return false;

		// Drop both the current entry and the target; gotoScreen pushes the target back, or both
		// when the user answers No to leaving.
		ScreenInfo info = instance.history.get(instance.history.size()-2);
		instance.history.remove(instance.history.size()-1);
		instance.history.remove(instance.history.size()-1);

		gotoScreen(_caller, info);

		return true;
	}
	
	public static void gotoScreen(EslActivity _caller, String _screen)
	{
		gotoScreen(_caller, new ScreenInfo(_screen));
	}
	
	public static void gotoScreen(final EslActivity caller, ScreenInfo info)
	{
		// Only entries with a unit are access-checked; home clears the stack, so a locked target
		// leaves just HOME on it.
		if(info.unit > 0 && !ProfileManager.getInstance().canView(info.level, info.unit, info.lesson))
		{
			home(caller);
			return;
		}

		else if ((!info.screenType.equalsIgnoreCase(Screens.SPLASH) && !info.screenType.equalsIgnoreCase(Screens.HOME) && !info.screenType.equalsIgnoreCase(Screens.FREE_LESSONS)) && !Content.indexLoaded)
		{
			info.screenType = Screens.SPLASH;
		}

		// overrideCanLeave is set once the dialog has been shown, so a Yes answer re-enters
		// gotoScreen and passes this check.
		if (!caller.canLeave() && !caller.overrideCanLeave && !isReloading && caller.loaded)
		{
			caller.overrideCanLeave = true;
			caller.screen.addView(new EslDialog(caller, new EslDialog.EslDialogHandler()
			{
				@Override
				public void buttonSelected(int _index)
				{
					if (_index == 1)
					{
						// goBack (or home) has already dropped this screen's entry; the user stays,
						// so it goes back on top of the target.
						if (getCurrentInfo() != caller.info)
						{
							instance.history.add(info);
							instance.history.add(caller.info);
						}
						caller.overrideCanLeave = false;
						caller.notLeaving();
					}
					else if (_index == 0)
					{
						caller.confirmExit = false;
						caller.overrideCanLeave = true;
						ScreenManager.gotoScreen(caller, info);
					}
				}
			}, caller.leaveTitle, caller.leaveMessage, "Yes", "No"));
			return;
		}
		
		getInstance();
		// The entry is pushed before the activity starts, so the new screen's getCurrentInfo
		// already returns it.
		instance.history.add(info);
		
		Intent intentNewActivity = null;
		try
		{
			intentNewActivity = new Intent(caller, Class.forName("com.evvenix.brainpopeslandroid.screens." + info.getScreenName()));
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		isReloading = false;

		isStartingScreen = true;
		caller.startActivity(intentNewActivity);
		caller.finish();
	}
}
