/*
 * Shows a three-button menu for quotation spreadsheets: download the template, open the upload
 * form, or open the list of uploaded files. The activity is the click listener for all three
 * buttons and picks the action by view id in onClick.
 */
package com.welrizo.ui.activity.supplier.excel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

public class ExcelSupplierActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    @ViewInject(R.id.tv_download)
    RippleButton tv_download;

    @ViewInject(R.id.tv_upload)
    RippleButton tv_upload;

    @ViewInject(R.id.tv_manager)
    RippleButton tv_manager;

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_supplier_excel);
    }

    @Override
    public void initUI() {
        super.initUI();
        initTitle("上传报价表");

        // Each button registers this activity, so onClick needs a case for every id wired here.
        tv_download.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        tv_manager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                // The template is fetched through an intent built from its URL, which is handed to
                // whatever app accepts it.
                Intent intent = IntentTool.getDownloadlFileIntent(HttpServicePath.WELRIZO_TEMPLATE);
                startActivity(intent);
                break;

            case R.id.tv_upload:
                IntentTool.startActivity(ct, ExcelUploadActivity.class);
                break;
            case R.id.tv_manager:
                IntentTool.startActivity(ct, ExcelManagerActivity.class);
                break;
        }
    }
}
