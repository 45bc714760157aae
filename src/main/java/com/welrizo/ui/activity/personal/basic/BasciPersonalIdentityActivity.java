/*
 * Shows the state of the user's identity card check and uploads a new card photo. initUI reads the
 * stored image URL and the review code from HMApp.USER to pick between the add prompt and the
 * photo with its status. The add and revise buttons open the photo picker; its result (request
 * 1001 or 1002) goes to FileHelper.doPhoto, which reports back through the handler as message 13.
 * That message triggers the upload, whose reply (message 104) stores the returned image URL in
 * HMApp.USER and resets the status text.
 */
package com.welrizo.ui.activity.personal.basic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.attention.HttpResultDomainIdentity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*功能：个人资料-身份证
 */
public class BasciPersonalIdentityActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_attestionStatus)
    TextView tv_attestionStatus;

    @ViewInject(R.id.iv_addIdentity)
    MaterialImageView iv_addIdentity;
    @ViewInject(R.id.tv_checkTheMap)
    MaterialTextView tv_checkTheMap;
    @ViewInject(R.id.iv_IdentityImg)
    ImageView iv_IdentityImg;
    @ViewInject(R.id.layout_prompt)
    LinearLayout layout_prompt;
    @ViewInject(R.id.bt_revise)
    RippleButton bt_revise;
    /**
     * Local path of the picked photo; set by message 13 and read by uploadIdentityImg right after,
     * so the two must run in that order.
     */
    private String upPath;

    @Override
    public void initView(Bundle bundle) {
        setSwpieBack();
        setContentView(R.layout.activity_identity);
    }

    @Override
    public void initUI() {
        System.out.println(" 身份证   " + HMApp.USER.identiftionImage);
        super.initUI();
        initTitle("身份证认证");
        iv_addIdentity.setOnClickListener(click);
        tv_checkTheMap.setOnClickListener(click);
        // With a stored image the add button and prompt are hidden and the status label is filled;
        // without one, the image view is hidden and the label keeps its layout text.
        if (HMApp.USER.identiftionImage != null) {
            iv_addIdentity.setVisibility(View.GONE);
            layout_prompt.setVisibility(View.GONE);
            iv_IdentityImg.setVisibility(View.VISIBLE);
            HMImageLoader.displayImage(HMApp.USER.identiftionImage, iv_IdentityImg, null);
            chexckAttention();
        } else {
            iv_IdentityImg.setVisibility(View.GONE);
        }
        iv_IdentityImg.setOnClickListener(click);
        bt_revise.setOnClickListener(click);
    }

    /**
     * Maps the review code to label text, colour and whether the revise button shows: codes 0 and
     * 2 show it, 1 and 3 hide it. Any other value leaves all three unchanged.
     */
    private void chexckAttention() {
        // 0待审核 1审核中 2未通过 3已认证
        if (HMApp.USER.identifionAuth == 0) {
            tv_attestionStatus.setTextColor(getResources().getColor(R.color.grey1));
            tv_attestionStatus.setText("待审核");
            bt_revise.setVisibility(View.VISIBLE);
        } else if (HMApp.USER.identifionAuth == 1) {
            tv_attestionStatus.setTextColor(getResources().getColor(R.color.blue1));
            tv_attestionStatus.setText("审核中");
            bt_revise.setVisibility(View.GONE);
        } else if (HMApp.USER.identifionAuth == 2) {
            tv_attestionStatus.setTextColor(getResources().getColor(R.color.red_text2));
            tv_attestionStatus.setText("未通过");
            bt_revise.setVisibility(View.VISIBLE);
        } else if (HMApp.USER.identifionAuth == 3) {
            tv_attestionStatus.setTextColor(getResources().getColor(R.color.grenn1));
            tv_attestionStatus.setText("已认证");
            bt_revise.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_checkTheMap:
                    // Opens a dialog with a bundled sample picture; tapping the picture or outside
                    // the dialog closes it.
                    View potoCheckLayout = inflater.inflate(R.layout.dialo_check_the_map, null);
                    final Dialog dialog = new Dialog(ct, R.style.check_dailog_style);
                    ImageView iv_img = (ImageView) potoCheckLayout.findViewById(R.id.iv_img);
                    iv_img.setImageResource(R.drawable.chexk_map);
                    iv_img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(potoCheckLayout);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    break;

                case R.id.iv_addIdentity:
                    // Passes a vertical offset of minus one sixth of the screen height; the revise
                    // button opens the same picker with 0.
                    PhotoHelper.checkPhoto((Activity) ct, 0, -CompatibilityTool.SCREEN_HEIGHT / 6);
                    break;
                case R.id.iv_IdentityImg:
                    // The preview screen takes a list of photos, so the single stored URL is
                    // wrapped in a one-item list.
                    ArrayList<String> photoList = new ArrayList<String>();
                    photoList.add(HMApp.USER.identiftionImage);
                    Intent intent = new Intent(ct, PreviewDialogActivity.class);
                    intent.putExtra("extra_photos", photoList);
                    IntentTool.startActivity(ct, intent);
                    break;

                case R.id.bt_revise:
                    PhotoHelper.checkPhoto((Activity) ct, 0, 0);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                // The photo result codes 1001 and 1002 share one path; the loading dialog shown
                // here is closed when the processed photo comes back as message 13.
                case 1002:
                    // 处理拍照或相册选取的图片
                    showLoading(ct);
                    FileHelper.doPhoto(requestCode, data, handler);
                    break;

                default:
                    break;
            }
        }
    }

    // 上传图片
    public void uploadIdentityImg() {
        // The type "2" field is sent with the photo path, and the reply comes back as message 104.
        showLoading(ct, "上传中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        Http2Service.uploadImage(HttpResultDomainIdentity.class, HttpServicePath.UPDATE_PERSONAL_IMAGE, params, upPath, handler,
            104);
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setProgerssDismiss();
            // Messages 105 and 106 leave the loading dialog open; every other message closes it
            // before its case runs.
            if (msg.what != 105 && msg.what != 106)
                cancelLoading();
            switch (msg.what) {
                case 13:
                    // A null result only shows a toast and skips the upload and preview below.
                    if (msg.obj == null) {
                        showToast("图片处理失败");
                        break;
                    }
                    if (msg.obj instanceof List) {
                        // The processed result may be a list of paths or a single path; from a
                        // list only the first is used.
                        upPath = (String) ((List) msg.obj).get(0);
                    } else {
                        upPath = (String) msg.obj;
                    }

                    // Since the loading dialog was just closed above, the upload shows its own
                    // "uploading" dialog; the local file is shown at once without waiting for the
                    // reply.
                    uploadIdentityImg();
                    HMImageLoader.displayImage("file:/" + upPath, iv_IdentityImg);
                    iv_IdentityImg.setVisibility(View.VISIBLE);
                    break;
                case 104:
                    HttpResultDomainIdentity identityImage = (HttpResultDomainIdentity) msg.obj;
                    if (HttpResultTool.checkErrors(ct, identityImage)) {
                        showTips(R.drawable.tips_success, "上传成功");
                        iv_addIdentity.setVisibility(View.GONE);
                        layout_prompt.setVisibility(View.GONE);
                        // On success the status text is set to "not verified" regardless of the
                        // stored review code, and the server's returned image URL replaces the one
                        // in HMApp.USER.
                        tv_attestionStatus.setText("未认证");
                        HMApp.USER.identiftionImage = identityImage.data;
                        // The temporary capture file is released only after a successful upload;
                        // on failure it is kept.
                        FileUtils.destroyTakePhto();

                    }

                    break;
                default:
                    checkError(msg);
                    break;
            }
        }
    };

    @Override
    protected void initTitle(String titleName) {
        super.initTitle(titleName);
    }

}
