/*
 * Base callback whose doAction does nothing until a subclass overrides it.
 */
package com.evvenix.brainpopeslandroid.views;

import android.view.View;

public class ActionHandler {
    public void doAction(View sender) {}
}
