/*
 * Callbacks from the pattern layout for unlock success, a wrong attempt and a newly recorded
 * pattern.
 */
package com.pelmenia.zipperlock.pattern;

public interface UnlockScreenListener {

    void screenUnlocked();
    void wrongPassword();
    void passwordSaved(String pPASSWORD);

}
