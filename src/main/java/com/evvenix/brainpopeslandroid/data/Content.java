/*
 * Holds the app's content tree of levels, units and lessons plus the global texts, all read from
 * remote plists. loadIndex downloads the index and builds the tree. It must finish before
 * getLesson, clearCache or loadLesson can find a lesson. loadLesson then downloads one lesson's
 * own plist from its dataUrl and fills in its videos, flash words and quizzes. The read helpers
 * turn a missing or wrongly typed plist entry into null or 0. One shared instance from getInstance
 * is used throughout, including by the response handlers, which reach it through Content.this and
 * getInstance.
 */
package com.evvenix.brainpopeslandroid.data;

import com.evvenix.analytics.BPAnalytics;
import com.evvenix.brainpopeslandroid.EslApplication;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.data.quiz.Answer;
import com.evvenix.brainpopeslandroid.data.quiz.Question;
import com.evvenix.brainpopeslandroid.data.quiz.Quiz;
import com.evvenix.brainpopeslandroid.utils.EslCallback;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.dd.plist.Base64;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Structure of the main plist with all the ESL content.
 * Acts as a singleton
 */
public class Content {

    /**
     * Set true only at the end of a successful loadIndex, after the whole tree is built, and back
     * to false when the index download fails; being static it is shared no matter which instance
     * is used.
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean indexLoaded = false;

    // outline of the content structure
    public ArrayList<Level> levels;

    /**
     * Filled by loadIndex, with literal backslash-n pairs from the plist already replaced by <br/>
     * line breaks for HTML display.
     */
    public String privacyPolicyText;
    /**
     * Decoded with decryptMovieUrl from the Quick_tour_tablet_URL key; null when the key is absent
     * or decoding fails.
     */
    public String quickTourMovieUrl;
    /**
     * Read from the About_us_text_android key rather than a key named for English.
     */
    public String aboutUsTextEnglish;
    public String aboutUsTextChinese;
    public String aboutUsTextJapanese;
    public String aboutUsTextGerman;
    public String aboutUsTextFrench;
    public String aboutUsTextHebrew;
    public String aboutUsTextRussian;
    public String aboutUsTextSpanish;
    /**
     * Handed to BPAnalytics.setGAID as soon as the index loads; null if the index has no
     * GA_Tracking_Code.
     */
    public String gaTrackingCode;

    // clear cached quizzes, words and videos (to reload on the next lesson start)
    public void clearCache() {
        // Walks every lesson of the tree built by loadIndex, so levels must already be set; only
        // the per-lesson sections are dropped, while movie URLs, description and Read it text stay
        // until the next loadLesson overwrites them.
        for (int levelIndex = 0; levelIndex < levels.size(); levelIndex++) {
            Level level = levels.get(levelIndex);
            for (int unitIndex = 0; unitIndex < level.units.size(); unitIndex++) {
                Unit unit = level.units.get(unitIndex);
                for (int lessonIndex = 0; lessonIndex < unit.lessons.size(); lessonIndex++) {
                    Lesson lesson = unit.lessons.get(lessonIndex);
                    lesson.quiz = null;
                    lesson.flashWords = null;
                    lesson.hearItSayItVideos = null;
                    lesson.readItQuiz = null;

                    // Clearing the flag is what makes the next loadLesson download the lesson
                    // plist again instead of answering from memory.
                    lesson.isLoaded = false;
                }
            }
        }
    }

    // return lesson by its 1-based indices, or null for invalid indices
    public Lesson getLesson(int level, int unit, int lesson) {
        // A zero in any index makes the product zero, e.g. (2, 0, 1) gives 0 and returns null;
        // otherwise the -1 shifts turn 1-based numbers into list positions, so (2, 3, 1) reads
        // levels[1].units[2].lessons[0].
        if (level * unit * lesson <= 0)
            return null;
        return levels.get(level-1).units.get(unit-1).lessons.get(lesson-1);
    }

    public Lesson getLesson(ScreenInfo info) {
        // ScreenInfo carries the same 1-based level, unit and lesson triple.
        return getLesson(info.level, info.unit, info.lesson);
    }

    // helper to read plist fields
    public String readString(NSDictionary dict, String key) {
        // Plain read with no Base64 decoding.
        return readString(dict, key, false);
    }

    public int readInt(NSDictionary dict, String key) {
        // A missing key yields 0, so an absent Answer_Index or correct_answer_index points at the
        // first answer; a present value must be an NSNumber for the cast below.
        NSObject obj = dict.objectForKey(key);
        if (obj == null)
            return 0;
        NSNumber number = (NSNumber) obj;
        return number.intValue();
    }

    public String readString(NSDictionary dict, String key, boolean decode) {
        NSObject obj = dict.objectForKey(key);
        if (obj == null)
            return null;
        // toString gives the text form of whatever plist object is stored, so non-string values
        // also come back as text.
        String string = obj.toString();
        if (decode) {
            try {
                // On a decoding error the result is null rather than the raw text, so a caller
                // sees the same value as for a missing key.
                string = new String(Base64.decode(string));
            } catch (IOException e) {
                string = null;
                e.printStackTrace();
            }
        }
        return string;
    }

    public NSArray readArray(NSDictionary dict, String key) {
        NSObject obj = dict.objectForKey(key);
        if (obj == null)
            return null;
        // A key holding some other plist type is treated the same as a missing key.
        if (obj instanceof NSArray)
            return (NSArray)obj;
        return null;
    }

    public NSDictionary readDictionary(NSDictionary dict, String key) {
        NSObject obj = dict.objectForKey(key);
        if (obj == null)
            return null;
        // Same rule as readArray: a value of any other type reads as null.
        if (obj instanceof NSDictionary)
            return (NSDictionary)obj;
        return null;
    }

    // decode movie URL: base64, then hex pairs each mapped to (255 - value + index) % 256
    private String decryptMovieUrl(String data) {
        // Null or empty input stops here, so a missing video key leaves a null URL on the lesson.
        if (Utilities.isEmpty(data))
            return null;

        String encodedURL;

        try {
            encodedURL = new String(Base64.decode(data));
        } catch (IOException e) {
            encodedURL = null;
            e.printStackTrace();
        }

        if (encodedURL == null)
            return null;

        // A value that already starts with http after Base64 decoding is used as is and skips the
        // hex step.
        if (encodedURL.startsWith("http"))
            return encodedURL;
        String decodedUrl = "";
        // Reads length/2 hex pairs, so an odd trailing character is dropped; for example pair 9A
        // at position 3 is 154, and (255 - 154 + 3) % 256 = 104 becomes the character with code
        // 104.
        for (int i=0; i < encodedURL.length()/2; i++){
            String d = encodedURL.substring(i*2, i*2+2);
            int c = Integer.parseInt(d, 16);
            c = (255 - c + i) % 256;

            decodedUrl =  decodedUrl + Character.toString((char) c);
        }

        return decodedUrl;

    }

    // load plist for a lesson and fill out the corresponding data elements
    public void loadLesson(final int level, final int unit, final int lesson, final EslCallback callback) {
        // Looks the lesson up in the tree from loadIndex, so the index must be loaded and the
        // indices valid before this is called.
        final Lesson l = Content.getInstance().getLesson(level, unit, lesson);


        // Runs on every call, including ones answered from memory below.
        ApplicationManager.getInstance().setFirstLaunch();

        // check if already loaded
        if (l.isLoaded) {
            // A cached lesson is reported with a null loader, unlike a fresh load, which passes
            // the DataLoader, so callbacks must not rely on the argument being non-null.
            callback.success(null);
            return;
        }

        // Downloads the lesson's own plist from dataUrl, taken from Lesson_Ipad_plist_URL in the
        // index; the handler runs once the response has been parsed.
        DataLoader loader = new DataLoader(EslApplication.getContext(), l.dataUrl,
                new DataLoader.DataResultHandler() {

                    @Override
                    public void success(DataLoader dl) {
                        // Each missing piece (no loader, no parsed dictionary, or the lesson no
                        // longer in the tree) goes to the same failure path, which only forwards
                        // to the callback.
                        if (dl == null) {
                            failure(dl);
                            return;
                        }
                        NSDictionary rootDict = dl.dictionary;
                        if (rootDict == null) {
                            failure(dl);
                            return;
                        }
                        // The lesson is looked up again instead of reusing the outer l, so the
                        // data lands in whatever tree levels holds when the response arrives, e.g.
                        // one rebuilt by a later loadIndex.
                        Lesson l = Content.getInstance().getLesson(level, unit, lesson);
                        if (l == null) {
                            failure(dl);
                            return;
                        }
                        String suffix = "";
                        String prefix = "";

                        // The two flags pick the key variant: with useiPadPlists false and
                        // hlsDisabled false the movie key becomes Alternate_Token_Video_URL_Small;
                        // with both true it is plain Token_Video_URL.
                        if (!ApplicationManager.useiPadPlists)
                            suffix = "_Small";
                        if (!ApplicationManager.hlsDisabled)
                            prefix = "Alternate_";

                        // read main fields
                        String movieTokenKey = prefix + "Token_Video_URL" + suffix;
                        String factsTokenKey = prefix + "Token_Video_Facts_To_Know_URL" + suffix;
                        String wordsTokenKey = prefix + "Token_Video_Words_To_Know_URL" + suffix;

                        // All three URLs go through decryptMovieUrl, so a missing key leaves the
                        // field null.
                        l.movieUrl = decryptMovieUrl(Content.this.readString(rootDict, movieTokenKey));
                        l.factsMovieUrl = decryptMovieUrl(Content.this.readString(rootDict, factsTokenKey));
                        l.wordsMovieUrl = decryptMovieUrl(Content.this.readString(rootDict, wordsTokenKey));

                        // Overwrites the description loadIndex stored, without its newline
                        // conversion and possibly with null.
                        l.description = Content.this.readString(rootDict, "Movie_Description");
                        // read flash words

                        NSArray wordsArray = Content.this.readArray(rootDict, "Words");
                        // When the plist has no Words array, flashWords keeps its old value (null
                        // after clearCache); an empty array gives an empty list, and each entry
                        // must be a dictionary for the cast.
                        if (wordsArray != null) {
                            l.flashWords = new ArrayList<>();
                            for (int i = 0; i < wordsArray.count(); i++) {
                                NSDictionary dict = (NSDictionary) wordsArray.objectAtIndex(i);
                                FlashWord word = new FlashWord(Content.this.readString(dict, "text"),
                                        Content.this.readString(dict, "sound_url"),
                                        Content.this.readString(dict, "image_url"));
                                l.flashWords.add(word);
                            }
                        }

                        // read hear it say it videos
                        NSArray hearItSayItArray = Content.this.readArray(rootDict, "Hear_it_say_it");
                        // Same pattern as the flash words: the list exists only when the
                        // Hear_it_say_it array does.
                        if (hearItSayItArray != null) {
                            l.hearItSayItVideos = new ArrayList<>();
                            for (int i = 0; i < hearItSayItArray.count(); i++) {
                                NSDictionary dict = (NSDictionary) hearItSayItArray.objectAtIndex(i);
                                HearItSayItVideo video = new HearItSayItVideo(Content.this.readString(dict, "video_url"),
                                        Content.this.readString(dict,"thumbnail_url"));
                                l.hearItSayItVideos.add(video);
                            }
                        }

                        // read quiz
                        NSDictionary quizDict = Content.this.readDictionary(rootDict, "QUIZ");
                        // A QUIZ dictionary always produces a Quiz with a non-null question list,
                        // empty if Quiz_data is missing; in the Read it part below, the Quiz
                        // exists only when questions are present.
                        if (quizDict != null) {
                            l.quiz = new Quiz();
                            l.quiz.questions = new ArrayList<>();
                            NSArray arr = Content.this.readArray(quizDict, "Quiz_data");
                            if (arr != null) {
                                for (int i = 0; i < arr.count(); i++) {
                                    NSDictionary d = (NSDictionary) arr.objectAtIndex(i);
                                    String questionText = Content.this.readString(d, "Question_Text");
                                    String imageUrl = Content.this.readString(d, "Question_Image_URL");
                                    String audioUrl = Content.this.readString(d, "Question_Audio_URL");
                                    int imageWidth = 0;
                                    // The width is stored as a string and parsed here; a missing
                                    // or empty value leaves 0.
                                    String widthStr = Content.this.readString(d, "Question_Image_Width");
                                    if (!Utilities.isEmpty(widthStr))
                                        imageWidth = Integer.parseInt(widthStr);

                                    int answerIndex = Content.this.readInt(d, "Answer_Index");
                                    Question q = new Question(questionText, imageUrl, audioUrl, answerIndex);
                                    // Only the width decides this: 640 gives true, while 400 or a
                                    // missing width gives false.
                                    q.isWide = imageWidth > 400;


                                    NSArray answers = Content.this.readArray(d, "Answers");
                                    // Answers are filled only when the array exists; each entry is
                                    // a dictionary with text and an image URL, either of which may
                                    // be null.
                                    if (answers != null) {
                                        q.answers = new ArrayList<>();
                                        for (int j = 0; j < answers.count(); j++) {
                                            NSDictionary ad = (NSDictionary) answers.objectAtIndex(j);
                                            String answerText = Content.this.readString(ad, "Answer_Text");
                                            String answerImageUrl = Content.this.readString(ad, "Answer_Image_URL");
                                            Answer a = new Answer(answerText, answerImageUrl);
                                            q.answers.add(a);
                                        }
                                    }
                                    l.quiz.questions.add(q);
                                }
                            }
                        }

                        //read it quiz
                        NSDictionary readDict = readDictionary(rootDict, "Read_it");
                        // readItText and readItImageUrl are set whenever Read_it exists, even when
                        // it has no questions.
                        if (readDict != null) {
                            l.readItText = Content.this.readString(readDict, "paragraph");
                            l.readItImageUrl = Content.this.readString(readDict, "image_url");
                            NSArray arr = Content.this.readArray(readDict, "questions");
                            if (arr != null) {
                                l.readItQuiz = new Quiz();
                                l.readItQuiz.questions = new ArrayList<>();
                                for (int i = 0; i < arr.count(); i++) {
                                    NSDictionary d = (NSDictionary) arr.objectAtIndex(i);
                                    String questionText = Content.this.readString(d, "question_text");
                                    int answerIndex = Content.this.readInt(d, "correct_answer_index");
                                    // Read it questions carry only text and the correct index,
                                    // with no image or audio.
                                    Question q = new Question(questionText, null, null, answerIndex);
                                    NSArray answers = Content.this.readArray(d, "answers");
                                    if (answers != null) {
                                        q.answers = new ArrayList<>();
                                        for (int j = 0; j < answers.count(); j++) {
                                            // Here each answer is a plain value turned into text
                                            // with toString, not a dictionary as in the main quiz.
                                            String answerText = answers.objectAtIndex(j).toString();
                                            Answer a = new Answer(answerText, null);
                                            q.answers.add(a);
                                        }
                                    }
                                    l.readItQuiz.questions.add(q);
                                }

                            }
                        }


                        // success!
                        callback.success(dl);
                    }

                    @Override
                    public void failure(DataLoader dl) {
                        // Both the explicit failure calls above and load errors reported by
                        // DataLoader end up here.
                        callback.failure(dl);
                    }
                }
        );
        loader.start();
    }

    /**
     * load information about level and units from the index file
     * @param callback - called after load completion (or failure)
     */
    public void loadIndex(final EslCallback callback) {
        // Fetches the index plist, which outlines all levels, units and lessons and carries the
        // global texts.
        DataLoader loader = new DataLoader(EslApplication.getContext(), "https://www.esl-host.example/ipad.plist",
                new DataLoader.DataResultHandler() {
                    @Override
                    public void success(DataLoader dl) {
                        // The global fields are filled first, then the lesson tree is rebuilt.
                        NSDictionary rootDict = dl.dictionary;
                        gaTrackingCode = Content.this.readString(rootDict, "GA_Tracking_Code");
                        // The tracking code is handed to analytics right away, even when it is
                        // null.
                        BPAnalytics.getInstance().setGAID(EslApplication.getContext(), gaTrackingCode);

                        aboutUsTextEnglish = Content.this.readString(rootDict, "About_us_text_android");
                        aboutUsTextChinese = Content.this.readString(rootDict, "About_us_text_chinese");
                        aboutUsTextJapanese = Content.this.readString(rootDict, "About_us_text_japanese");
                        aboutUsTextGerman = Content.this.readString(rootDict, "About_us_text_german");
                        aboutUsTextFrench = Content.this.readString(rootDict, "About_us_text_french");
                        aboutUsTextHebrew = Content.this.readString(rootDict, "About_us_text_hebrew");
                        aboutUsTextRussian = Content.this.readString(rootDict, "About_us_text_russian");
                        aboutUsTextSpanish = Content.this.readString(rootDict, "About_us_text_spanish");

                        quickTourMovieUrl = decryptMovieUrl(Content.this.readString(rootDict, "Quick_tour_tablet_URL"));

                        privacyPolicyText = Content.this.readString(rootDict, "Privacy_Policy");

                        // replace \n with <br/> to have correct format displayed in HTML
                        if (privacyPolicyText != null)
                            privacyPolicyText = privacyPolicyText.replace("\\n", "<br/>");

                        // The casts here expect levels, Units and Lessons to be arrays of
                        // dictionaries at each depth.
                        NSArray arr = (NSArray) rootDict.objectForKey("levels");

                        // A new list replaces the old tree, so cached lesson data from earlier
                        // loadLesson calls is dropped with it.
                        levels = new ArrayList<>();
                        for (int li = 0; li < arr.count(); li++) {
                            // level
                            Level level = new Level(li+1);
                            levels.add(level);
                            NSDictionary levelDictionary = (NSDictionary)arr.objectAtIndex(li);
                            // units
                            NSArray units = (NSArray)levelDictionary.objectForKey("Units");
                            for (int ui = 0; ui < units.count(); ui++) {
                                // unit
                                Unit unit = new Unit(li+1, ui+1);
                                level.units.add(unit);
                                NSDictionary unitDictionary = (NSDictionary)units.objectAtIndex(ui);
                                NSArray lessons = (NSArray) unitDictionary.objectForKey("Lessons");
                                for (int lsli = 0; lsli < lessons.count(); lsli++) {
                                    // lesson
                                    Lesson lesson = new Lesson(li+1, ui+1, lsli+1);
                                    unit.lessons.add(lesson);
                                    NSDictionary lessonDictionary = (NSDictionary)lessons.objectAtIndex(lsli);
                                    // store all info
                                    lesson.title = Content.this.readString(lessonDictionary, "Lesson_title");
                                    lesson.funTitle = Content.this.readString(lessonDictionary, "Lesson_fun_title");
                                    lesson.iconUrl = Content.this.readString(lessonDictionary, "Movie_icon_url");
                                    lesson.dataUrl = Content.this.readString(lessonDictionary, "Lesson_Ipad_plist_URL");
                                    lesson.previewImageUrl = Content.this.readString(lessonDictionary, "Movie_Menu_Image_Url");
                                    lesson.smallPreviewImageUrl = Content.this.readString(lessonDictionary, "Movie_Menu_Small_Image_Url");
                                    // Turns the literal backslash-n pair into a real newline,
                                    // unlike the privacy text, which gets <br/>. A missing
                                    // description reads as empty: the lesson menu shows it as HTML.
                                    String description = Content.this.readString(lessonDictionary, "Movie_Description");
                                    lesson.description = description == null ? "" : description.replace("\\n", "\n");
                                }
                            }
                        }
                        // Set only after the tree is complete and just before the callback, so
                        // code that checks it finds levels filled.
                        indexLoaded = true;
                        callback.success(dl);
                    }

                    @Override
                    public void failure(DataLoader dl) {
                        // A failed reload clears the flag even after an earlier success, while
                        // levels keeps the earlier tree.
                        indexLoaded = false;
                        callback.failure(dl);
                    }
                } );

        // The request runs asynchronously; this method returns before any field above is set.
        loader.start();

    }

    /**
     * Created lazily on first use by getInstance; every caller, the handlers above included,
     * shares this object and its levels tree.
     */
    private static Content instance = null;

    // singleton
    public static Content getInstance() {
        if (instance == null)
            instance = new Content();
        return instance;
    }

}
