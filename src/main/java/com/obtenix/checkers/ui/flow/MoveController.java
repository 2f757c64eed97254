/*
 * Restarts the game from the UI: it installs its own MoveHistory in GameState, empties that
 * history and the game, closes the drawer, plays a tone and opens the next dialog.
 */
package com.obtenix.checkers.ui.flow;

import com.obtenix.checkers.GameState;
import com.obtenix.checkers.ui.GameActivity;
import com.obtenix.checkers.ui.dialogs.NewGameDialog;
import com.obtenix.checkers.ui.dialogs.RateAppDialog;
import com.obtenix.checkers.ui.dialogs.RulesDialog;
import com.obtenix.checkers.util.GameUtil;

public class MoveController {
    private final MoveHistory history;
    private final RatePrompter ratePrompter;
    private final DrawerNavigator drawer;
    private final ActivityNavigator navigator;
    private final SoundPlayer sound;

    public MoveController(MoveHistory history, RatePrompter ratePrompter, DrawerNavigator drawer,
                          ActivityNavigator navigator, SoundPlayer sound) {
        this.history = history;
        this.ratePrompter = ratePrompter;
        this.drawer = drawer;
        this.navigator = navigator;
        this.sound = sound;
    }

    public void restart(GameActivity activity) {
        GameState state = GameState.getInstance();
        // Installed before clearing, so the history GameState writes to is the one being emptied.
        state.setHistory(history);
        history.clear();
        state.clear();
        drawer.close();
        sound.play();
        // The rules dialog comes first until a rules_type is saved, then the rating prompt when it
        // is due, and otherwise the new-game dialog.
        navigator.show(!GameUtil.hasRules(activity) ? new RulesDialog()
                : ratePrompter.isDue() ? new RateAppDialog() : new NewGameDialog());
    }
}
