/*
 * Names the activity classes and uses them as screen ids, so ScreenManager can build class names
 * from them. Also lists the seven lesson features in display order, with their labels and the
 * mappings between screen names and feature slots.
 */
package com.evvenix.brainpopeslandroid;

public final class Screens
{
	public static final String SPLASH = "SplashActivity";
	public static final String ABOUT_MOVIE = "FeatureAboutMovieActivity";
	public static final String HOME = "HomeActivity";
	public static final String MORE = "MoreActivity";
	public static final String FREE_LESSONS = "FreeLessonsActivity";
	public static final String FREE_LESSONS_TAB = "FreeLessonsTabActivity";
	public static final String INFO = "InfoActivity";
	public static final String INDEX = "IndexActivity";
	public static final String REPORT_CARD = "ReportCardActivity";

	public static final String FEATURE_MOVIE = "FeatureMovieActivity";
	public static final String FEATURE_HEAR_IT_SAY_IT = "FeatureHearItSayItActivity";
	public static final String FEATURE_VOCABULARY = "FeatureVocabularyActivity";
	public static final String FEATURE_GRAMMAR = "FeatureGrammarActivity";
	public static final String FEATURE_FLASH_WORDS = "FeatureFlashWordsActivity";
	public static final String FEATURE_READ_IT = "FeatureReadItActivity";
	public static final String FEATURE_QUIZ = "FeatureQuizActivity";
	public static final String GRAMMAR_INDEX = "GrammarIndexActivity";
	
	/**
	 * This order defines the feature slot numbers 0 to 6 used by getFeatureForIndex and
	 * getFeatureIndex.
	 */
	public static final String[] featuresScreens = new String[]{Screens.FEATURE_MOVIE, Screens.FEATURE_HEAR_IT_SAY_IT, Screens.FEATURE_VOCABULARY, Screens.FEATURE_FLASH_WORDS, Screens.FEATURE_GRAMMAR, Screens.FEATURE_READ_IT, Screens.FEATURE_QUIZ};
	
	/**
	 * Case-insensitive; any other screen gets an empty label.
	 */
	public static String getFeatureNameForScreen(String _screenName)
	{
		if (_screenName.equalsIgnoreCase(FEATURE_QUIZ))
		{
			return "Quiz";
		}
		else if (_screenName.equalsIgnoreCase(FEATURE_FLASH_WORDS))
		{
			return "Flash Words";
		}
		else if (_screenName.equalsIgnoreCase(FEATURE_HEAR_IT_SAY_IT))
		{
			return "Hear It Say It!";
		}
		else if (_screenName.equalsIgnoreCase(FEATURE_MOVIE))
		{
			return "Movie";
		}
		else if (_screenName.equalsIgnoreCase(FEATURE_READ_IT))
		{
			return "Read It!";
		}
		else if (_screenName.equalsIgnoreCase(FEATURE_VOCABULARY))
		{
			return "Vocabulary";
		}
		else if (_screenName.equalsIgnoreCase(FEATURE_GRAMMAR))
		{
			return "Grammar";
		}
		return "";
	}

	/**
	 * A lesson shows six of the seven features: subject 5 skips grammar, and every other subject
	 * skips read it. For example, index 4 is read it for subject 5 and grammar otherwise, and
	 * index 5 is quiz for every subject.
	 */
	public static String getFeatureForIndex(int _index, int _subject)
	{
		_index = getFeatureIndexForLesson(_index, _subject);
		return featuresScreens[_index];
	}

	/**
	 * Short names in the same slot order as featuresScreens.
	 */
	public final static String[] featuresNames = new String[]{"movie", "hisi", "vocabulary", "flashcards", "grammar", "readit", "quiz"};

	/**
	 * A case-sensitive inverse in the six-slot numbering: movie, hear it say it, vocabulary and
	 * flash words give 0 to 3, grammar and read it both give 4, quiz gives 5, and anything else
	 * gives -1.
	 */
	public static int getFeatureIndex(String _screen)
	{
	    int index = -1;

		for (int i = 0; i < 4; ++i)
		{
			if (_screen.compareTo(featuresScreens[i]) == 0)
			{
				index = i;
			}
		}

		if (_screen.compareTo(featuresScreens[4]) == 0 || _screen.compareTo(featuresScreens[5]) == 0)
		{
			index = 4;
		}

		if (_screen.compareTo(featuresScreens[6]) == 0)
		{
			index = 5;
		}
		return index;
	}


	// Shifts the index past the feature slot that is skipped for the given subject
	public static int getFeatureIndexForLesson(int _index, int _subject)
	{
		// Subject 5 shifts indexes 4 and up by one; every other subject shifts indexes 5 and up.
		if (_subject == 5)
		{
			if (_index >= 4)
				_index += 1;
		}
		else
		{
			if (_index >= 5)
				_index += 1;
		}
		return _index;
	}
}
