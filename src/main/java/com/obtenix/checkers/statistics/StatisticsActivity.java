/*
 * Shows one line per computer level with the counts saved under result keys 1 and 2, which in
 * GameState's ResultEvent mean the human or the computer won.
 */
package com.obtenix.checkers.statistics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.draughts.checkers.board.classic.R;
import com.obtenix.checkers.util.GameUtil;

public class StatisticsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        SharedPreferences p = GameUtil.prefs(this);
        String[] names = getResources().getStringArray(R.array.new_game_list);
        StringBuilder sb = new StringBuilder();
        for (int level = 1; level <= 4; level++) {
            // names is indexed by 4-level, so level 1 takes the fourth entry and level 4 takes the
            // first.
            sb.append(getString(R.string.stats_line, names[4 - level],
                    p.getInt(StatsRecorder.key(1, level), 0), p.getInt(StatsRecorder.key(2, level), 0)))
                    .append('\n');
        }
        ((TextView) findViewById(R.id.statistics)).setText(sb);
    }
}
