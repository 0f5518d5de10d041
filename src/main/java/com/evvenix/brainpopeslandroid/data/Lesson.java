/*
 * Holds one lesson's content URLs, texts and quizzes, identified by its level, unit and lesson
 * numbers. getQuizAssets walks the main quiz and lists the audio and image files its questions and
 * answers need, and it rejects the whole quiz if any part is missing or too large.
 */
package com.evvenix.brainpopeslandroid.data;

import android.util.Log;

import com.evvenix.brainpopeslandroid.data.quiz.Answer;
import com.evvenix.brainpopeslandroid.data.quiz.Question;
import com.evvenix.brainpopeslandroid.data.quiz.Quiz;
import com.evvenix.brainpopeslandroid.utils.Utilities;

import java.util.ArrayList;

public class Lesson {
	public String dataUrl;
	public String wordsMovieUrl;
	public String movieUrl;
	public String funTitle;
	public String previewImageUrl;
	public String smallPreviewImageUrl;
	public String iconUrl;
	public String factsMovieUrl;
	public String readItImageUrl;
	public String description;
	public String title;

	public int level;
	public int unit;
	public int lesson;

	public ArrayList<HearItSayItVideo> hearItSayItVideos;
	public ArrayList<FlashWord> flashWords;

	public String readItText;
	
	public Quiz quiz;
    public Quiz readItQuiz;
    
    /**
     * Joins the three numbers with dots: level 1, unit 2, lesson 3 gives "1.2.3".
     */
    public String getLessonNumber() {
    	return level+"."+unit+"."+lesson;
    }

	public boolean isLoaded;

	public Lesson(int l, int u, int le) {
		level = l;
		unit = u;
		lesson = le;
	}

	/**
	 * Returns null rather than a partial list when the quiz, its question list or any question's
	 * answers are absent, when there are no questions, or when a question has more than four
	 * answers. Otherwise resources come out in question order: the question audio, then the
	 * question image flagged as isQuestionImage, then each answer image. Two questions, the first
	 * with audio and three answer images and the second with only an image, give five resources.
	 * Only quiz is scanned, not readItQuiz.
	 */
	public ArrayList<Resource> getQuizAssets() {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		if (this.quiz == null) {
			Log.v("QUIZ", "No quiz");
			return null;
		}
		if (this.quiz.questions == null) {
			Log.v("QUIZ", "No questions");
			return null;
		}
		if (this.quiz.questions.size() == 0) {
			Log.v("QUIZ", "No questions");
			return null;
		}
		
		for (int i = 0; i < this.quiz.questions.size(); i++) {
			Question q = this.quiz.questions.get(i);
			if (q.answers == null) {
				Log.v("QUIZ", "No answers on question "+i);
				return null;
			}
			if (q.answers.size() > 4) {
				Log.v("QUIZ", "Too many answers on question "+i);
				return null;
			}
			
			if (!Utilities.isEmpty(q.audioUrl)) {
				resources.add(new Resource(q.audioUrl, Resource.RESOURCE_TYPE_AUDIO));
			}
			if (!Utilities.isEmpty(q.imageUrl)) {
				Resource res = new Resource(q.imageUrl, Resource.RESOURCE_TYPE_IMAGE);
				res.isQuestionImage = true;
				resources.add(res);
			}
			for (int j = 0; j < q.answers.size(); j++) {
				Answer a = q.answers.get(j);
				if (Utilities.isEmpty(a.imageUrl)) {
					continue;
				}
				else {
					resources.add(new Resource(a.imageUrl, Resource.RESOURCE_TYPE_IMAGE));
				}
			}
		}
		return resources;
	}
}
