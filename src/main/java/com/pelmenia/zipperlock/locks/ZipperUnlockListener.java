/*
 * Callbacks through which the lock unlocks the screen or hides and re-shows the zipper.
 */
package com.pelmenia.zipperlock.locks;

public interface ZipperUnlockListener {
    void unlockScreenZipper();
    void hideZipper();
    void showZipper();
}
