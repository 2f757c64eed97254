/*
 * Runs the main checkers screen. It builds the toolbar, the navigation drawer, the board view and
 * a headless GameFragment, creates the shared GameState singleton if it is missing, and starts a
 * game through MoveController.restart. While resumed, the activity is registered on the default
 * EventBus, so turn, move, result, reset and confirm events update the subtitle, progress bar,
 * board, statistics and dialogs on the main thread. A Handler bound to this activity runs the
 * delayed reset after a result, and every reset, pause and state save first drops its pending
 * messages. New-game and rule choices return through the dialog listener callbacks, and settings
 * changes return through onActivityResult.
 */
package com.obtenix.checkers.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtenix.checkers.GameState;
import com.obtenix.checkers.event.ConfirmEvent;
import com.obtenix.checkers.event.MoveEvent;
import com.obtenix.checkers.event.ResetEvent;
import com.obtenix.checkers.event.ResultEvent;
import com.obtenix.checkers.event.TurnEvent;
import com.obtenix.checkers.move.Move;
import com.obtenix.checkers.player.ComputerPlayer;
import com.obtenix.checkers.player.ComputerPlayerFactory;
import com.obtenix.checkers.player.Player;
import com.obtenix.checkers.settings.GameSettings;
import com.obtenix.checkers.settings.SettingsProvider;
import com.obtenix.checkers.statistics.StatisticsActivity;
import com.obtenix.checkers.statistics.StatsRecorder;
import com.obtenix.checkers.ui.dialogs.NewGameDialog;
import com.obtenix.checkers.ui.dialogs.RulesDialog;
import com.obtenix.checkers.ui.flow.ActivityNavigator;
import com.obtenix.checkers.ui.flow.DrawerNavigator;
import com.obtenix.checkers.ui.flow.MoveController;
import com.obtenix.checkers.ui.flow.MoveHistory;
import com.obtenix.checkers.ui.flow.RatePrompter;
import com.obtenix.checkers.ui.flow.SoundPlayer;
import com.obtenix.checkers.ui.rate.RateHelper;
import com.obtenix.checkers.util.GameUtil;
import com.obtenix.checkers.util.LinkUtil;
import com.draughts.checkers.board.classic.R;
import com.dalnevan.ads.sdk.TSAdProxy;
import com.dalnevan.ads.sdk.Utils.OtherUtil;
import com.dalnevan.ads.sdk.Utils.UpdateUtil;

import de.greenrobot.event.EventBus;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class GameActivity extends AppCompatActivity implements Handler.Callback,
        NavigationView.OnNavigationItemSelectedListener, NewGameDialog.NewGameListener, RulesDialog.RuleListener {
    /**
     * Built once in onCreate from a move history, a rate prompter, the drawer and activity
     * navigators and a sound player. resetGame hands every restart to it.
     */
    private MoveController moveController;
    /**
     * Created with this activity as its callback, so delayed messages come back to handleMessage.
     * MSG_SHOW_RESULTS is the only message sent.
     */
    private final Handler handler = new Handler(this);
    private DrawerLayout drawerLayout;
    private DraughtsBoardImageView boardView;
    private SmoothProgressBar progressBar;
    /**
     * Fragment added by tag with no container. It starts games, clears the board and asks for
     * computer moves.
     */
    private GameFragment boardPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        UpdateUtil.checkUpdate(this);
        OtherUtil.setInnerContext(this);

        // set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Opening the drawer while the computer is to move or a move is animating resets the game
        // rather than letting that turn go on behind the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name,
                R.string.app_name) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                GameState state = getGameState();
                if (state.isComputerTurn() || state.isAnimating())
                    resetGame();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // The FragmentManager may already hold the fragment after recreation; a new one is added
        // only when none is found by its class-name tag.
        boardPresenter = GameFragment.find(fm);
        if (boardPresenter == null) {
            boardPresenter = GameFragment.newInstance();
            fm.beginTransaction().add(boardPresenter, GameFragment.class.getSimpleName())
                    .commit();
        }

        // Settings are refreshed before the GameState check, so a new state below is built from
        // current values.
        GameUtil.refreshSettings(this);

        // GameState is shared across activity instances and is only created when absent, so a
        // recreated activity finds the same state object.
        if (getGameState() == null) {
            GameSettings settings = SettingsProvider.getSettings(this);
            GameState state = new GameState(settings);
            GameState.setInstance(state);
        }

        moveController = new MoveController(new MoveHistory(),
                new RatePrompter(new RateHelper(this)),
                new DrawerNavigator(drawerLayout),
                new ActivityNavigator(this),
                new SoundPlayer());

        // The ImageView's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException; the board plays it as its capture explosion.
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) findViewById(R.id.animation_view))
                .getDrawable();

        boardView = (DraughtsBoardImageView) findViewById(R.id.draughtsBoard);
        boardView.setAnimationExplosion(anim);

        progressBar = (SmoothProgressBar) findViewById(R.id.progress_bar);

        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Runs on every creation, including when an existing GameState was kept above.
        resetGame();

        TSAdProxy.getInstance().showInterstitialAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OtherUtil.activityResume(this);
        OtherUtil.setInnerContext(this);
        // Registration lasts only from onResume to onPause, so events posted while the activity is
        // paused are not handled here.
        EventBus.getDefault().register(this);
        // Paired with removeMoveAnimation in onPause, so the game state holds the board's move
        // animation only while the screen is resumed.
        getGameState().setMoveAnimation(boardView.getMoveDraughtAnimation());
        boardView.resumeAnimations();

        boardView.invalidate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops a pending MSG_SHOW_RESULTS so its reset cannot run after the instance state has
        // been saved.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OtherUtil.activityPause(this);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        getGameState().removeMoveAnimation(boardView.getMoveDraughtAnimation());
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first; the ad proxy's exit screen is started afterwards.
        super.onBackPressed();
        TSAdProxy.getInstance().gotoExitActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The board's resources are released before the framework tears down the activity.
        boardView.releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_undo: {
                undoMove();
                return true;
            }

            case R.id.action_new_game: {
                resetGame();
                return true;
            }

            case R.id.settings: {
                openSettings();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void openStatistics() {
        Intent intent = new Intent(this, StatisticsActivity.class);
        startActivity(intent);
    }

    /**
     * Undo is applied only on a human turn with nothing animating and with a move to take back.
     * Any other case falls back to a full reset; for example, pressing undo while the computer is
     * thinking starts over.
     */
    void undoMove() {
        GameState state = getGameState();
        if (state.isComputerTurn() || state.isAnimating() || !state.canUndo()) {
            resetGame();
        } else {
            state.undo();
            boardView.invalidate();
        }
    }

    /**
     * Pending messages are removed first, so a result reset scheduled earlier cannot fire again
     * after this restart.
     */
    private void resetGame() {
        handler.removeCallbacksAndMessages(null);
        moveController.restart(this);
    }

    /**
     * Returns the shared singleton, which can be null before onCreate has created it.
     */
    private GameState getGameState() {
        return GameState.getInstance();
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The result comes back to onActivityResult under SETTINGS_REQ_CODE.
        startActivityForResult(intent, SETTINGS_REQ_CODE);
    }

    private static final int SETTINGS_REQ_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SETTINGS_REQ_CODE:
                handleSettingsResult(resultCode);
                break;
            case CAPTURE_REQUEST:
                handleCaptureResult(resultCode, data);
                break;
        }
    }

    private void handleCaptureResult(int resultCode, Intent data) {
    }

    /**
     * SettingsActivity.finish always sets RESULT_OK, so this branch runs after every visit to
     * settings.
     */
    private void handleSettingsResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            // reset game with new settings (if settings changes)
            GameUtil.refreshSettings(this);
            GameState state = getGameState();
            GameSettings oldSettings = state.getSettings();
            GameSettings newSettings = SettingsProvider.getSettings(this);
            // A game in progress is kept only when the rule set, rules type and queen capture
            // priority are all unchanged and it is an idle human turn; otherwise the game restarts
            // with the new settings.
            if (!oldSettings.isSameRules(newSettings)
                    || oldSettings.getRulesType() != newSettings.getRulesType()
                    || oldSettings.isQueenCapturePriority() != newSettings.isQueenCapturePriority()
                    || state.isComputerTurn() || state.isAnimating()) {
                resetGame();
            }

            // invalidate
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Maps a dialog position to an opponent. 0, 1 and 2 give expert, hard and medium, 4 gives a
     * two-player game, and 3 or any other value falls to easy; for example, position 2 starts
     * "computer_medium".
     */
    private void startGameByLevel(int level) {
        // determin opponent by level
        String opponent;
        switch (level) {
            case 0:
                opponent = "computer_expert";
                startComputerGame(opponent);
                break;
            case 1:
                opponent = "computer_hard";
                startComputerGame(opponent);
                break;
            case 2:
                opponent = "computer_medium";
                startComputerGame(opponent);
                break;
            case 4:
                startTwoPlayerGame();
                break;
            default:
                opponent = "computer_easy";
                startComputerGame(opponent);
                break;
        }
    }

    /**
     * The human's colour comes from the settings' player type and the computer takes the other
     * colour. startNewGame always receives white first, so the argument order flips when the user
     * plays black.
     */
    private void startComputerGame(String opponent) {

        TSAdProxy.getInstance().showAD(this);

        GameSettings settings = SettingsProvider
                .getSettings(this);
        Player user = new Player(settings.getPlayerType(),
                getString(R.string.your_turn));
        ComputerPlayer computer = ComputerPlayerFactory.create(this, opponent,
                user.getColor());

        if (user.isWhite()) {
            startNewGame(settings, user, computer);
        } else {
            startNewGame(settings, computer, user);
        }

        // starts the computer
        if (computer.needsMove()) {
            EventBus.getDefault().post(new TurnEvent());
        }
    }

    /**
     * Both sides are humans with fixed colours and names, so no computer player exists and results
     * are not recorded in statistics.
     */
    private void startTwoPlayerGame() {

        TSAdProxy.getInstance().showAD(this);

        Player user1 = new Player(Player.Color.WHITE, getString(R.string.player_white));
        Player user2 = new Player(Player.Color.BLACK, getString(R.string.player_black));

        startNewGame(SettingsProvider.getSettings(this), user1, user2);
    }

    /**
     * The subtitle is read from GameState after startGame, so the fragment must have set up the
     * new game's current player by then.
     */
    private void startNewGame(GameSettings settings, Player white, Player black) {
        boardPresenter.startGame(settings, white, black);

        // update subtitle
        setSubtitle(getGameState().getCurrentPlayer().getName());

        boardView.resumeAnimations();

        boardView.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For KEYCODE_MENU on API 16 with the checked manufacturer string, the key down is
        // swallowed; onKeyUp then opens the options menu itself.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
                && Build.MANUFACTURER.compareTo("LGE") == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
                && Build.MANUFACTURER.compareTo("LGE") == 0) {
            // Opens the menu on key up, paired with the swallowed key down above.
            openOptionsMenu();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * On a computer turn, the progress bar is shown and the fragment is asked for a move. On a
     * human turn, the bar is hidden, and the info dialog appears when GameUtil.infoEnabled is set
     * and the state reports that player as winner.
     */
    public void onEventMainThread(TurnEvent event) {
        GameState state = getGameState();
        Player currentPlayer = state.getCurrentPlayer();
        setSubtitle(currentPlayer.getName());
        if (currentPlayer.isComputer()) {
            showProgress();
            boardPresenter.requestComputerMove();
        } else {
            hideProgress();

            if (GameUtil.infoEnabled && state.isWinner(currentPlayer)) {
                showInfoDialog();
            }
        }
        boardView.invalidate();
    }

    /**
     * Only moves with CORRECT status are animated on the board; a null move or any other status
     * leaves the screen unchanged.
     */
    public void onEventMainThread(MoveEvent event) {
        Move move = event.getMove();
        if (move != null) {
            switch (move.getStatus()) {
                case CORRECT:
                    boardView.showMove(move);
                    hideProgress();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Result codes 2, 3 and 4 choose the lost, white-won and black-won subtitles, and every other
     * code shows "you won". One second later, handleMessage shows an interstitial ad and resets
     * the game. Statistics are recorded only when a computer player exists, together with its
     * level.
     */
    public void onEventMainThread(ResultEvent event) {
        int result = event.getResult();
        int subtitle;
        switch (result) {
            case 2:
                subtitle = R.string.you_lost;
                break;
            case 3:
                subtitle = R.string.white_won;
                break;
            case 4:
                subtitle = R.string.black_won;
                break;
            default:
                subtitle = R.string.you_won;
                break;
        }
        setSubtitleRes(subtitle);

        hideProgress();
        handler.sendEmptyMessageDelayed(MSG_SHOW_RESULTS, 1000);

        ComputerPlayer computerPlayer = getGameState().getComputerPlayer();
        if (computerPlayer != null) {
            StatsRecorder recorder = new StatsRecorder();
            recorder.record(this, result, computerPlayer.getLevel());
        }
    }


    public void onEventMainThread(ResetEvent event) {
        resetGame();
    }

    /**
     * The dialog's buttons answer the request through GameState.confirmReset or declineReset.
     */
    public void onEventMainThread(ConfirmEvent event) {
        showDialogFragment(new ConfirmActionDialog());
    }

    @Override
    public void onRuleSelected(String rule) {
        GameSettings settings = SettingsProvider.fromRules(rule);
        GameUtil.saveSettings(this, settings);
        resetGame();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setSubtitleRes(int subtitle) {
        setSubtitle(getString(subtitle));
    }

    /**
     * Without a support action bar the subtitle is silently skipped.
     */
    private void setSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    private void showInfoDialog() {
        // Also cancels a pending post-result reset, so the game is not reset behind the info
        // dialog.
        handler.removeCallbacksAndMessages(null);

        showDialogFragment(new InfoDialogFragment());
    }

    /**
     * isDestroyed exists only from API 17, so older devices skip the check.
     * commitAllowingStateLoss lets a dialog be shown after the state has been saved without
     * throwing, but such a dialog may not be restored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showDialogFragment(DialogFragment dialogFragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialogFragment, null);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Asks whether to start a new game. The public no-argument constructor lets the framework
     * recreate the fragment.
     */
    public static class ConfirmActionDialog extends DialogFragment implements
            DialogInterface.OnClickListener {

        public ConfirmActionDialog() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.new_game)
                    .setMessage(R.string.confirm_new_game)
                    .setPositiveButton(R.string.yes, this)
                    .setNegativeButton(R.string.no, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Assumes the host is GameActivity; the nested class can reach its private
            // getGameState.
            GameState state = ((GameActivity) getActivity()).getGameState();

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    state.confirmReset();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    state.declineReset();
                    break;
            }
        }
    }

    /**
     * Explains the info shown on a winning turn. Both buttons mark the info as seen, and the
     * settings button also opens the settings screen.
     */
    public static class InfoDialogFragment extends DialogFragment {

        public InfoDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.info_title)
                    .setMessage(R.string.info_message)
                    .setNegativeButton(R.string.settings,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    GameUtil.setInfoSeen(getContext());
                                    ((GameActivity) getActivity())
                                            .openSettings();
                                }
                            })
                    .setPositiveButton(R.string.understand,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    GameUtil.setInfoSeen(getContext());
                                }
                            });
            return builder.create();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // disable cancel on click outside
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer is closed before the chosen screen or link opens. Returning false leaves the
        // item unmarked as selected.
        drawerLayout.closeDrawer(Gravity.START);
        switch (menuItem.getItemId()) {
            case R.id.ic_drawer_settings:
                openSettings();
                break;
            case R.id.ic_drawer_statistics:
                openStatistics();
                break;
            case R.id.ic_drawer_rate:
                LinkUtil.rateApp(this);
                break;
            case R.id.ic_drawer_facebook:
                LinkUtil.openFacebook(this);
                break;
            case R.id.ic_drawer_invite:
                onInviteFriends();
                break;
            case R.id.ic_drawer_sudoku:
                LinkUtil.openSudoku(this);
                break;
            case R.id.ic_drawer_puzzle:
                LinkUtil.openPuzzle(this);
                break;
        }
        return false;
    }

    private void onInviteFriends() {
        // The shared text is the invite string formatted with this app's package name, offered
        // through a chooser.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_text, getPackageName()));
        startActivity(Intent.createChooser(intent, getString(R.string.invite)));
    }

    @Override
    public void onItemSelected(int position) {
        if (position == 5) {
            openSettings();
        } else {
            selectOpponent(position);
        }
    }

    private void selectOpponent(int position) {
        // clear board
        // The board is cleared and the progress bar hidden before the new game starts.
        boardPresenter.clearBoard();
        hideProgress();

        GameUtil.onGameStarted(this);
        startGameByLevel(position);
    }

    /**
     * Request code matched in onActivityResult next to SETTINGS_REQ_CODE.
     */
    private static final int CAPTURE_REQUEST = 113;
    // message types
    private static final int MSG_SHOW_RESULTS = 13;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_RESULTS: {
                TSAdProxy.getInstance().showInterstitialAd(this);
                resetGame();
                return true;
            }
        }
        return false;
    }
}
