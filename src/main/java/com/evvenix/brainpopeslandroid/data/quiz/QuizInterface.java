/*
 * Callbacks a quiz view uses to play audio, report an answer index, or restart.
 */
package com.evvenix.brainpopeslandroid.data.quiz;

public interface QuizInterface {
  
  public void playAudio();
  public boolean answeredQuestion(int answerIndex);
  public void retakeQuiz();

}
