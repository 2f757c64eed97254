/*
 * Follows a cold start from the launcher screen into the game, checking the toolbar items, the
 * drawer size, the board and the first-run rules dialog, and then the back key. The drawn window
 * is saved as target/screen.png. Picking an item in the rules dialog stores the matching rules
 * before the new-game dialog appears.
 */
package com.obtenix.checkers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.dalnevan.ads.sdk.TSSplashActivity;
import com.draughts.checkers.board.classic.R;
import com.obtenix.checkers.ui.GameActivity;
import com.obtenix.checkers.ui.dialogs.NewGameDialog;
import com.obtenix.checkers.ui.dialogs.RulesDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensGameScreen() throws Exception {
        // Clears the shared event bus and game state so the start behaves like a new process; with
        // no rule set saved, the rules dialog must appear.
        Play.newProcess();
        TSSplashActivity splash = Robolectric.buildActivity(TSSplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // No computer move is pending at start, so the progress bar stays hidden.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.progress_bar).getVisibility());
        Menu menu = ((Toolbar) game.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Undo New game Settings", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle()
                + " " + menu.getItem(2).getTitle());
        assertEquals(7, ((NavigationView) game.findViewById(R.id.navigation)).getMenu().size());
        assertTrue(game.findViewById(R.id.draughtsBoard).isShown());
        assertNotNull(Play.find(game, RulesDialog.class));

        View root = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Item 2 picks the english set, which stores short kings.
        Play.choose(game, RulesDialog.class, 2);
        assertEquals("english", PreferenceManager.getDefaultSharedPreferences(game).getString("rules_type", null));
        assertEquals("short", PreferenceManager.getDefaultSharedPreferences(game).getString("queen_moves_type", null));
        assertNotNull(Play.find(game, NewGameDialog.class));
    }

    @Test
    public void backLeavesTheGame() throws Exception {
        GameActivity game = Play.open(false);
        // With a game open, back finishes the activity.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
