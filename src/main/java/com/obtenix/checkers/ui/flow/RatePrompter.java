/*
 * Tells whether the rating prompt is due by asking RateHelper.
 */
package com.obtenix.checkers.ui.flow;

import com.obtenix.checkers.ui.rate.RateHelper;

public class RatePrompter {
    private final RateHelper helper;

    public RatePrompter(RateHelper helper) {
        this.helper = helper;
    }

    public boolean isDue() {
        return helper.isDue();
    }
}
