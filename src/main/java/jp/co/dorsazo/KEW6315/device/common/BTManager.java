/*
 * Reports a type and discovery state; detection starts and cancels with an Android Context.
 */
package jp.co.dorsazo.KEW6315.device.common;

import android.content.Context;

public interface BTManager {
    int Type();
    boolean isDiscovering();
    boolean detect(Context context);
    boolean cancel(Context context);
}
