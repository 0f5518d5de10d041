/*
 * Records one user's progress on one lesson as a completion value for each feature plus a quiz
 * string in which each '1' marks a correct answer. The getters turn that record into a quiz score,
 * a per-feature value looked up by screen name, and an overall progress figure. Progress is capped
 * at six and is -1 when ProfileManager.canView denies the lesson.
 */
package com.evvenix.brainpopeslandroid.data;

import com.evvenix.brainpopeslandroid.utils.Utilities;

public class LessonResult {
    public int    movie;
    public int    hearItSayIt;
    public int    readIt;
    public int    grammar;
    public int    vocabulary;
    /**
     * Holds one character per question; null or empty means the quiz has not been taken.
     */
    public String quiz;
    public int    flashWords;
    public String user;
    public Boolean last;
    
    /**
     * Counts '1' characters, and every other character counts as wrong: "1011" scores 3. An
     * untaken quiz gives -1, so callers can tell "not taken" from zero correct.
     */
    public int getQuizScore() {
        if (Utilities.isEmpty(quiz)) {
            return -1;
        }
        
        int score = 0;
        for (int c = 0; c < quiz.length(); c++) {
            if (quiz.charAt(c) == '1') {
                score++;
            }
        }
        return score;
    }
    
    /**
     * Formats the score against the number of questions, so "1011" gives "3/4". An untaken quiz
     * gives an empty string.
     */
    public String getQuizScoreString() {
        if (Utilities.isEmpty(quiz)) {
            return "";
        }
        
        int score = 0;
        for (int c = 0; c < quiz.length(); c++) {
            if (quiz.charAt(c) == '1') {
                score++;
            }
        }
        return score+"/"+quiz.length();
    }
    
    public int level=0;
    public int unit=0;
    public int lesson=0;
    
    /**
     * Matches feature screen names ignoring case. An unknown name gives 0, and the quiz entry
     * gives -1 when the quiz was not taken.
     */
    public int getValueForFeature(String feature) {
        if (feature.equalsIgnoreCase("FeatureQuizActivity") == true) {
            return getQuizScore();
        }
        else if (feature.equalsIgnoreCase("FeatureFlashWordsActivity") == true) {
            return flashWords;
        }
        else if (feature.equalsIgnoreCase("FeatureHearItSayItActivity") == true) {
            return hearItSayIt;
        }
        else if (feature.equalsIgnoreCase("FeatureMovieActivity") == true) {
            return movie;
        }
        else if (feature.equalsIgnoreCase("FeatureReadItActivity") == true) {
            return readIt;
        }
        else if (feature.equalsIgnoreCase("FeatureVocabularyActivity") == true) {
            return vocabulary;
        }
        else if (feature.equalsIgnoreCase("FeatureGrammarActivity") == true) {
            return grammar;
        }
        return 0;
    }
    
    public LessonResult(int _l, int _u, int _le, String _user) {
        super();
        level=_l;
        unit = _u;
        lesson = _le;
        movie = 0;
        hearItSayIt = 0;
        readIt = 0;
        grammar = 0;
        vocabulary = 0;
        quiz = null;
        flashWords = 0;
        user = _user;
        last = false;
    }
    
    /**
     * last is true only when _last equals "YES" in any case; _last must not be null.
     */
    public LessonResult(int _l, int _u, int _le, int _movie, int _hearItSayIt, int _vocabulary, int _flashWords, int _grammar, int _readIt, String _quiz, String _user, String _last) {
        super();
        level = _l;
        unit = _u;
        lesson = _le;
        movie = _movie;
        hearItSayIt = _hearItSayIt;
        readIt = _readIt;
        grammar = _grammar;
        vocabulary = _vocabulary;
        quiz = _quiz;
        flashWords = _flashWords;
        user = _user;
        last = _last.equalsIgnoreCase("YES");
    }
    
    /**
     * Adds the six feature values and one point for any quiz attempt, whatever its score. All six
     * features at 1 plus a taken quiz sum to 7, which is capped to 6. A lesson the current profile
     * cannot view reports -1 whatever the stored values.
     */
    public int getProgress() {
        ProfileManager manager = ProfileManager.getInstance();
        if (!manager.canView(level, unit, lesson)) {
            return -1;
        }
        int prog = movie+hearItSayIt+readIt+vocabulary+(getQuizScore()>-1?1:0)+flashWords+grammar;
        return prog>6?6:prog;
    }
    
    /**
     * Builds a one-line log string in which last prints as YES or NO.
     */
    public String description() {
        StringBuilder b = new StringBuilder();
        b.append("LessonResult ");
        b.append(level);
        b.append(".");
        b.append(unit);
        b.append(".");
        b.append(lesson);
        b.append(" movie: ");
        b.append(movie);
        b.append(", hearItSayIt: ");
        b.append(hearItSayIt);
        b.append(", readIt: ");
        b.append(readIt);
        b.append(", grammar: ");
        b.append(grammar);
        b.append(", vocabulary: ");
        b.append(vocabulary);
        b.append(", quiz: ");
        b.append(quiz);
        b.append(", flashWord: ");
        b.append(flashWords);
        b.append(", user: ");
        b.append(user);
        b.append(", last: ");
        b.append(last?"YES":"NO");
        return b.toString();
    }
}
