/*
 * Contract for showing a chat notification built from an intent, title, text and ticker.
 */
package com.hm.app.sdk.tool;

import android.content.Context;
import android.content.Intent;

public interface INotificationHelper {

    void showChatNotification(Context ctx, Intent intent, String title, String text,String ticker);
}
