package org.taptwo.android.widget;

/**
 * A simple listener callback interface used to notify when a scroll action
 * occurs on a given view.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(int newX, int newY);
}
