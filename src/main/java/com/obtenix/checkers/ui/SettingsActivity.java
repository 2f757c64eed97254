/*
 * Hosts the settings screen under a toolbar with an up arrow. Leaving through up or back goes
 * through finish, which always reports RESULT_OK, and GameActivity then compares the old and new
 * settings.
 */
package com.obtenix.checkers.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.draughts.checkers.board.classic.R;
import com.dalnevan.ads.sdk.TSAdProxy;
import com.dalnevan.ads.sdk.Utils.OtherUtil;

public class SettingsActivity extends AppCompatActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
		OtherUtil.setInnerContext(this);


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);

			// Shown only when the toolbar produced an action bar.
			TSAdProxy.getInstance().showAdForMultiActivity(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            // The up arrow closes the screen through finish, so the result is still set.
            case android.R.id.home:
                finish();
                return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same menu-key handling as the game screen: key down is swallowed, and key up opens the
        // options menu.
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
            openOptionsMenu();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void finish() {
        // When this activity is embedded in a parent, the result is set on the parent instead,
        // because the caller reads the parent's result.
        Intent intent = new Intent();
        if (getParent() == null) {
            setResult(RESULT_OK, intent);
        } else {
            getParent().setResult(RESULT_OK, intent);
        }
        super.finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        OtherUtil.activityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OtherUtil.activityResume(this);
        OtherUtil.setInnerContext(this);
    }

}
