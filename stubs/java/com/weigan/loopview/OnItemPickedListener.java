/* Replacement for LoopView (com.weigan.loopview, a wheel picker), which no registry serves: written from the app's callers, only the members they use. */
package com.weigan.loopview;

/** Hands a picker dialog's result (the text picked or entered) back to the screen that opened it. */
public interface OnItemPickedListener {
    void onItemPicked(String item);
}
