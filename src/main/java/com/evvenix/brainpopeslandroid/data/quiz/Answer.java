/*
 * Holds one answer choice: its display text and an optional image URL.
 */
package com.evvenix.brainpopeslandroid.data.quiz;

public class Answer {

	public String text;
	public String imageUrl;
	
	
	public Answer(String anText, String anImageUrl) {
		text = anText;
		imageUrl = anImageUrl;
	}
	
}
