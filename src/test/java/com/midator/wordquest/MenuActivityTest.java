/*
 * Checks MenuActivity as the splash screen's Play button opens it: the level list with plays,
 * stars and locks, the toast for a locked level, the difficulty dialog and the intent it sends to
 * GameActivity, and sharing, which unlocks every level. Rows are built through the ListView
 * shadow, so tests can read and click them as a player would.
 */
package com.midator.wordquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest
{
    private final Application app= RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app reads plays, stars and the unlock flag from.
     */
    private final SharedPreferences prefs= app.getSharedPreferences("appPrefs", Context.MODE_PRIVATE);

    /** The menu as the splash's Play button opens it. */
    private MenuActivity openMenu()
    {
        SplashActivity splash= SplashActivityTest.launch(app);
        splash.findViewById(R.id.playBtn).performClick();
        // Building the menu from the intent the splash started gives it exactly the extras the
        // splash sends.
        return Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static View row(MenuActivity menu, int position)
    {
        ListView list= menu.findViewById(R.id.menuList);
        // populateItems creates the row views; child indexes count from the first visible
        // position, hence the subtraction.
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tapRow(MenuActivity menu, int position)
    {
        ListView list= menu.findViewById(R.id.menuList);
        // The position doubles as the item id.
        list.performItemClick(row(menu, position), position, position);
    }

    @Test
    public void listsEveryLevelWithPlaysStarsAndLocks()
    {
        // Seeded before the menu opens, so its first row shows these values.
        prefs.edit().putString("Level1_plays", "3").putString("Level1_stars", "2").apply();
        MenuActivity menu= openMenu();

        String[] names= app.getResources().getStringArray(R.array.levelsName);
        assertEquals(names.length, ((ListView) menu.findViewById(R.id.menuList)).getAdapter().getCount());
        View first= row(menu, 0);
        assertEquals("Level 1", ((TextView) first.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("Completed 3 times", ((TextView) first.findViewById(R.id.playNo)).getText().toString());
        assertEquals(2, ((RatingBar) first.findViewById(R.id.levelStars)).getProgress());
        for(int i= 0; i < names.length; i++)
        {
            boolean locked= ((ImageView) row(menu, i).findViewById(R.id.levelLock)).getDrawable() != null;
            // Without the unlock flag, rows 0 to 2 have no lock image and every row from 3 on has
            // one.
            assertEquals("row " + i, i >= 3, locked);
        }
        assertNotNull(menu.findViewById(R.id.adView));
    }

    @Test
    public void lockedRowToastsAndOpensNoDialog()
    {
        MenuActivity menu= openMenu();

        // Row 3 is the first locked row.
        tapRow(menu, 3);

        assertEquals(app.getString(R.string.share_to_unlock), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void difficultySendsEveryShorterWordUpperCased()
    {
        MenuActivity menu= openMenu();

        // Row 1 is Level 2; Normal sends difficulty 8.
        tapRow(menu, 1);
        Dialog dialog= ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dificultyTitle), shadowOf(dialog).getTitle().toString());
        dialog.findViewById(R.id.normalBtn).performClick();

        assertFalse(dialog.isShowing());
        Intent game= shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(8, game.getIntExtra("dificulty", 0));
        assertEquals("Level2", game.getStringExtra("currentLevel"));
        // With difficulty 8, only fruit names of at most 7 characters qualify, upper-cased; both
        // lists are sorted, as the order sent may differ.
        List<String> eligible= new ArrayList<String>();
        for(String word : app.getResources().getStringArray(R.array.fruits))
        {
            if(word.length() < 8)
            {
                eligible.add(word.toUpperCase());
            }
        }
        String[] sent= game.getStringArrayExtra("wordsArray");
        Arrays.sort(sent);
        Collections.sort(eligible);
        assertEquals(eligible, Arrays.asList(sent));
    }

    @Test
    public void sharingUnlocksEveryLevel()
    {
        MenuActivity menu= openMenu();

        // Sharing starts a chooser for result with request code 100 and a plain-text send of the
        // app URL.
        menu.findViewById(R.id.share_fb).performClick();

        ShadowActivity.IntentForResult chooser= shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send= chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.app_url), send.getStringExtra(Intent.EXTRA_TEXT));

        // A RESULT_OK for that request stores levelsUnlocked = 1, shows a toast, finishes the menu
        // and starts it again.
        shadowOf(menu).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        assertEquals(1, prefs.getInt("levelsUnlocked", 0));
        assertTrue(menu.isFinishing());
        assertEquals(app.getString(R.string.levelsUnlocked), ShadowToast.getTextOfLatestToast());
        Intent again= shadowOf(menu).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), again.getComponent().getClassName());
        // In the relaunched menu the share button is gone and row 3 has no lock.
        MenuActivity reopened= Robolectric.buildActivity(MenuActivity.class, again).setup().get();
        assertEquals(View.GONE, reopened.findViewById(R.id.share_fb).getVisibility());
        assertNull(((ImageView) row(reopened, 3).findViewById(R.id.levelLock)).getDrawable());
    }
}
