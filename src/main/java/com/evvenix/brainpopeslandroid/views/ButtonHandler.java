package com.evvenix.brainpopeslandroid.views;

/**
 * Every callback does nothing by default; subclasses override only the button states they need.
 */
public abstract class ButtonHandler {
    public void upState(EslButton button) {
        // to be overridden
    }

    public void downState(EslButton button) {
        // to be overridden
    }

    public void action(EslButton button) {
        // to be overridden
    }
}
