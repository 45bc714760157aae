/*
 * Global login flags, readable and writable from anywhere, plus checks that an EditText or
 * TextView currently shows no text.
 */
package com.welrizo.comm.uitl;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

public class CommUtil {

    public static boolean IS_LOGIN = false;
    public static boolean IS_IM_LOGIN = false;


    /** 判断EDITTEXT是空的 */
    public static boolean infoEditIsEmpty(EditText et){
        return TextUtils.isEmpty(et.getText().toString());
    }


    public static boolean infoTextViewIsEmpty(TextView tv){
        return TextUtils.isEmpty(tv.getText().toString());
    }

}
