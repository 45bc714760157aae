/*
 * Entry screen for inquiries with two buttons: one opens InquiryAddActivity to start a new
 * inquiry, the other opens InquiryListActivity titled "发送的推送" to review sent ones. setUI registers
 * this fragment as the click listener for both buttons.
 */
package com.welrizo.ui.activity.inquiry;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.ui.activity.base.BaseFragment;

public class InquiryFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.tv_startInqury)
    RippleButton tv_startInqury; //开始询价
    @ViewInject(R.id.tv_checkInquiry)
    RippleButton tv_checkInquiry; //查看询价

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_checkInquiry:
                // Uses the same title extra that InquiryAddActivity sends after a successful
                // upload, so both paths open the list the same way.
                Intent inn = new Intent(ct, InquiryListActivity.class);
                inn.putExtra("args_title", "发送的推送");
                IntentTool.startActivity(ct, inn);
                break;
            case R.id.tv_startInqury:
                IntentTool.startActivity(ct, InquiryAddActivity.class);
                break;
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_inquiry, null);
    }

    @Override
    protected void setUI() {
        tv_checkInquiry.setOnClickListener(this);
        tv_startInqury.setOnClickListener(this);
    }

}
