/*
 * Entry screen with two buttons. One opens InquiryListActivity, passing a title extra; the other
 * opens InquiryAddActivity.
 */
package com.welrizo.ui.activity.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

public class InquiryActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_checkInquiry)
    RippleButton tv_checkInquiry;
    @ViewInject(R.id.tv_startInqury)
    RippleButton tv_startInqury;

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_inquiry);
    }

    @Override
    public void initUI() {
        initTitle("智能询价");
        // The title is set before the base class's initUI runs.
        super.initUI();
        tv_checkInquiry.setOnClickListener(this);
        tv_startInqury.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent inn;
        // Dispatches by view id; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.tv_checkInquiry:
                inn = new Intent(ct, InquiryListActivity.class);
                // The list screen reads its title from the args_title extra.
                inn.putExtra("args_title", "发送的推送");
                IntentTool.startActivity(ct, inn);
                break;
            case R.id.tv_startInqury:
                IntentTool.startActivity(ct, InquiryAddActivity.class);
                break;
        }
    }
}
