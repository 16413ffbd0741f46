/*
 * Builds session 1's ActivitiesActivity in setUp with the audio service bound. Each test then taps
 * a page button and opens the GameActivity or DetailActivity it asked for through Host.next, which
 * fails if a different screen was requested. answer() runs one question's pick, check and continue
 * cycle, and the tests check the alerts, the question texts and the final score screen. One test
 * builds GameActivity directly from a hand-written JSON quiz to step through the score wording.
 */
package com.garleren.bbc_myway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garleren.bbc_myway.activity.ActivitiesActivity;
import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.activity.DetailActivity;
import com.garleren.bbc_myway.activity.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quiz (GameActivity) and the vocabulary/grammar note (DetailActivity) opened from a page. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Shared by every test; the quiz and note screens are opened from this activity's pages.
     */
    private ActivitiesActivity session;

    @Before
    public void setUp() {
        BaseActivity.IS_NEW = false;
        Host.bindAudioService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesActivity.class)
                .putExtra("session_id", 1);
        session = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        Host.idle();
    }

    /** Taps a button on page `page` (0-based) of the session's pager. */
    private void tapOnPage(int page, int id) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; this
        // only finds pages the pager has already created.
        View root = session.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
        root.findViewById(id).performClick();
        Host.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.idle();
    }

    /** Picks an option, checks it and continues; returns the alert shown after checking. */
    private static String answer(GameActivity game, int option) {
        // Picking an option enables the check button; the first press grades the answer and the
        // second moves on.
        click(game, option);
        click(game, R.id.btnCheckAnswer);
        String alert = text(game, R.id.alert_answer);
        // The alert is selected exactly when it starts with the check mark, i.e. for a right
        // answer.
        assertEquals(alert.startsWith("\u2713"), game.findViewById(R.id.alert_answer).isSelected());
        assertEquals("Continue >", text(game, R.id.btnCheckAnswer));
        click(game, R.id.btnCheckAnswer);
        return alert;
    }

    @Test
    public void quizFromPageGradesAnswersShowsScoreAndRetries() {
        // Page 0's btnQuit button is what starts this page's quiz.
        tapOnPage(0, R.id.btnQuit);
        GameActivity game = Host.next(session, GameActivity.class);
        assertEquals("Quiz Game - Activity 1", text(game, R.id.title));
        assertEquals("Greetings quiz", text(game, R.id.q_title));
        assertEquals("3 Questions", text(game, R.id.q_number));
        assertEquals("1. What does Anna say first?", text(game, R.id.q_name));
        // Check stays disabled until an option is picked.
        assertFalse(game.findViewById(R.id.btnCheckAnswer).isEnabled());

        // A right, a wrong, then B right on the two-option third question: 2 of 3.
        assertEquals("\u2713 That's the right answer", answer(game, R.id.a));
        assertEquals("2. What does Tom say?", text(game, R.id.q_name));
        assertEquals("\u2715 Sorry, that's not right", answer(game, R.id.a));
        assertEquals("3. Is goodbye a greeting for meeting?", text(game, R.id.q_name));
        // The third question has only two options, so C is hidden; retrying shows it again.
        assertEquals(View.GONE, game.findViewById(R.id.c).getVisibility());
        assertEquals("B. No", text(game, R.id.b));
        assertEquals("\u2713 That's the right answer", answer(game, R.id.b));

        // 2 of 3 right gives "Great job!".
        assertEquals("Great job! Your score:", text(game, R.id.result_content));
        assertEquals("2/3", text(game, R.id.result_score));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.q_options).getVisibility());
        assertEquals("Retry", text(game, R.id.btnCheckAnswer));

        click(game, R.id.btnCheckAnswer);
        assertEquals("1. What does Anna say first?", text(game, R.id.q_name));
        assertEquals(View.VISIBLE, game.findViewById(R.id.q_options).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.result_score).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.c).getVisibility());
    }

    @Test
    public void scoreTextFollowsNumberOfRightAnswersAcrossRetries() {
        // Every question marks only the first option "1", so A is right and B and C are wrong.
        String q = "{\"question_name\":\"Q\",\"question_content\":[\"right\",\"wrong\",\"wrong\"],"
                + "\"question_answer\":[\"1\",\"0\",\"0\"]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("title", "Quiz Game - Activity 1").putExtra("q_content", "[" + q + "," + q + "," + q + "]")
                .putExtra("q_type", "multiplechoice").putExtra("q_title", "T").putExtra("q_number", 3);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        Host.idle();
        // All A scores 3/3 ("Excellent!"), no A scores 0/3 ("Bad luck!"), and A only on question 2
        // scores 1/3, which also gets "Great job!".
        int[][] runs = {{R.id.a, R.id.a, R.id.a}, {R.id.b, R.id.c, R.id.b}, {R.id.c, R.id.a, R.id.b}};
        String[] expected = {"Excellent! Your score:|3/3", "Bad luck! Your score:|0/3", "Great job! Your score:|1/3"};
        for (int r = 0; r < runs.length; r++) {
            for (int option : runs[r]) answer(game, option);
            assertEquals(expected[r], text(game, R.id.result_content) + "|" + text(game, R.id.result_score));
            // Retry returns to question 1 with the score cleared, so each run is graded on its
            // own.
            click(game, R.id.btnCheckAnswer); // Retry
        }
    }

    @Test
    public void vobButtonOpensVocabularyOrGrammarNote() {
        // Each case gives the page index, the expected title and the note body: page 0 opens
        // vocabulary, page 1 opens grammar.
        String[][] cases = {
                {"0", "Vocabulary - Activity 1", "<p><b>hello</b> - a greeting</p><p><b>goodbye</b> - said when you leave</p>"},
                {"1", "Grammar - Activity 2", "<p>We use <b>I am</b> (I'm) to say who we are.</p>"}};
        for (String[] c : cases) {
            tapOnPage(Integer.parseInt(c[0]), R.id.btnVob);
            // getNextStartedActivity consumes the recorded intent, so each loop opens the screen
            // its own tap asked for.
            DetailActivity detail = Host.next(session, DetailActivity.class);
            assertEquals(c[1], text(detail, R.id.title));
            String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.detail_webview))
                    .getLastLoadDataWithBaseURL().data;
            // The note's HTML must appear whole inside the body element of the page that was
            // loaded.
            assertTrue(html, html.contains("<body>" + c[2] + "</body>"));
        }
    }
}
