/*
 * Starts SplashActivity through the package's launcher intent and checks its Play and Best score
 * buttons, the best-score dialog fed from saved preferences, and isOnline against the shadowed
 * connectivity service. launch is shared with MenuActivityTest, which opens the menu by way of the
 * Play button.
 */
package com.midator.wordquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    private final Application app= RuntimeEnvironment.getApplication();

    /** The app as its users start it: the manifest's launcher intent. */
    static SplashActivity launch(Application app)
    {
        // The manifest's launcher entry resolves this intent, and the next line requires that it
        // names SplashActivity.
        Intent launcher= app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherOpensSplashWithPlayAndBestScore()
    {
        SplashActivity splash= launch(app);

        Button play= splash.findViewById(R.id.playBtn);
        Button best= splash.findViewById(R.id.bestScoreBtn);
        assertEquals("Play", play.getText().toString());
        assertEquals("Best score", best.getText().toString());
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void playStartsMenu()
    {
        SplashActivity splash= launch(app);

        splash.findViewById(R.id.playBtn).performClick();

        Intent next= shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bestScoreListsEveryLevelWithItsSavedScore()
    {
        // Saved before launch, so only row 1, Level 2, shows 420 and every other row shows 0.
        app.getSharedPreferences("appPrefs", Context.MODE_PRIVATE).edit().putInt("Level2_score", 420).apply();
        SplashActivity splash= launch(app);

        splash.findViewById(R.id.bestScoreBtn).performClick();

        Dialog dialog= ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Best score", shadowOf(dialog).getTitle().toString());
        ListAdapter scores= ((ListView) dialog.findViewById(R.id.scoreList)).getAdapter();
        String[] names= app.getResources().getStringArray(R.array.levelsName);
        assertEquals(names.length, scores.getCount());
        for(int i= 0; i < names.length; i++)
        {
            // A null convertView makes the adapter build a fresh row for each position.
            View row= scores.getView(i, null, null);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.textView)).getText().toString());
            assertEquals(i == 1 ? "420" : "0", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        }

        dialog.findViewById(R.id.okbtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void isOnlineFollowsTheActiveNetwork()
    {
        SplashActivity splash= launch(app);
        // isOnline is expected true under the test environment's default network, and false once
        // the shadow reports no active network.
        assertTrue(splash.isOnline());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(splash.isOnline());
    }
}
