/*
 * Callbacks reporting whether the promoted-app list loaded or failed.
 */
package com.pelmenia.zipperlock.promotion;

import java.util.ArrayList;

public interface ReadingDataFinished {
    void onSuccess(ArrayList<MoreAppsItem> items);

    void onFailed();
}
