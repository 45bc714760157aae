/*
 * Binds AbstractSpinerAdapter to CustemObject items, passing only the context to the parent
 * constructor.
 */
package com.hm.app.sdk.view.popwindow;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {


    public CustemSpinerAdapter(Context context) {
        super(context);

    }

}
