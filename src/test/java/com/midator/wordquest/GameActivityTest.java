/*
 * Drives GameActivity under Robolectric with the extras for Level 1 on Easy: four words on a grid
 * of 6 cells a side and a countdown advanced by idling the main looper. Helpers start the
 * activity, read text views, ask the SoundPool shadow whether a sound played, and find a word by
 * dragging across the GridView from its recorded start cell to its end cell. The tests cover the
 * board and timer at start, scoring a find, completing the level with its saved scores and result
 * dialog, running out of time, pausing, hiding the activity, leaving or restarting, and switching
 * sounds off and on.
 */
package com.midator.wordquest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    /**
     * Four words of 3, 3, 4 and 5 letters; the count sets the 48-second countdown at difficulty 6.
     */
    private static final String[] WORDS= { "CAT", "DOG", "BIRD", "HORSE" };

    private final Application app= RuntimeEnvironment.getApplication();
    /**
     * The preferences file the game writes its scores, stars, plays and sound switch into.
     */
    private final SharedPreferences prefs= app.getSharedPreferences("appPrefs", Context.MODE_PRIVATE);

    /** The extras MenuActivity sends for Level 1 on Easy. */
    private static Intent easyLevel1()
    {
        // Difficulty 6 gives a grid of 6 cells a side, as the first test checks.
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("wordsArray", WORDS.clone())
                .putExtra("dificulty", 6)
                .putExtra("currentLevel", "Level1");
    }

    private static GameActivity start()
    {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // grid has been laid out with a nonzero width.
        return Robolectric.buildActivity(GameActivity.class, easyLevel1()).setup().get();
    }

    private static void idle(int seconds)
    {
        // Advances the paused main looper's clock and runs every task due within it, which is how
        // countdown ticks happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(GameActivity game, int id)
    {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static boolean played(GameActivity game, int sound)
    {
        // Reads the activity's private field named sound, which holds its SoundPool.
        SoundPool pool= ReflectionHelpers.getField(game, "sound");
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    /** Drags a finger from cell to cell, as a player does. */
    static void drag(GridView grid, Points from, Points to)
    {
        // The letters array is gridSize wide, so this gives the same cell size GridView uses.
        float cell= grid.getWidth() / (float) grid.letters.length;
        touch(grid, MotionEvent.ACTION_DOWN, from, cell);
        // One move and then a release on the end cell are enough, since GridView sets dragEnd on
        // both.
        touch(grid, MotionEvent.ACTION_MOVE, to, cell);
        touch(grid, MotionEvent.ACTION_UP, to, cell);
    }

    private static void touch(GridView grid, int action, Points at, float cell)
    {
        // Each event lands on the middle of its cell, well away from the borders where cellAt
        // would round to a neighbour.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (at.x + 0.5f) * cell, (at.y + 0.5f) * cell, 0));
    }

    private static void find(GameActivity game, Word word)
    {
        drag((GridView) game.findViewById(R.id.wordGrid), word.getStart(), word.getEnd());
    }

    /** A relaunch carries the level's extras again; the game shuffles the words in place. */
    private static void assertSameWords(Intent again)
    {
        // Both arrays are sorted, since only the set of words must match after the shuffle.
        String[] words= again.getStringArrayExtra("wordsArray");
        Arrays.sort(words);
        String[] expected= WORDS.clone();
        Arrays.sort(expected);
        assertArrayEquals(expected, words);
        assertEquals(6, again.getIntExtra("dificulty", 0));
        assertEquals("Level1", again.getStringExtra("currentLevel"));
    }

    private static Word[] gridWords(GameActivity game)
    {
        // Gives the words in the grid's list order, each with the start and end cells placement
        // gave it.
        return ((GridView) game.findViewById(R.id.wordGrid)).words.toArray(new Word[0]);
    }

    @Test
    public void gameScreenShowsGridListAndCountdown()
    {
        GameActivity game= start();

        GridView grid= game.findViewById(R.id.wordGrid);
        // The grid's size equals the difficulty passed in the extras.
        assertEquals(6, grid.letters.length);
        assertEquals(4, grid.words.size());
        // A nonzero width shows the grid was laid out, and equal sides come from
        // GridView.onMeasure.
        assertTrue(grid.getWidth() > 0);
        assertEquals(grid.getWidth(), grid.getHeight());
        assertEquals(4, ((LinearLayout) game.findViewById(R.id.wordsList)).getChildCount());
        assertEquals("0/4", text(game, R.id.foundedTxt));
        // 4 words x 6 x 2 seconds; the first tick comes a few milliseconds in, and whole seconds
        // are shown.
        assertEquals("47", text(game, R.id.timerTxt));
        // Three seconds later the display has dropped by three.
        idle(3);
        assertEquals("44", text(game, R.id.timerTxt));
    }

    @Test
    public void findingAWordStrikesItAndScoresTheTimeLeft()
    {
        GameActivity game= start();
        idle(10);
        Word word= gridWords(game)[0];

        // With 48 - 11 = 37 seconds credited, a three-letter word would score 111 and a
        // five-letter one 185.
        find(game, word);

        LinearLayout list= game.findViewById(R.id.wordsList);
        for(int i= 0; i < list.getChildCount(); i++)
        {
            TextView entry= (TextView) list.getChildAt(i);
            boolean struck= (entry.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
            // Each list entry is tagged with its word, and only the found word's entry is struck
            // through.
            assertEquals(entry.getTag().equals(word.getWord()), struck);
        }
        // 11 ticks so far: the one at the start and one a second since.
        assertEquals("Score: " + (48 - 11) * word.length(), text(game, R.id.scoreTxt));
        assertEquals("1/4", text(game, R.id.foundedTxt));
        assertTrue(played(game, R.raw.correct));
    }

    @Test
    public void completingTheLevelSavesAndShowsTheResult()
    {
        GameActivity game= start();

        // The first find counts the tick at the start; the others come before the next tick.
        int score= 0;
        // All four finds happen with no idling, so only the first sees a tick used.
        int timeSpent= 1;
        for(Word word : gridWords(game))
        {
            find(game, word);
            // If the first word has three letters, the total is 47 × 3 + 48 × 12 = 717.
            score+= (48 - timeSpent) * word.length();
            timeSpent= 0;
        }

        assertEquals(score, prefs.getInt("Level16", 0));
        assertEquals(score, prefs.getInt("Level1_score", 0));
        // Completing this level is expected to give two stars and a play count of one.
        assertEquals("2", prefs.getString("Level1_stars", "0"));
        assertEquals("1", prefs.getString("Level1_plays", "0"));
        Dialog dialog= ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.levelCompleted), shadowOf(dialog).getTitle().toString());
        assertEquals("Score: " + score, ((TextView) dialog.findViewById(R.id.scoreText)).getText().toString());
        assertEquals("Best score: " + score, ((TextView) dialog.findViewById(R.id.bestscoreTxt)).getText().toString());
        assertEquals(2, ((RatingBar) dialog.findViewById(R.id.dialogStars)).getProgress());
        ImageView image= dialog.findViewById(R.id.noAdImage);
        assertEquals(R.drawable.welldone, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(played(game, R.raw.congrat));

        // Sharing starts a chooser whose EXTRA_INTENT carries the send intent with the formatted
        // score text.
        dialog.findViewById(R.id.share_score).performClick();
        Intent chooser= shadowOf(game).getNextStartedActivity();
        Intent send= chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(String.format(app.getString(R.string.shareScoreText), score, app.getString(R.string.app_url)),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Next level finishes this activity and starts a new one with the same extras.
        dialog.findViewById(R.id.next_level).performClick();
        assertTrue(game.isFinishing());
        assertSameWords(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void timeRunningOutEndsTheGame()
    {
        GameActivity game= start();

        // After 47 seconds the game is still on; the 48th second shows the game-over dialog.
        idle(47);
        assertNull(ShadowDialog.getLatestDialog());
        idle(1);

        Dialog dialog= ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.game_over), shadowOf(dialog).getTitle().toString());
        assertTrue(played(game, R.raw.gameover));
        // In this dialog go_menu starts MenuActivity and share_score starts GameActivity again.
        dialog.findViewById(R.id.go_menu).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.share_score).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseStopsTheTimerAndResumeGoesOnFromTheTimeLeft()
    {
        GameActivity game= start();
        idle(3);

        game.findViewById(R.id.pauseButton).performClick();
        Dialog dialog= ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.paused), shadowOf(dialog).getTitle().toString());
        // While the pause dialog shows, 60 idle seconds leave the timer at 44.
        idle(60);
        assertEquals("44", text(game, R.id.timerTxt));
        assertTrue(dialog.isShowing());

        // Closing the pause dialog restarts the countdown from 44, so one second later it shows
        // 43.
        dialog.findViewById(R.id.go_menu).performClick();
        assertFalse(dialog.isShowing());
        idle(1);
        assertEquals("43", text(game, R.id.timerTxt));
    }

    @Test
    public void theCountdownWaitsWhileTheGameIsHidden()
    {
        // The controller is kept so the test can pause, stop, start and resume the same activity.
        ActivityController<GameActivity> controller= Robolectric.buildActivity(GameActivity.class, easyLevel1()).setup();
        idle(3);

        // While stopped, 60 seconds pass with no game-over dialog.
        controller.pause().stop();
        idle(60);
        assertNull(ShadowDialog.getLatestDialog());

        controller.start().resume();
        idle(1);
        assertEquals("43", text(controller.get(), R.id.timerTxt));
        // From 43, 42 more seconds leave one second on the clock, and the next second ends the
        // game.
        idle(42);
        assertNull(ShadowDialog.getLatestDialog());
        idle(1);
        assertEquals(app.getString(R.string.game_over), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void leavingOrRestartingCancelsTheTimer()
    {
        // Menu, Back and Restart each finish their activity.
        GameActivity left= start();
        left.findViewById(R.id.menuButton).performClick();
        assertTrue(left.isFinishing());

        GameActivity backed= start();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());

        GameActivity restarted= start();
        restarted.findViewById(R.id.restartButton).performClick();
        assertTrue(restarted.isFinishing());
        Intent again= shadowOf(restarted).getNextStartedActivity();
        assertSameWords(again);

        // No dialog after 60 seconds shows that none of the three countdowns went on to game over.
        idle(60);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void soundIconSwitchesEverySoundOffAndOn()
    {
        GameActivity game= start();
        ImageView icon= game.findViewById(R.id.soundBtn2);

        // The first click writes sounds = 0, shows the silent icon and keeps a find from playing
        // its sound.
        icon.performClick();
        assertEquals(0, prefs.getInt("sounds", 1));
        assertEquals(android.R.drawable.ic_lock_silent_mode, shadowOf(icon.getDrawable()).getCreatedFromResId());
        find(game, gridWords(game)[0]);
        assertFalse(played(game, R.raw.correct));

        // A second click writes sounds = 1 and plays sounds again.
        icon.performClick();
        assertEquals(1, prefs.getInt("sounds", 0));
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        find(game, gridWords(game)[1]);
        assertTrue(played(game, R.raw.correct));
    }
}
