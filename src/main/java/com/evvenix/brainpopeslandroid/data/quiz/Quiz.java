/*
 * Holds a quiz's questions and instructions; the empty constructor leaves both null.
 */
package com.evvenix.brainpopeslandroid.data.quiz;

import java.util.ArrayList;

public class Quiz {

	public ArrayList<Question> questions;
	public String instructions;
	
	public Quiz() {
		
	}
	
}
