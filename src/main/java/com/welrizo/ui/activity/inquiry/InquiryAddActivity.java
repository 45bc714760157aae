/*
 * Collects an inquiry form (material name, level, purpose, notice switch, optional text fields,
 * cost checkboxes, areas, job directions, photos and a voice recording) and uploads it in one
 * request. initUI wires the listeners and seeds the defaults and the area list. onClick opens the
 * pickers, the recorder or the submit path, and onActivityResult and the recording callback fill
 * the shared fields. addInquiry turns those fields into a parameter map and hands it, with the
 * image paths and the voice file, to Http2Service, whose reply comes back through the handler as
 * message 104. On success the handler stores and broadcasts the name, then opens the inquiry list
 * and closes this screen.
 */
package com.welrizo.ui.activity.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.materialdesign.views.Switch;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpPersonalList;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.demand.DemandFragment;
import com.welrizo.ui.activity.personal.payservice.PushServiceActivity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;
import com.welrizo.ui.helper.ViewHelper;
import com.welrizo.ui.helper.VoiceHelper;
import com.welrizo.ui.widget.RadioGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InquiryAddActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_readerTime)
    TextView tv_readerTime; // 语音时长
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.ll_employed)
    LinearLayout ll_employed; // 推送从业方向选择
    @ViewInject(R.id.ll_costSummary)
    LinearLayout ll_costSummary; // 费用说明选项
    @ViewInject(R.id.ll_imgList)
    LinearLayout ll_imgList; // 图片显示
    @ViewInject(R.id.ll_area)
    LinearLayout ll_area; // 选择地区
    @ViewInject(R.id.tv_area)
    TextView tv_area; // 选择地区
    @ViewInject(R.id.tv_employed)
    TextView tv_employed; // 推送从业方向

    @ViewInject(R.id.iv_add)
    MaterialImageView iv_add; // 添加图片
    @ViewInject(R.id.iv_addVoice)
    MaterialImageView iv_addVoice; // 添加语音

    @ViewInject(R.id.ed_name)
    EditText ed_name; // 名称
    @ViewInject(R.id.ed_summary)
    EditText ed_summary; // 推送简介
    @ViewInject(R.id.ed_count)
    EditText ed_count; // 数量
    @ViewInject(R.id.ed_brand)
    EditText ed_brand; // 品牌
    @ViewInject(R.id.ed_otherSummary)
    EditText ed_otherSummary; // 其他介绍

    @ViewInject(R.id.iv_startPlay)
    MaterialImageView iv_startPlay; // 播放语音
    @ViewInject(R.id.sw_notice)
    Switch sw_notice; // 开关
    @ViewInject(R.id.rd_level)
    RadioGroup rd_level; // 推送等级
    @ViewInject(R.id.rd_purpose)
    RadioGroup rd_purpose; // 推送目的
    @ViewInject(R.id.bt_addpush)
    RippleButton bt_addpush; // 推送
    @ViewInject(R.id.ll_play)
    LinearLayout ll_play; // 播放
    @ViewInject(R.id.ll_re_recording)
    LinearLayout ll_re_recording; // 重新录制

    final int VARIETIES_CODE = 123;
    /**
     * Request codes that onActivityResult matches to tell an area pick from a job-direction pick;
     * the codes 1001 and 1002 come from the photo flow instead.
     */
    final int AREA_CODE = 132;
    final int EMPLOYED_CODE = 321;

    /**
     * Stays null until the direction picker first returns, so jobDirection is left out of the
     * request until then.
     */
    private List<HttpQueryDirectionDomain.HttpQueryDirectionData> personalDirecation;// 从业类别
    /**
     * Starts as the same list object that DemandFragment.RegionList points to, and is replaced by
     * whatever CityActivity returns.
     */
    private List<HttpObject> areaList;        // 推送地区
    /**
     * Local paths of the chosen photos, in the order they arrived; they are sent with the upload,
     * and their count sizes the next pick.
     */
    private List<String> imgUpPath = new ArrayList<String>();
    private RecorderUtil voice;
    private String voicepath;
    /**
     * Duration in seconds, as text, from the recording callback; it stays null until a recording
     * completes, and while it is null the audioTime parameter is omitted.
     */
    private String audioTime; // 音频时长

    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            // Every message first dismisses the progress display; the loading state is cancelled
            // for all codes except 105 and 106.
            setProgerssDismiss();
            if (msg.what != 105 && msg.what != 106) {
                cancelLoading();
            }
            switch (msg.what) {
                case 104:
                    // This is the reply to the upload started in addInquiry.
                    HttpPersonalList resultDomain = (HttpPersonalList) msg.obj;
                    if (HttpResultTool.checkErrors(ct, resultDomain)) {
                        showTips(R.drawable.tips_success, resultDomain.message);
                        // Reached only when checkErrors passes: one push credit is taken from the
                        // local count, and the list screen opens one second later. setPushFrom
                        // runs right away, so it reads ed_name before the screen finishes.
                        HMApp.USER.pushCount--;
                        FileUtils.destroyTakePhto();
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent inn = new Intent(ct, InquiryListActivity.class);
                                inn.putExtra("args_title", "发送的推送");
                                IntentTool.startActivity(ct, inn);
                                finish(500);
                            }
                        }, 1000);
                        setPushFrom();
                    }
                    break;
                case 13:
                    // Processed photo paths arrive here: a List is appended whole, a single String
                    // is added as one path, and null means processing failed, so nothing changes.
                    if (msg.obj == null) {
                        showToast("图片处理失败");
                        break;
                    }
                    if (msg.obj instanceof List) {
                        @SuppressWarnings("unchecked")
                        ArrayList<String> list = (ArrayList<String>) msg.obj;
                        for (int i = 0; i < list.size(); i++) {
                            imgUpPath.add(list.get(i));
                        }
                    } else {
                        imgUpPath.add((String) msg.obj);
                    }
                    // 图片设置
                    PhotoHelper.setPhotoLayout(ct, ll_imgList,
                            ViewTool.dip2px(ct, 45), ViewTool.dip2px(ct, 45),
                            null, imgUpPath, iv_add);
                    // The add button hides once three or more paths are held; for example, two
                    // held plus one new gives three and hides it. Below three it shows again.
                    if (imgUpPath.size() > 2)
                        iv_add.setVisibility(View.GONE);
                    else if (imgUpPath.size() < 3)
                        iv_add.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Any other code is handed to checkError.
                    checkError(msg);
                    break;
            }
        }
    };

    public void setPushFrom() {
        // Saves the submitted name and the current time in preferences under the push-from keys,
        // then broadcasts a "push" intent with type "pushFrom" for any registered receivers.
        SharedPreferencesTool.setEditor(ct, PathUtil.SP_PUSH_FROM, ed_name.getText().toString());
        SharedPreferencesTool.setEditor(ct, PathUtil.SP_PUSH_FROM_TIME, System.currentTimeMillis());
        Intent intent = new Intent("push");
        intent.putExtra("type", "pushFrom");
        sendBroadcast(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inquiry_add);
    }

    @Override
    public void initUI() {
        super.initUI();
        initTitle("智能询价");
        // Default radio selections, so level and purpose already have text when addInquiry reads
        // them.
        rd_level.setCheckedText("普通");
        rd_purpose.setCheckedText("采购");
        ll_area.setOnClickListener(this);
        ll_employed.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_addVoice.setOnClickListener(this);
        iv_startPlay.setOnClickListener(this);
        bt_addpush.setOnClickListener(this);
        ll_play.setOnClickListener(this);
        ll_re_recording.setOnClickListener(this);

        voice = RecorderUtil.getInstance(ct);
        areaList = DemandFragment.RegionList;
        // The label shows the first area's full name, with "等" appended when more than one area is
        // chosen; for example, three areas give the first name plus "等".
        if (areaList != null && areaList.size() > 0)
            tv_area.setText(areaList.get(0).getFullNameByType(EnumUtil.ObjectType.Area)
                    + (areaList.size() > 1 ? "等" : ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Asks for at most 9 minus the paths already held; for example, 2 held allows 7
                // more.
                PhotoHelper.checkPhoto((Activity) ct, 0, 0,
                        9 - imgUpPath.size());
                break;
            case R.id.ll_play:
                voice.voicePlay(voice.getOutPath());
                break;
            case R.id.iv_startPlay:
                // Playback only starts when the recorder has an output path.
                if (voice.getOutPath() != null)
                    voice.voicePlay(voice.getOutPath());
                break;
            case R.id.ll_re_recording:
                // Only swaps the views back so the record button reappears; the recorder output
                // and audioTime are left as they are.
                ll_play.setVisibility(View.GONE);
                iv_addVoice.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_addVoice:
                // 录音路径
                voicepath = PathUtil.PUSH_VOICE_PATH;
                File f = new File(voicepath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // 录音
                VoiceHelper.voiceDialog(ct, 0, 0, voicepath, voice);
                VoiceHelper.setCallBack(callBack);
                break;
            case R.id.ll_area:
                Intent inn = new Intent(ct, CityActivity.class);
                inn.putExtra("args_title", "推送区域选择");
                // Passes the current selection to the picker; the result comes back under
                // AREA_CODE.
                inn.putExtra("args_list", (Serializable) areaList);
                inn.putExtra("args_singular", new boolean[]{true, true, false});
                inn.putExtra("args_showCheck", new boolean[]{false, true, true});
                IntentTool.startActivityForResult((Activity) ct, inn, AREA_CODE);
                break;
            case R.id.ll_employed:
                Intent inDirecation = new Intent(ct, DirectionActivity.class);
                inDirecation.putExtra("args_title", "选择推送从业方向");
                // This is null on the first visit, before any direction has been picked.
                inDirecation.putExtra("args_list", (Serializable) personalDirecation);
                inDirecation.putExtra("args_singular", false);
                IntentTool.startActivityForResult((Activity) ct, inDirecation, EMPLOYED_CODE);
                break;
            case R.id.bt_addpush:
                // The button goes straight to upload once a name is present; the payment dialogs
                // are a separate path.
                checkPush();
                break;
        }
    }

    private void checkPush() {
        // Only the name is required. When it is empty, the field gets focus and the keyboard, and
        // the form scrolls to the top so the field is visible.
        if (ViewHelper.isEmpty(ed_name)) {
            showTips(R.drawable.tips_warning, "请输入材料名称");
            ed_name.requestFocus();
            ViewTool.showSoftInput(ed_name);
            scrollView.scrollTo(0, 0);
        } else {
            addInquiry();
        }
    }

    /**
     * 确认推送付费
     */
    public void PushArticle() {
        String one = "<font color=#9d9d9d>即将扣除您账户中:</font>";
        String two = "<font color=#9d9d9d>询价推送服务:-</font><font color=#ff8224>1</font><font color=#9d9d9d>条</font>";
        // The remaining count is read from HMApp.USER.pushCount at the moment the dialog is built.
        String three = "<font color=#9d9d9d>当前剩余:</font><font color=#ff8224>" + HMApp.USER.pushCount
                + "</font><font color=#9d9d9d>条</font>";
        showPushPay("确认支付", one, two, three);
    }

    /**
     * 前往购买付费
     */
    public void payPushArticle() {
        // Fixed text for a zero balance; accepting this dialog opens PushServiceActivity instead
        // of uploading.
        String one = "<font color=#9d9d9d>当前剩余:-</font><font color=#ff8224>0</font><font color=#9d9d9d>条</font>";
        String two = "<font color=#9d9d9d>发布本次推送至少需要</font>";
        String three = "<font color=#9d9d9d>\"推送服务\"</font><font color=#ff8224>1</font><font color=#9d9d9d>条</font>";
        showPushPay("前往购买", one, two, three);
    }

    public void showPushPay(final String accept, String one, String two, String three) {
        View contentView = inflater.inflate(R.layout.include_pay_push, null);

        TextView tv_one = (TextView) contentView.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) contentView.findViewById(R.id.tv_two);
        TextView tv_three = (TextView) contentView.findViewById(R.id.tv_three);

        // Html.fromHtml turns the font tags into coloured spans, so parts of each line take
        // different colours.
        tv_one.setText(Html.fromHtml(one));
        tv_two.setText(Html.fromHtml(two));
        tv_three.setText(Html.fromHtml(three));

        final Dialog dialog = new Dialog(ct, "支付", contentView);
        dialog.show();
        dialog.setOnCancelButtonClickListener("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnAcceptButtonClickListener(accept, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The accept label itself selects the action: "确认支付" uploads via addInquiry,
                // "前往购买" opens PushServiceActivity, and any other label only closes the dialog.
                if (accept.equals("确认支付")) {
                    addInquiry();
                } else if (accept.equals("前往购买")) {
                    IntentTool.startActivity(ct, PushServiceActivity.class);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a bracketed list of the checked boxes' labels, each in quotes; for example, checked
     * "A" and "B" give ["A","B"]. With none checked it returns an empty string, so costSummary is
     * not sent. Every child of ll_costSummary must be a CheckBox, or the cast fails.
     */
    private String getCheckBoxText(){
        String text = "[";
        for (int i = 0; i < ll_costSummary.getChildCount(); i++) {
            CheckBox cb = (CheckBox) ll_costSummary.getChildAt(i);
            if (cb.isChecked()) {
                text += "\"" + cb.getText() + "\",";
            }
        }
        // A length of 1 means only "[" was written; otherwise the trailing comma is cut and "]" is
        // added.
        if (text.length() == 1) {
            text = "";
        } else {
            text = text.substring(0, text.length() - 1) + "]";
        }
        return text;
    }

    public void addInquiry() {
        // The loading shown here is cancelled by the handler when the reply with code 104 arrives.
        showLoading(ct);
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", ed_name.getText().toString().trim());
        params.put("level", rd_level.getCheckedRadioButtonText());
        params.put("purpose", rd_purpose.getCheckedRadioButtonText());
        // notice is sent as "1" when the switch is on and "0" when it is off.
        String notice =sw_notice.isCheck() ? "1" : "0";
        params.put("notice", notice);
        // The optional text fields are sent trimmed, and only when ViewHelper.isEmpty reports them
        // non-empty.
        if (!ViewHelper.isEmpty(ed_summary))
            params.put("summary", ed_summary.getText().toString().trim());
        if (!ViewHelper.isEmpty(ed_count))
            params.put("count", ed_count.getText().toString().trim());
        if (!ViewHelper.isEmpty(ed_brand))
            params.put("brand", ed_brand.getText().toString().trim());
        if (!ViewHelper.isEmpty(ed_otherSummary))
            params.put("otherSummary", ed_otherSummary.getText().toString().trim());

        String costSummary = getCheckBoxText();
        if (!TextUtils.isEmpty(costSummary)) {
            params.put("costSummary", costSummary);
        }
        // Only the ids of areas and directions are sent, serialized by GsonUtil; an empty but
        // non-null list is still sent.
        if (areaList != null)
            params.put("assess",  GsonUtil.toJson(convertList(areaList)));
        if (personalDirecation != null)
            params.put("jobDirection",GsonUtil.toJson( convertList2(personalDirecation)));
        if (audioTime != null)
            params.put("audioTime", audioTime);

        // One request carries the fields, every image path and the recorder's output path; its
        // reply is posted to the handler with what set to 104.
        Http2Service.uploadImage(HttpPersonalList.class, HttpServicePath.ADD_PUSH, params, imgUpPath, voice.getOutPath(), handler, 104);
    }


    /**
     * Keeps the ids in list order; addInquiry checks for null before calling this and
     * convertList2.
     */
    public List<String> convertList(List<HttpObject> list){
        List<String> idList = new ArrayList<>();
        for (HttpObject obj : list) {
            idList.add(obj.id);
        }
        return idList;
    }


    public List<String> convertList2(List<HttpQueryDirectionDomain.HttpQueryDirectionData> list){
        List<String> idList = new ArrayList<>();
        for (HttpQueryDirectionDomain.HttpQueryDirectionData obj : list) {
            idList.add(obj.id);
        }
        return idList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent intent) {
        // Cancelled pickers are ignored, so earlier selections stay in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                case 1002: // 拍照或选取的图片
                    showLoading(ct);
                    // The handler is passed in so the processed paths can come back as a message;
                    // case 13 there appends them.
                    FileHelper.doPhoto(requestCode, intent, handler);
                    break;
                case AREA_CODE:
                    // Replaces the stored list. An empty result clears the selection sent on
                    // upload but keeps the old label, because the label only changes for a
                    // non-empty list.
                    areaList = (List<HttpObject>) intent.getExtras().get("args_list");
                    if (areaList != null && areaList.size() > 0)
                        tv_area.setText(areaList.get(0).getFullNameByType(EnumUtil.ObjectType.Area)
                                + (areaList.size() > 1 ? "等" : ""));
                    break;
                case EMPLOYED_CODE:
                    // Same pattern for directions: the label shows the first name, plus "等" when
                    // several are chosen.
                    personalDirecation = (List<HttpQueryDirectionDomain.HttpQueryDirectionData>) intent.getExtras().get("args_list");
                    if (personalDirecation != null && personalDirecation.size() > 0)
                        tv_employed.setText(personalDirecation.get(0).getName()
                                + (personalDirecation.size() > 1 ? "等" : ""));
                    break;
            }
        }
    }

    /**
     * Runs when a recording ends: it hides the record button, shows the play row with the duration
     * in seconds, and keeps that value for the audioTime parameter.
     */
    private VoiceHelper.recordingComplete callBack = new VoiceHelper.recordingComplete() {

        @Override
        public void onComplete(String result) {
            ll_play.setVisibility(View.VISIBLE);
            iv_addVoice.setVisibility(View.GONE);
            tv_readerTime.setText(result + "s");
            audioTime=result;

        }
    };


}
