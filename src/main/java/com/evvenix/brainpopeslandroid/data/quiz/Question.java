/*
 * Holds one quiz question, with its text, optional image and audio URLs, answer list and correct
 * index; the constructor leaves answers and isWide unset.
 */
package com.evvenix.brainpopeslandroid.data.quiz;

import java.util.ArrayList;

public class Question {

	public String audioUrl;
	public String imageUrl;
	public boolean isWide;
	public String text;
	public ArrayList<Answer> answers;
	public int correctAnswerIndex;
	
	public Question(String q_text, String q_imageUrl, String q_audioUrl, int q_correctIndex) {
		audioUrl = q_audioUrl;
		imageUrl = q_imageUrl;
		text = q_text;
		correctAnswerIndex = q_correctIndex;
	}
	
}
