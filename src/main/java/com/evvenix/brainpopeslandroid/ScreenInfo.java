/*
 * Describes one entry of the navigation history as a screen type plus optional lesson coordinates,
 * and maps the type to the activity class that shows it.
 */
package com.evvenix.brainpopeslandroid;

import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.ProfileManager;

public class ScreenInfo
{
	public static final int NOT_SPECIFIED = -1;

	public String screenType;
	public int level;
	public int unit;
	public int lesson;
	public int datum = 0;

	public ScreenInfo(String _screenType)
	{
		screenType = _screenType;
		// Coordinates start at NOT_SPECIFIED (-1), so ScreenManager's lock check, which needs unit
		// > 0, skips this entry.
		level = lesson = unit = NOT_SPECIFIED;
	}


	/**
	 * Compares with ==, so only strings that are the same object as the Screens constants match.
	 * HOME opens free lessons when the current level is negative, or when lesson level.1.2 is
	 * locked on first launch with the index loaded. Grammar, vocabulary and about-movie share the
	 * movie activity.
	 */
	public String getScreenName()
	{
		if(screenType == Screens.HOME)
		{
			if(LessonManager.getInstance().currentLevel >= 0)
			{
				if(ProfileManager.getInstance().canView(LessonManager.getInstance().currentLevel, 1, 2))
				{
					return Screens.HOME;
				}
				else
				{
					if(ApplicationManager.firstLaunch && Content.indexLoaded)
					{
						return Screens.FREE_LESSONS;
					}
					else
					{
						return Screens.HOME;
					}
				}
			}
			else
			{
				return Screens.FREE_LESSONS;
			}
		}
		else if(screenType == Screens.FEATURE_GRAMMAR ||
				screenType == Screens.FEATURE_MOVIE ||
				screenType == Screens.FEATURE_VOCABULARY ||
				screenType == Screens.ABOUT_MOVIE)
		{
			return Screens.FEATURE_MOVIE;
		}

		else
		{
			return screenType;
		}

	}

	public ScreenInfo(String _screenType, int _level, int _unit, int _lesson)
	{
		screenType = _screenType;
		level = _level;
		unit = _unit;
		lesson = _lesson;
	}

	public ScreenInfo(String _screenType, ScreenInfo _old)
	{
		screenType = _screenType;
		level = _old.level;
		unit = _old.unit;
		lesson = _old.lesson;
	}
}
