/*
 * Drives the settings screen opened from the game: its three entry points, how the rule set and
 * the single rules stay in step, when returning resets the game, and playing black. Changes go
 * through each preference's change listener, as a click would. The settings activity's result is
 * then handed back to the game by hand.
 */
package com.obtenix.checkers;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.preference.*;
import com.draughts.checkers.board.classic.R;
import com.obtenix.checkers.ui.*;
import com.obtenix.checkers.ui.dialogs.NewGameDialog;
import com.obtenix.checkers.util.GameUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The order matters, because assertRules pairs its values with these keys by position,
     * starting at rules_type.
     */
    private static final String[] KEYS = {"rules_type", "capture_backward", "capture_type", "queen_moves_type",
            "queen_capture_priority", "player_type", "help", "sound"};

    @Test
    public void opensFromToolbarDrawerAndDialog() throws Exception {
        GameActivity game = Play.open(false);
        shadowOf(game).clickMenuItem(R.id.settings);
        next(game);
        NavigationView nav = game.findViewById(R.id.navigation);
        game.onNavigationItemSelected(nav.getMenu().findItem(R.id.ic_drawer_settings));
        next(game);
        // Item 5 of the new-game dialog opens settings, and that screen must show all eight
        // preferences.
        Play.choose(game, NewGameDialog.class, 5);
        SettingsFragment f = screen(next(game));
        assertEquals(8, f.getListView().getAdapter().getItemCount());
        for (String k : KEYS) assertTrue(k, f.findPreference(k).isVisible());
        up(game, f);
    }

    @Test
    public void ruleSetsAndRulesMatch() throws Exception {
        SettingsFragment f = open(Play.open(false));
        Preference rules = f.findPreference("rules_type");
        // Moving one rule away from every set relabels the rule set as custom and disables king
        // priority.
        change(f, "capture_type", "3");
        assertEquals("Custom rules", rules.getSummary());
        assertFalse(f.findPreference("queen_capture_priority").isEnabled());
        // Choosing english rewrites every rule; switching its kings to long then matches the czech
        // set, and the rule set follows.
        change(f, "rules_type", "english");
        assertRules(f, "english", false, "0", "short", false);
        change(f, "queen_moves_type", "long");
        assertEquals("Czech", rules.getSummary());
        assertRules(f, "czech", false, "0", "long", true);
    }

    @Test
    public void gameResetsOnRulesChangeOnly() throws Exception {
        GameActivity game = Play.newGame(3);
        SettingsFragment f = open(game);
        // A sound change leaves the game running, while a rules change ends it and reopens the
        // new-game dialog.
        change(f, "sound", false);
        up(game, f);
        assertTrue(GameState.getInstance().isPlaying());
        assertNull(Play.find(game, NewGameDialog.class));
        f = open(game);
        change(f, "rules_type", "english");
        up(game, f);
        assertFalse(GameState.getInstance().isPlaying());
        assertNotNull(Play.find(game, NewGameDialog.class));
    }

    @Test
    public void blackLetsComputerOpen() throws Exception {
        GameActivity game = Play.open(false);
        SettingsFragment f = open(game);
        change(f, "player_type", "BLACK");
        up(game, f);
        Play.choose(game, NewGameDialog.class, 3);
        Play.settle();
        GameState s = GameState.getInstance();
        assertFalse(s.getCurrentPlayer().isWhite());
        int home = 0;
        // Squares 40 to 63 start with twelve white men, so a sum of 11 shows the computer, playing
        // white, moved before the human's turn.
        for (int i = 40; i < 64; i++) home += s.getBoard()[i];
        assertEquals("white moved", 11, home);
        assertEquals("Your turn", Play.subtitle(game));
    }

    private static Intent next(GameActivity game) {
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static SettingsFragment open(GameActivity game) {
        shadowOf(game).clickMenuItem(R.id.settings);
        return screen(next(game));
    }

    private static SettingsFragment screen(Intent i) {
        return (SettingsFragment) Robolectric.buildActivity(SettingsActivity.class, i).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    /**
     * Calls the change listener first and stores nothing if it refuses, as a real click would. The
     * value must be a String for list preferences and a Boolean otherwise.
     */
    private static void change(SettingsFragment f, String key, Object v) {
        Preference p = f.findPreference(key);
        if (!p.callChangeListener(v)) return;
        if (p instanceof ListPreference) ((ListPreference) p).setValue((String) v);
        else ((TwoStatePreference) p).setChecked((Boolean) v);
    }

    private static void assertRules(SettingsFragment f, Object... v) {
        for (int i = 0; i < v.length; i++) {
            Preference p = f.findPreference(KEYS[i]);
            // Each value is checked both in the saved preferences and in the widget, so a screen
            // out of step with storage fails.
            assertEquals(KEYS[i], v[i], GameUtil.prefs(f.getActivity()).getAll().get(KEYS[i]));
            assertEquals(KEYS[i], v[i], p instanceof ListPreference ? ((ListPreference) p).getValue()
                    : (Object) ((TwoStatePreference) p).isChecked());
        }
    }

    /**
     * Presses Up, expects RESULT_OK, then delivers that result to the game as if the settings
     * activity had returned to it.
     */
    private static void up(GameActivity game, SettingsFragment f) {
        Activity s = f.getActivity();
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        shadowOf(game).receiveResult(s.getIntent(), Activity.RESULT_OK, shadowOf(s).getResultIntent());
    }
}
