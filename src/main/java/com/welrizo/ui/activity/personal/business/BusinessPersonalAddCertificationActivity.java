/*
 * Lets the user add a new certification (a name plus an image) or edit one passed in through the
 * intent, and upload it. intentData reads the extras, and initUI fills the form when an existing
 * object is present. Picking an image goes through PhotoHelper and onActivityResult to FileHelper,
 * which reports back through the handler; that message stores the local path in upPath and shows a
 * preview. The title-bar button runs upCertification, which uploads through Http2Service, and the
 * same handler receives the reply under what 104. On success it opens the certification list,
 * bumps the user's count and closes this screen.
 */
package com.welrizo.ui.activity.personal.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.welrizo.domain.CertificationObject;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家以及专家
 * <p/>
 * 个人添加资质
 *
 */
public class BusinessPersonalAddCertificationActivity extends BaseFragmentActivity {

    @ViewInject(R.id.et_certificationName)
    EditText et_certificationName;

    @ViewInject(R.id.tv_checkTheMap)
    MaterialTextView tv_checkTheMap;

    @ViewInject(R.id.iv_add)
    MaterialImageView iv_add;

    @ViewInject(R.id.tv_title_right)
    MaterialTextView tv_title_right;

    @ViewInject(R.id.v_line)
    View v_line;

    @ViewInject(R.id.iv_certificationImg)
    ImageView iv_certificationImg;

    @ViewInject(R.id.bt_change)
    RippleButton bt_change;

    /**
     * Chooses the mode: null means add a new certification, non-null means edit this one, which
     * changes the title button text, the upload path and the parameters sent.
     */
    private CertificationObject args_obj;

    /**
     * Sent as the "type" parameter when adding and forwarded to the list screen afterwards;
     * intentData guarantees it is never empty.
     */
    private String args_type;
    /**
     * 上传地址
     */
    private String upPath;

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_add_certification);
    }

    /**
     * Returns true unconditionally, so a missing extra never stops the activity; an absent or
     * empty args_type becomes "2".
     */
    @Override
    public boolean intentData() {
        Intent intent = getIntent();
        this.args_title = intent.getStringExtra("args_title");
        this.args_type = intent.getStringExtra("args_type");
        args_obj = (CertificationObject) intent.getSerializableExtra("args_obj");

        if (TextUtils.isEmpty(args_type)) {
            args_type = "2";
        }

        return true;
    }

    @Override
    public void initUI() {
        super.initUI();
        initTitle(args_title);
        et_certificationName.setOnClickListener(click);
        tv_checkTheMap.setOnClickListener(click);
        iv_add.setOnClickListener(click);
        tv_title_right.setOnClickListener(click);
        bt_change.setOnClickListener(click);
        iv_certificationImg.setOnClickListener(click);

        // Edit mode shows the stored name and image straight away, hiding the add button in favour
        // of the change button, as after a fresh pick.
        if (args_obj != null) {
            et_certificationName.setText(args_obj.certificationName);
            iv_add.setVisibility(View.GONE);
            bt_change.setVisibility(View.VISIBLE);
            HMImageLoader.displayImage(args_obj.certificationImage, iv_certificationImg);
            iv_certificationImg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
        tv_title_right.setVisibility(View.VISIBLE);
        // The label tells the user whether the upload creates a new record or updates the existing
        // one.
        tv_title_right.setText(args_obj == null ? "提交" : "修改");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored; both request codes go to the same FileHelper processing,
        // which reports to the handler.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                case 1002:
                    FileHelper.doPhoto(requestCode, data, handler);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Every message first clears the progress and loading indicators, so any reply, success or
     * error, unblocks the UI before it is handled.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            setProgerssDismiss();
            cancelLoading();
            switch (msg.what) {
                // Processed image result: null means processing failed and upPath keeps its
                // previous value; a List supplies only its first entry, anything else is taken as
                // a single path String.
                case 13:
                    if (msg.obj == null) {
                        showToast("图片处理失败");
                        break;
                    }

                    if (msg.obj instanceof List) {
                        upPath = ((List<String>) msg.obj).get(0);
                    } else {
                        upPath = (String) msg.obj;
                    }


                    iv_add.setVisibility(View.GONE);
                    bt_change.setVisibility(View.VISIBLE);
                    // The local path gets a file scheme prefix so the image loader reads it from
                    // disk, not the network.
                    HMImageLoader.displayImage("file:/" + upPath, iv_certificationImg);
                    iv_certificationImg.setVisibility(View.VISIBLE);
                    break;

                // Upload reply; this is the what code passed to uploadImage in both branches of
                // upCertification.
                case 104:
                    HttpResultDomainCertification resultDomain = (HttpResultDomainCertification) msg.obj;
                    // Only a result that passes checkErrors leads to navigation; otherwise the
                    // user stays on the form with its data intact.
                    if (HttpResultTool.checkErrors(ct, resultDomain)) {
                        showTips(R.drawable.tips_success, "操作成功");
                        FileUtils.destroyTakePhto();

                        Intent incertification = new Intent(ct, BusinessPersonalCertificationActivity.class);
                        incertification.putExtra("args_query_id", HMApp.USER.personalId);
                        // With the default type "2" the list opens with the first title; any other
                        // type gets the second.
                        incertification.putExtra("args_title", args_type.equals("2")?"专家认证":"商家认证");
                        incertification.putExtra("args_type", args_type);
                        IntentTool.startActivity(ct, incertification);
                        // The local counter goes up after both an add and an edit, because both
                        // pass through this branch.
                        HMApp.USER.certCount++;
                        finish(500);

                    }

                    break;

                default:
                    checkError(msg);
                    break;
            }
        }
    };

    /**
     * One listener serves all six clickable views and dispatches on view id.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title_right:
                    upCertification();

                    break;

                case R.id.et_certificationName:
                    // Tapping the name field highlights its underline and clears the hint; nothing
                    // restores either later.
                    v_line.setBackgroundColor(getResources().getColor(R.color.blue1));
                    et_certificationName.setHint("");
                    break;


                // Previews the image at upPath as a one-item list, whatever was last picked in
                // this session.
                case R.id.iv_certificationImg:
                    ArrayList<String> photoList = new ArrayList<String>();
                    photoList.add(upPath);
                    Intent intent = new Intent(ct, PreviewDialogActivity.class);
                    intent.putExtra("extra_photos", photoList);
                    IntentTool.startActivity(ct, intent);

                    break;


                // Add and change open the same photo picker, whose result comes back through
                // onActivityResult.
                case R.id.iv_add:
                case R.id.bt_change:
                    PhotoHelper.checkPhoto((Activity) ct, 0, -CompatibilityTool.SCREEN_HEIGHT / 7);
                    break;

                // Shows a cancellable dialog with a sample certification image; tapping the image
                // or outside it closes it.
                case R.id.tv_checkTheMap:
                    View layout = inflater.inflate(R.layout.dialo_check_the_map, null);
                    final Dialog dialog = new Dialog(ct, R.style.check_dailog_style);
                    ImageView img = (ImageView) layout.findViewById(R.id.iv_img);
                    img.setImageResource(R.drawable.check_certification);
                    img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setContentView(layout);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    break;
                default:
                    break;
            }

        }
    };

    /**
     *
     * 上传认证信息
     *
     */
    private void upCertification() {
        // Checks run in order: the name must not be empty, then in add mode an image must be
        // picked; in edit mode no new image is required.
        if (TextUtils.isEmpty(et_certificationName.getText().toString())) {
            showTips(R.drawable.tips_warning, "请输入资质名称");
        } else if (args_obj == null) {
            if (upPath == null) {
                showTips(R.drawable.tips_warning, "请添加资质图片");
            } else {
                showLoading(ct);

                // The name is trimmed before sending, although the emptiness check above uses the
                // untrimmed text, so a name of only spaces passes it.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", et_certificationName.getText().toString().trim());
                params.put("type", args_type);
                Http2Service.uploadImage(HttpResultDomainCertification.class,
                        HttpServicePath.ADD_CERTIFICATION, params, upPath, handler,
                        104);
            }
        } else {
            showLoading(ct);

            // Editing sends the existing id and the name but no type, and passes upPath as it
            // stands, null if no new image was picked.
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", args_obj.id);
            params.put("name", et_certificationName.getText().toString().trim());
            Http2Service.uploadImage(HttpResultDomainCertification.class,
                    HttpServicePath.UPDATE_CERTIFICATION, params, upPath, handler,
                    104);

        }
    }

}
