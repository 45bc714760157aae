/*
 * Collects a material category and an xlsx file, then uploads the file together with the category
 * id. setUI first requires one of the user's three authentication fields to equal 3; otherwise it
 * redirects to settings and closes. The category comes from the user's profile or from the picker
 * launched with Type_Selection, and the file comes from the scanner launched with File_Selection;
 * both results arrive in onActivityResult. doUpload checks the category and then the file, posts
 * to the import endpoint with message code 104, and on success the handler opens the list screen.
 */
package com.welrizo.ui.activity.supplier.excel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.base.ScanActivity;
import com.welrizo.ui.activity.personal.PersonSettingActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelUploadActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Request codes passed to the two pickers and matched again in onActivityResult, so they must
     * differ.
     */
    public static final int Type_Selection = 0X65;
    public static final int File_Selection = 0X66;

    @ViewInject(R.id.tv_title_right)
    MaterialTextView tv_title_right;

    @ViewInject(R.id.rl_type)
    View rl_type;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_choose)
    TextView tv_choose;
    @ViewInject(R.id.tv_path)
    TextView tv_path;
    @ViewInject(R.id.tv_upload)
    TextView tv_upload;

    String file;
    /**
     * Set only by a file picker result; null means no file has been chosen yet, which both the
     * path click and doUpload check.
     */
    File currentFile;
    /**
     * Defaults to the user's conduct class in setUI and is replaced by a category picker result;
     * its id is sent as materialType.
     */
    HttpObject currentType;

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_supplier_excel_upload);
        //挂载SD卡
        try {
            // Broadcasts a media-mounted intent for the external storage directory; newer Android
            // versions reject this system broadcast with an exception, and the catch keeps that
            // from stopping screen setup.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        initTitle("上传报价表");
        setUI();
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setProgerssDismiss(500);
            // Codes 105 and 106 leave the loading view up; every other code, including 104,
            // dismisses it.
            if ((msg.what != 105)
                    && (msg.what != 106)) {
                cancelLoading();
            }
            switch (msg.what) {
                case 104:
                    HttpResultDomain resultDomain = (HttpResultDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, resultDomain)) {
                        showTips(R.drawable.tips_success, "上传成功");
                        // Waits 500 ms so the success tip is visible, then opens the list screen
                        // and closes this form.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IntentTool.startActivity(ct,
                                        ExcelManagerActivity.class);
                                finish(1000);
                            }
                        }, 500);
                    }
                    break;
                default:
                    // Any code other than 104 goes to the base class's error handling.
                    checkError(msg);
                    break;
            }
        }
    };

    @Override
    public void initTitle(String title) {
        super.initTitle(title);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("下载模版");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(IntentTool
                        .getDownloadlFileIntent(HttpServicePath.WELRIZO_TEMPLATE));
            }
        });
    }

    private void setUI() {
        // A role counts only when its auth field equals 3; with none at 3 the form's listeners are
        // not attached and the user is sent to settings.
        if (HMApp.USER.identifionAuth != 3 && HMApp.USER.businessAuth != 3
                && HMApp.USER.specialistAuth != 3) {
            showTips(R.drawable.tips_warning, "请先通过商家或者专家认证");
            IntentTool.startActivity(ct, PersonSettingActivity.class);
            finish(500);
        } else {
            // The profile's class is only a default, so a category already picked survives the
            // repeated setUI calls from onActivityResult.
            if (currentType == null) {
                currentType = HMApp.USER.conductClass;
            }

            if (currentType == null) {
                tv_type.setTextColor(0xffc3c3c3);
                tv_type.setText("选择报价材料分类");
            } else {
                // The same object is later sent to the picker in args_list, carrying the checked
                // flag and the Material parent set here.
                currentType.checked = true;
                currentType.parent = currentType
                        .getParent(EnumUtil.ObjectType.Material);
                tv_type.setTextColor(0xff333333);
                tv_type.setText(currentType
                        .getFullNameByType(EnumUtil.ObjectType.Material));
            }

            // Listeners are attached only after the auth check passes, so a user redirected to
            // settings has no active controls.
            rl_type.setOnClickListener(this);
            tv_upload.setOnClickListener(this);
            tv_choose.setOnClickListener(this);
            tv_path.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                Intent intent = new Intent(ct, MaterialActivity.class);
                intent.putExtra("args_title", "选择报价材料分类");
                // The current category is sent as a one-element list; with no category, the extra
                // is left out.
                if (currentType != null) {
                    List<HttpObject> TypeList = new ArrayList<HttpObject>();
                    TypeList.add(currentType);
                    intent.putExtra("args_list",
                            (Serializable) TypeList);
                }
                // Both extras are three-element boolean arrays that the category picker reads.
                intent.putExtra("args_singular", new boolean[]{true, true,
                        true});
                intent.putExtra("args_showCheck", new boolean[]{false, true,
                        true});
                IntentTool.startActivityForResult((Activity) ct, intent, Type_Selection);
                break;
            case R.id.tv_upload:
                doUpload();
                break;
            case R.id.tv_path:
                // Tapping the path before a file is chosen acts like the choose button; afterwards
                // it opens the chosen file in an external app, with a tip if no app can open it.
                if (currentFile == null) {
                    tv_choose.performClick();
                } else {
                    try {
                        startActivity(IntentTool.getExcelFileIntent(currentFile));
                    } catch (Exception e) {
                        showTips(R.drawable.tips_warning, "没有找到可以打开的程序");
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_choose:
                intent = new Intent(ct, ScanActivity.class);
                intent.putExtra("args_title", "请选择需要上传的文件");
                // The scanner receives the xlsx extension as its key.
                intent.putExtra("args_key","xlsx");
                IntentTool.startActivityForResult((Activity) ct, intent, File_Selection);
                break;
        }
    }

    private void doUpload() {
        // Checks run category first and then file, so a user missing both is told about the
        // category first.
        if (currentType == null) {
            showTips(R.drawable.tips_warning, "请先选择报价材料分类");
        } else if (currentFile == null) {
            showTips(R.drawable.tips_warning, "请先选择Excel文件");
        } else {
            showLoading(ct);
            Map<String, String> params = new HashMap<String, String>();
            params.put("materialType", currentType.id);
            // The file goes up by its absolute path, with the category id and the bare file name
            // as form fields; the reply returns to handler as message 104.
            params.put("fileName", currentFile.getName());
            Http2Service.uploadImage(HttpResultDomain.class,
                    HttpServicePath.ADD_MARKET_IMPORT, params,
                    currentFile.getAbsolutePath(), handler,
                    104);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Type_Selection:
                    // Expects the picker to return a non-empty list: only the first entry is used,
                    // and an empty list would throw here.
                    currentType = ((List<HttpObject>) data.getExtras().get(
                            "args_list")).get(0);
                    // setUI reruns the auth check and refreshes the label text and colour for the
                    // new category.
                    setUI();
                    break;
                case File_Selection:
                    List<File> list = (List<File>) data.getExtras().get(
                            "args_list");
                    // Only the first file is kept; an empty or missing list leaves the previous
                    // choice unchanged.
                    if (list != null && list.size() > 0) {
                        currentFile = list.get(0);
                        tv_path.setText(currentFile.getName());
                        // Switches the path text to the dark colour and relabels the choose
                        // button, matching the dark styling setUI uses for a chosen category.
                        tv_path.setTextColor(0xff333333);
                        tv_choose.setText("更换文件");
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
