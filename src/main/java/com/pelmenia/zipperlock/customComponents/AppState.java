package com.pelmenia.zipperlock.customComponents;

/**
 * Whether one of the app's screens is in front. Screens mark it visible in onResume and hidden when
 * the user leaves (onUserLeaveHint). It starts hidden.
 */
public class AppState {

    private static AppState instance;

    private boolean mVisible;

    public static AppState getInstance() {
        if (instance == null) instance = new AppState();
        return instance;
    }

    public void SetVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean IsVisible() {
        return mVisible;
    }
}
