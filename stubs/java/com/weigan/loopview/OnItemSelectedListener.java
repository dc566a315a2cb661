/* Replacement for LoopView (com.weigan.loopview, a wheel picker), which no registry serves: written from the app's callers, only the members they use. */
package com.weigan.loopview;

/** Told the index of the item that settles in the middle of the wheel. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
