/*
 * Keeps the learner's position (level, unit, lesson) and the per-lesson scores, stored as rows of
 * a Result table in the app's SQLite database, one row per lesson and user. Reads go through
 * getResult and getExistingResult, which turn a row into a LessonResult. Writes go through update,
 * which inserts or updates the matching row. setCurrentLesson moves the position and moves the
 * Last = YES flag from the old row to the new one, and getLastViewLesson and init use that flag to
 * restore the position on start. The feature and quiz setters change the current lesson's result
 * and write it back at once.
 */
package com.evvenix.brainpopeslandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.ESLDatabase;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.LessonResult;

public class LessonManager
{
	public static final String TAG = "LessonManager";
	/**
	 * Column order is relied on by position: every cursor read below parses indexes 0 to 8 as ints
	 * and 9 to 11 as strings, and update fills the same slots, so a reorder must change all the
	 * readers and the writer together.
	 */
	private static final String[] COLUMNS =
	{
		"Level", "Unit", "Lesson", "Movie", "HearItSayIt", "Vocabulary", "FlashWords", "Grammar", "ReadIt", "Quiz", "Username", "Last"
	};

	private static LessonManager instance;
	private ESLDatabase eslDB;
	private SQLiteDatabase db;

	/**
	 * Zero means no position yet; getResult and getExistingResult return null while any coordinate
	 * is zero.
	 */
	public int currentLevel = 0;
	public int currentUnit = 0;
	public int currentLesson = 0;

	public LessonResult result;

	/**
	 * The username written into every row; "free" is both the default and the fallback when a null
	 * user is set.
	 */
	private String currentUser = "free";

	/**
	 * Opens the writable database handle that every query in this class uses.
	 */
	public LessonManager()
	{
		this.eslDB = new ESLDatabase(EslApplication.getContext());
		this.db = eslDB.getWritableDatabase();
	}

	public void resetHistory(String username)
	{
		// Deletes from the User table, not from Result, so lesson scores and the Last flag are
		// left as they are.
		db.delete("User", "Username = ?", new String[] {username});
	}
	
	public void init()
	{
		// Restores the position saved by the last setCurrentLesson; with no flagged row this first
		// moves the singleton to 1.1.1.
		result = getLastViewLesson();
		currentLevel = result.level;
		currentUnit = result.unit;
		currentLesson = result.lesson;
	}

	public LessonResult getLastViewLesson()
	{
		// Finds the row flagged as last viewed for the current user.
		Cursor cursor = db.query("Result", COLUMNS, "Last = ? AND Username = ?", new String[]{"YES", String.valueOf(currentUser)}, null, null, null, null);
		if (!cursor.moveToFirst())
		{
			cursor.close();
			// No saved position: setCurrentLesson on the singleton writes a 1.1.1 row flagged
			// Last, and the field result is returned, because the local declared below is not yet
			// in scope here.
			getInstance().setCurrentLesson(1, 1, 1);
			return result;
		}
		LessonResult result = new LessonResult (
			Integer.parseInt(cursor.getString(0)),
			Integer.parseInt(cursor.getString(1)),
			Integer.parseInt(cursor.getString(2)),
			Integer.parseInt(cursor.getString(3)),
			Integer.parseInt(cursor.getString(4)),
			Integer.parseInt(cursor.getString(5)),
			Integer.parseInt(cursor.getString(6)),
			Integer.parseInt(cursor.getString(7)),
			Integer.parseInt(cursor.getString(8)),
			cursor.getString(9),
			cursor.getString(10),
			cursor.getString(11));
		cursor.close();
		return result;
	}
	
	public String getCurrentUser()
	{
		return this.currentUser;
	}

	public void setCurrentUser(String _value)
	{
		if(_value == null)
		{
			_value = "free";
		}
		this.currentUser = _value;
	}
	
	public void setCurrentLesson(int level, int unit, int lesson)
	{
		Log.v(TAG, "Setting current lesson to " + level + "." + unit + "." + lesson);
		// A product of zero or below, such as 0.1.1 or 1.-1.1, returns early and leaves both the
		// position and the rows unchanged.
		if (level * unit * lesson <= 0)
		{
			return;
		}

		// Clears the Last flag on the row of the lesson being left, so getLastViewLesson no longer
		// matches it.
		LessonResult currentResult = getResult();
		if (currentResult != null)
		{
			currentResult.last = false;
			update(currentResult);
		}

		this.currentLevel = level;
		this.currentUnit = unit;
		this.currentLesson = lesson;
		// getResult builds an unsaved LessonResult when no row exists, so the update below inserts
		// the new lesson's row flagged Last.
		this.result = getResult();

		if (this.result != null)
		{
			this.result.last = true;
			update(this.result);
		}
		else
		{
			this.result = new LessonResult(level, unit, lesson, this.currentUser);
			this.result.last = true;
			update(this.result);
		}
	}

	public int getProgress()
	{
		return getProgress(currentLevel, currentUnit, currentLesson);
	}

	/**
	 * Returns 0 when any coordinate is zero; a lesson with no row gets the progress of a fresh
	 * LessonResult.
	 */
	public int getProgress(int level, int unit, int lesson)
	{
		LessonResult result = getResult(level, unit, lesson, this.currentUser);
		if (result == null)
		{
			return 0;
		}
		return result.getProgress();
	}

	public Lesson getNextLesson()
	{
		Lesson currentLesson = Content.getInstance().getLesson(this.currentLevel, this.currentUnit, this.currentLesson);
		if(currentLesson == null)
		{
			return currentLesson;
		}
		return getNextLesson(currentLesson);
	}
	
	/**
	 * Steps through lessons 1 to 5, units 1 to 6 and levels 1 to 3: 1.2.3 gives 1.2.4, 1.2.5 gives
	 * 1.3.1, 1.6.5 gives 2.1.1, and 3.6.5 gives null. The lesson is looked up in Content, not in
	 * the database.
	 */
	public Lesson getNextLesson(Lesson _lesson)
	{
		int nextLevel = _lesson.level;
		int nextUnit = _lesson.unit;
		int nextLesson = _lesson.lesson;

		nextLesson++;
		if (nextLesson == 6)
		{
			nextUnit++;
			if (nextUnit == 7)
			{
				nextLevel++;
				if (nextLevel == 4)
				{
					return null;
				}
				else
				{
					nextUnit = 1;
				}
			}
			nextLesson = 1;
		}
		return Content.getInstance().getLesson(nextLevel, nextUnit, nextLesson);
	}

	/**
	 * Applies the same roll-over to the current result and then moves there with setCurrentLesson,
	 * which writes the Last flags; for example, 2.3.5 moves to 2.4.1. Returns null without moving
	 * when a coordinate is zero or when the course ends after 3.6.5.
	 */
	public LessonResult gotoNextLesson()
	{
		LessonResult currentResult = getResult();
		if (currentResult == null)
		{
			return null;
		}

		currentResult.lesson++;
		if (currentResult.lesson == 6)
		{
			currentResult.lesson = 1;
			currentResult.unit++;
			if (currentResult.unit == 7)
			{
				currentResult.unit = 1;
				currentResult.level++;
				if (currentResult.level == 4)
				{
					currentResult.level = 3;
					currentResult.unit = 6;
					currentResult.level = 5;
					return null;
				}
			}
		}
		setCurrentLesson(currentResult.level, currentResult.unit, currentResult.lesson);
		return getResult();
	}

	public void update()
	{
		update(result);
	}

	/**
	 * An upsert keyed by level, unit, lesson and user: getExistingResult tells whether a row
	 * exists, and then the row is inserted or updated. Every value is stored as text, which the
	 * readers parse back with Integer.parseInt.
	 */
	public void update(LessonResult result)
	{
		LessonResult lessonResult = getExistingResult(result.level, result.unit, result.lesson, result.user);

		ContentValues values = new ContentValues();
		values.put(COLUMNS[0], String.valueOf(result.level));
		values.put(COLUMNS[1], String.valueOf(result.unit));
		values.put(COLUMNS[2], String.valueOf(result.lesson));
		values.put(COLUMNS[3], String.valueOf(result.movie));
		values.put(COLUMNS[4], String.valueOf(result.hearItSayIt));
		values.put(COLUMNS[5], String.valueOf(result.vocabulary));
		values.put(COLUMNS[6], String.valueOf(result.flashWords));
		values.put(COLUMNS[7], String.valueOf(result.grammar));
		values.put(COLUMNS[8], String.valueOf(result.readIt));
		// A null quiz is stored as an empty string.
		values.put(COLUMNS[9], result.quiz == null?"":result.quiz);
		values.put(COLUMNS[10], result.user);
		// Stored as YES or NO text to match the Last = "YES" query in getLastViewLesson.
		values.put(COLUMNS[11], result.last?"YES":"NO");
		if (lessonResult == null)
		{
			db.insert("Result", null, values);
		}
		else
		{
			db.update("Result", values, "Level = ? AND Unit = ? AND Lesson = ? AND Username = ?", new String[] { String.valueOf(result.level), String.valueOf(result.unit), String.valueOf(result.lesson), String.valueOf(result.user) });
		}
	}

	public LessonResult getResult(int level, int unit, int lesson)
	{
		return getResult(level, unit, lesson, this.currentUser);
	}
	
	/**
	 * Stores the quiz text on the current lesson's row, creating the row if it is missing; returns
	 * null while a coordinate is zero.
	 */
	public LessonResult setQuizValue(String _quizValue)
	{
		LessonResult currentResult = getResult();
		if(currentResult == null)
		{
			return null;
		}
		
		currentResult.quiz = _quizValue;
		update(currentResult);
		
		return currentResult;
	}
	
	/**
	 * Matches the screen name case-insensitively against the feature activity names and writes the
	 * value into that score. A name that matches none of them still rewrites the row unchanged,
	 * and the quiz uses setQuizValue instead.
	 */
	public LessonResult setFeatureValue(String _feature, int _value)
	{
		LessonResult currentResult = getResult();
		if(currentResult == null)
		{
			return null;
		}
		
		if(_feature.equalsIgnoreCase("FeatureFlashWordsActivity"))
		{
			currentResult.flashWords = _value;
		}
		if(_feature.equalsIgnoreCase("FeatureGrammarActivity"))
		{
			currentResult.grammar = _value;
		}
		if(_feature.equalsIgnoreCase("FeatureHearItSayItActivity"))
		{
			currentResult.hearItSayIt = _value;
		}
		if(_feature.equalsIgnoreCase("FeatureMovieActivity"))
		{
			currentResult.movie = _value;
		}
		if(_feature.equalsIgnoreCase("FeatureReadItActivity"))
		{
			currentResult.readIt = _value;
		}
		if(_feature.equalsIgnoreCase("FeatureVocabularyActivity"))
		{
			currentResult.vocabulary = _value;
		}
		
		update(currentResult);
		
		return currentResult;
	}
	
	/**
	 * Unlike getResult, returns null when the row is missing, which is how update chooses between
	 * insert and update.
	 */
	public LessonResult getExistingResult(int level, int unit, int lesson, String user)
	{
		if (level == 0 || unit == 0 || lesson == 0)
		{
			return null;
		}

		Cursor cursor = db.query("Result", COLUMNS, "Level = ? AND Unit = ? AND Lesson = ? AND Username = ?", new String[] { String.valueOf(level), String.valueOf(unit), String.valueOf(lesson), String.valueOf(user) }, null, null, null, null);
		if (!cursor.moveToFirst())
		{
			cursor.close();
			return null;
		}

		LessonResult result = new LessonResult (
			Integer.parseInt(cursor.getString(0)),
			Integer.parseInt(cursor.getString(1)),
			Integer.parseInt(cursor.getString(2)),
			Integer.parseInt(cursor.getString(3)),
			Integer.parseInt(cursor.getString(4)),
			Integer.parseInt(cursor.getString(5)),
			Integer.parseInt(cursor.getString(6)),
			Integer.parseInt(cursor.getString(7)),
			Integer.parseInt(cursor.getString(8)),
			cursor.getString(9),
			cursor.getString(10),
			cursor.getString(11));
		Log.v(TAG, result.description());
		cursor.close();
		return result;
	}

	/**
	 * A missing row yields a new unsaved LessonResult for these coordinates instead of null; it is
	 * written only when it is passed to update.
	 */
	public LessonResult getResult(int level, int unit, int lesson, String user)
	{
		if (level == 0 || unit == 0 || lesson == 0)
		{
			return null;
		}

		Cursor cursor = db.query("Result", COLUMNS, "Level = ? AND Unit = ? AND Lesson = ? AND Username = ?", new String[] { String.valueOf(level), String.valueOf(unit), String.valueOf(lesson), String.valueOf(user) }, null, null, null, null);
		if (!cursor.moveToFirst())
		{
			cursor.close();
			return new LessonResult(level, unit, lesson, user);
		}

		LessonResult result = new LessonResult(
			Integer.parseInt(cursor.getString(0)),
			Integer.parseInt(cursor.getString(1)),
			Integer.parseInt(cursor.getString(2)),
			Integer.parseInt(cursor.getString(3)),
			Integer.parseInt(cursor.getString(4)),
			Integer.parseInt(cursor.getString(5)),
			Integer.parseInt(cursor.getString(6)),
			Integer.parseInt(cursor.getString(7)),
			Integer.parseInt(cursor.getString(8)),
			cursor.getString(9),
			cursor.getString(10),
			cursor.getString(11));
		Log.v(TAG, result.description());
		cursor.close();
		return result;
	}

	public LessonResult getResult()
	{
		return getResult(currentLevel, currentUnit, currentLesson, this.currentUser);
	}

	/**
	 * Created lazily on the first call; the constructor opens the database, so that first call
	 * needs EslApplication's context.
	 */
	public static LessonManager getInstance()
	{
		if (instance == null)
		{
			instance = new LessonManager();
		}
		return instance;
	}
}
