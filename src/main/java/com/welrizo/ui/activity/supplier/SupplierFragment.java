/*
 * Serves as the supply centre menu. setUI makes this fragment the click listener for three layout
 * rows and five text buttons, and onClick maps each view id to an action. Most actions start an
 * activity through IntentTool with the fragment's context ct. The download button instead starts
 * an intent built for the template file URL, and the two manage entries first copy the user's
 * market and demand counts into static fields of BusinessPersonProvideActivity.
 */
package com.welrizo.ui.activity.supplier;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.personal.business.BusinessPersonAddProvideActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.supplier.excel.ExcelManagerActivity;
import com.welrizo.ui.activity.supplier.excel.ExcelUploadActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoManagerActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoSupplierActivity;

/**
 * 供应 中心
 *
 */
public class SupplierFragment extends BaseFragment implements View.OnClickListener {

    /**
     * All eight injected views below are wired to the same onClick in setUI.
     */
    @ViewInject(R.id.layout_suplly_photo)
    RelativeLayout layout_suplly_photo;
    @ViewInject(R.id.layout_suplly_excel)
    RelativeLayout layout_suplly_excel;
    @ViewInject(R.id.layout_suplly_manager)
    RelativeLayout layout_suplly_manager;
    @ViewInject(R.id.tv_takPhoto)
    MaterialTextView tv_takPhoto;
    @ViewInject(R.id.tv_upload)
    MaterialTextView tv_upload;
    @ViewInject(R.id.tv_download)
    MaterialTextView tv_download;
    @ViewInject(R.id.tv_publish)
    MaterialTextView tv_publish;
    @ViewInject(R.id.tv_manage)
    MaterialTextView tv_manage;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // a container.
        return inflater.inflate(R.layout.frg_supplier_main, null);
    }

    @Override
    protected void setUI() {
        layout_suplly_photo.setOnClickListener(this);
        layout_suplly_excel.setOnClickListener(this);
        layout_suplly_manager.setOnClickListener(this);
        tv_takPhoto.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        tv_manage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                // Uses the fragment's own startActivity with an intent that IntentTool builds from
                // HttpServicePath.WELRIZO_TEMPLATE, unlike the other cases, which go through
                // IntentTool.startActivity.
                startActivity(IntentTool.getDownloadlFileIntent(HttpServicePath.WELRIZO_TEMPLATE));
                break;
            case R.id.tv_upload:
                IntentTool.startActivity(ct, ExcelUploadActivity.class);
                break;
            case R.id.layout_suplly_manager:
                // inProvide is declared in this case but also assigned in the tv_manage case,
                // because all cases of a switch share one scope.
                Intent inProvide;
                inProvide = new Intent(ct, BusinessPersonProvideActivity.class);
                // The counts reach the target through static fields rather than extras, so they
                // are set before the activity is started.
                BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount;
                BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount;
                inProvide.putExtra("args_title", "我的供求");
                // args_id is the signed-in user's personalId, so the list opens for that user.
                inProvide.putExtra("args_id", HMApp.USER.personalId);
                IntentTool.startActivity(ct, inProvide);
                break;
            case R.id.tv_publish:
                Intent inn = new Intent(ct,BusinessPersonAddProvideActivity.class);
                // The publish screen's title comes from the privode_title string resource.
                inn.putExtra("args_title", getResources().getString(R.string.privode_title));
                IntentTool.startActivity(ct, inn);
                break;
            // Does the same as the layout_suplly_manager case: same target, counts, title and id.
            case R.id.tv_manage:
                inProvide = new Intent(ct, BusinessPersonProvideActivity.class);
                BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount;
                BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount;
                inProvide.putExtra("args_title", "我的供求");
                inProvide.putExtra("args_id", HMApp.USER.personalId);
                IntentTool.startActivity(ct, inProvide);
                break;

            case R.id.layout_suplly_photo:
                // The photo row opens the photo manager while tv_takPhoto opens
                // PhotoSupplierActivity; in the same way, the Excel row opens the manager while
                // tv_upload opens the upload screen.
                IntentTool.startActivity(ct, PhotoManagerActivity.class);
                break;
            case R.id.tv_takPhoto:
                IntentTool.startActivity(ct, PhotoSupplierActivity.class);
                break;
            case R.id.layout_suplly_excel:
                IntentTool.startActivity(ct, ExcelManagerActivity.class);
                break;


            // Each of the eight wired views has its own case, so only other ids fall through to
            // here.
            default:
                break;
        }
    }
}
