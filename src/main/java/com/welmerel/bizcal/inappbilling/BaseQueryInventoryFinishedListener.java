/*
 * Callback invoked when an inventory refresh ends, whether it succeeded or not.
 */
package com.welmerel.bizcal.inappbilling;

public interface BaseQueryInventoryFinishedListener {

    void onQueryInventoryFinished();
}
