/*
 * Callback that receives the view id of the dialog button that was pressed.
 */
package com.pelmenia.zipperlock.customComponents;

public interface OnDialogClickInterface {
    void onDialogItemClick(int id);
}
