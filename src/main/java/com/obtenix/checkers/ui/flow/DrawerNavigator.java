/*
 * Wraps a DrawerLayout so callers can close its start-edge drawer.
 */
package com.obtenix.checkers.ui.flow;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

public class DrawerNavigator {
    private final DrawerLayout drawer;

    public DrawerNavigator(DrawerLayout drawer) {
        this.drawer = drawer;
    }

    public void close() {
        drawer.closeDrawer(Gravity.START);
    }
}
