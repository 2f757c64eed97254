/*
 * Draws GameState's board and turns taps into moves. A first tap selects a piece with a legal
 * move, and a second tap posts a MoveEvent built by GameState.check. showMove slides a piece along
 * a move's path, and the move is applied to GameState, which passes the turn, only when that
 * animation ends. The game counter saved in showMove and the released flag stop a stale or
 * cancelled animation from applying its move.
 */
package com.obtenix.checkers.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obtenix.checkers.GameState;
import com.obtenix.checkers.event.ConfirmEvent;
import com.obtenix.checkers.event.MoveEvent;
import com.obtenix.checkers.move.Move;
import com.obtenix.checkers.util.PrefUtil;

import de.greenrobot.event.EventBus;

public class DraughtsBoardImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
    private AnimationDrawable explosion;
    private Move moving;
    private int[] exploded = {};
    private int sel = -1;
    private int game;
    private boolean released;
    /**
     * c is the square size; ox and oy are the offsets that center the 8×8 board in the view.
     */
    private float c, ox, oy;

    public DraughtsBoardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The duration covers the whole move rather than each step, so a three-step jump moves
        // faster per step.
        anim.setDuration(250);
        anim.addUpdateListener(a -> invalidate());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                Move m = moving;
                // Cleared before apply so that the next draw takes the piece from the updated
                // board.
                moving = null;
                GameState s = GameState.getInstance();
                // Cancel also runs this listener, so released and the game counter keep a
                // cancelled or outdated move from being applied.
                if (m != null && !released && game == s.getGame()) {
                    exploded = m.getCaptured();
                    if (explosion != null && exploded.length > 0) {
                        // Stopped first so that start replays it from the first frame even if it
                        // is still running.
                        explosion.stop();
                        explosion.start();
                    }
                    s.apply(m);
                }
                invalidate();
            }
        });
    }

    public ValueAnimator getMoveDraughtAnimation() {
        return anim;
    }

    public void setAnimationExplosion(AnimationDrawable d) {
        explosion = d;
        d.setOneShot(true);
        // Unless this callback is set and verifyDrawable accepts the drawable, its frame changes
        // would not redraw the view.
        d.setCallback(this);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == explosion || super.verifyDrawable(who);
    }

    public void showMove(Move m) {
        sel = -1;
        moving = m;
        game = GameState.getInstance().getGame();
        // For example, a path of three squares animates from 0 to 2, one unit per step.
        anim.setFloatValues(0, m.getPath().length - 1);
        anim.start();
    }

    public void resumeAnimations() {
        sel = -1;
        invalidate();
    }

    public void releaseResources() {
        // Set before cancel, so the end listener that cancel triggers skips applying the move.
        released = true;
        anim.cancel();
        if (explosion != null) {
            explosion.stop();
            explosion.setCallback(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 1080×1400 view gives c = 135, ox = 0 and oy = 160.
        c = Math.min(w, h) / 8f;
        ox = (w - 8 * c) / 2;
        oy = (h - 8 * c) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event is consumed so that ACTION_UP arrives, but only ACTION_UP acts.
        if (e.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        GameState s = GameState.getInstance();
        // floor keeps taps left of or above the board negative; a plain cast would turn -0.5 into
        // 0 and hit the edge row.
        int col = (int) Math.floor((e.getX() - ox) / c), row = (int) Math.floor((e.getY() - oy) / c);
        if (!s.isPlaying()) {
            EventBus.getDefault().post(new ConfirmEvent());
        } else if (!s.isComputerTurn() && !anim.isRunning() && col >= 0 && col < 8 && row >= 0 && row < 8) {
            int sq = row * 8 + col, from = sel;
            for (Move m : s.getMoves()) {
                if (m.getFrom() == sq) {
                    sel = sq;
                }
            }
            // If the tap left an existing selection unchanged, it names the target. For example,
            // select 42 and tap 33, which has no move of its own, and check(42, 33) is posted;
            // tapping the selected piece again posts check(42, 42).
            if (sel == from && from >= 0) {
                sel = -1;
                EventBus.getDefault().post(new MoveEvent(s.check(from, sq)));
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas cv) {
        super.onDraw(cv);
        GameState s = GameState.getInstance();
        int[] b = s.getBoard();
        boolean[] mark = new boolean[64];
        // Hints appear only when the help preference is on, on a human turn, with nothing
        // animating.
        if (moving == null && s.isPlaying() && !s.isComputerTurn() && PrefUtil.isHelpEnabled()) {
            for (Move m : s.getMoves()) {
                mark[m.getFrom()] = true;
            }
        }
        for (int i = 0; i < 64; i++) {
            float x = ox + i % 8 * c, y = oy + i / 8 * c;
            paint.setColor(i == sel ? 0xFF4CAF50 : mark[i] ? 0xFF5C8FC4
                    : (i / 8 + i % 8) % 2 == 1 ? 0xFF8B5A2B : 0xFFF0D9B5);
            cv.drawRect(x, y, x + c, y + c, paint);
            // The moving piece is left off its start square and drawn separately; captured pieces
            // stay on the board until the move is applied.
            if (moving == null || i != moving.getFrom()) {
                piece(cv, b[i], x, y);
            }
        }
        if (moving != null) {
            int[] p = moving.getPath();
            float f = (Float) anim.getAnimatedValue();
            // Clamped because the value ends at path.length-1. For a path of 3, f = 2 gives k = 1
            // and f = 1, so the piece sits on p[2]; f = 1.5 puts it halfway between p[1] and p[2].
            int k = Math.min((int) f, p.length - 2);
            f -= k;
            piece(cv, b[p[0]], ox + (p[k] % 8 * (1 - f) + p[k + 1] % 8 * f) * c,
                    oy + (p[k] / 8 * (1 - f) + p[k + 1] / 8 * f) * c);
        }
        if (explosion != null && explosion.isRunning()) {
            // One drawable is reused and moved onto each captured square before it is drawn.
            for (int q : exploded) {
                int x = (int) (ox + q % 8 * c), y = (int) (oy + q / 8 * c);
                explosion.setBounds(x, y, (int) (x + c), (int) (y + c));
                explosion.draw(cv);
            }
        }
    }

    private void piece(Canvas cv, int v, float x, float y) {
        if (v == 0) {
            return;
        }
        float h = c / 2;
        paint.setColor(v > 0 ? 0xFFFAFAFA : 0xFF1E1E1E);
        cv.drawCircle(x + h, y + h, h * 0.8f, paint);
        if (v == 2 || v == -2) {
            paint.setColor(0xFFFFC107);
            cv.drawCircle(x + h, y + h, h * 0.4f, paint);
        }
    }
}
