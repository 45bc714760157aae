/*
 * Wraps one public string field that toString returns as the object's text.
 */
package com.hm.app.sdk.view.popwindow;

public class CustemObject {
    public String data = "";

    @Override
    public String toString() {
        return data;
    }
}
