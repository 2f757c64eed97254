/*
 * Exercises the ways out of the game screen: drawer entries that open the store page, web pages
 * and a share chooser, the statistics screen fed by finished games, and the rating prompt on an
 * early start. Drawer items are fired straight through onNavigationItemSelected, and the activity
 * each one starts is read back from the shadow.
 */
package com.obtenix.checkers;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.draughts.checkers.board.classic.R;
import com.obtenix.checkers.statistics.StatisticsActivity;
import com.obtenix.checkers.ui.GameActivity;
import com.obtenix.checkers.ui.dialogs.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    static final String MARKET = "market://details?id=com.draughts.checkers.board.classic";

    /**
     * Consumes the next started activity, so each call sees only the intent its own item produced.
     */
    private static Intent drawer(GameActivity a, int item) {
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.navigation)).getMenu().findItem(item));
        return shadowOf(a).getNextStartedActivity();
    }

    // Easy: the white man on 40 takes the last black man or walks into its capture.
    private static void playEasy(int black, int to) throws Exception {
        GameActivity a = Play.newGame(3);
        Play.position(40, 1, black, -1);
        Play.tap(a, 40, to);
    }

    @Test
    public void statisticsShowWinAndLoss() throws Exception {
        // With black on 33, the man on 40 jumps it to 26 and takes black's last man, a win. With
        // black on 26, the step 40 to 33 lets black jump back to 40, a loss.
        playEasy(33, 26);
        playEasy(26, 33);
        Intent i = drawer(Play.open(false), R.id.ic_drawer_statistics);
        StatisticsActivity s = Robolectric.buildActivity(StatisticsActivity.class, i).setup().get();
        String text = ((TextView) s.findViewById(R.id.statistics)).getText().toString();
        assertTrue(text, text.contains("Easy: 1 won, 1 lost"));
    }

    @Test
    public void rateAskedOnce() throws Exception {
        for (int button : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            // Each pass starts from a cleared store with three games started and no rating answer,
            // a state in which the rating prompt must come up in place of the new-game dialog.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                    .putString("rules_type", "russian").putInt("games_started", 3).commit();
            GameActivity a = Play.open(true);
            assertNull(Play.find(a, NewGameDialog.class));
            Play.press(a, RateAppDialog.class, button);
            Intent i = shadowOf(a).getNextStartedActivity();
            // Only the positive button opens the store page; the negative one starts nothing.
            assertEquals(button == BUTTON_POSITIVE ? MARKET : null, i == null ? null : i.getDataString());
            assertNull(Play.find(a, RateAppDialog.class));
            shadowOf(a).clickMenuItem(R.id.action_new_game);
            // Once the prompt is answered, it is gone and the new-game menu item still reaches its
            // dialog.
            assertNotNull(Play.find(a, NewGameDialog.class));
        }
    }

    @Test
    public void drawerLinksOpenPages() throws Exception {
        GameActivity a = Play.open(false);
        int[] items = {R.id.ic_drawer_rate, R.id.ic_drawer_facebook, R.id.ic_drawer_sudoku, R.id.ic_drawer_puzzle};
        String[] urls = {MARKET, a.getString(R.string.facebook_url), a.getString(R.string.sudoku_url),
                a.getString(R.string.puzzle_url)};
        for (int k = 0; k < 4; k++) assertEquals(urls[k], drawer(a, items[k]).getDataString());
        Intent c = drawer(a, R.id.ic_drawer_invite);
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(a.getPackageName()));
    }
}
