/*
 * Form for a buy request: material type, title, a needed-by date, photos, an optional voice
 * recording and notes. When a demand is passed in for editing, the form is prefilled from it. Type
 * picking and photo picking are started on the host activity, whose onActivityResult calls setType
 * and doPhoto back on this fragment. Processed photo paths and the save response both arrive
 * through one shared handler. Saving sends the fields, the photo paths and the recording in one
 * upload, then opens the user's own supply/demand list and finishes the host. Publishing is
 * allowed only when identifionAuth or businessAuth equals 3.
 */
package com.welrizo.ui.activity.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.MaterialTypeTool;
import com.welrizo.comm.tool.TimeTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryRefer.HttpQueryDemandDetailDomain;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalIdentityActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonalCertificationActivity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;
import com.welrizo.ui.helper.VoiceHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布求购fragment
 */
public class ReleaseBuyFragment extends BaseFragment implements View.OnClickListener {
    //控件
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    @ViewInject(R.id.tv_type)
    TextView tv_type;

    @ViewInject(R.id.ed_title)
    EditText ed_title;

    @ViewInject(R.id.ll_time)
    LinearLayout ll_time;
    @ViewInject(R.id.tv_tips)
    TextView tv_tips;
    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.iv_add)
    MaterialImageView iv_add;
    @ViewInject(R.id.ll_imgList)
    LinearLayout ll_imgList;

    @ViewInject(R.id.iv_addVoice)
    MaterialImageView iv_addVoice;
    @ViewInject(R.id.iv_startPlay)
    MaterialImageView iv_startPlay;
    @ViewInject(R.id.ll_play)
    LinearLayout ll_play;
    @ViewInject(R.id.ll_re_recording)
    LinearLayout ll_re_recording;
    @ViewInject(R.id.tv_readerTime)
    TextView tv_readerTime;

    @ViewInject(R.id.ed_otherSummary)
    EditText ed_otherSummary;
    @ViewInject(R.id.bt_addpush)
    RippleButton bt_addpush;
    //其他
    final int Type_Selection = 0x65;
    /**
     * Chosen material type. It stays null until it is picked or loaded from data, and doSave
     * refuses to submit while it is null.
     */
    HttpObject currentType;
    /**
     * Demand being edited, read from the arguments; when present, doSave adds its id to the save
     * parameters.
     */
    HttpQueryDemandDetailDomain.HttpQueryDemandData data;
    /**
     * Local paths of processed photos, appended by handler message 13 and uploaded by doSave.
     */
    List<String> imgUpPath = new ArrayList<String>();
    /**
     * month is 1-based, January being 1, as shown in tv_time and as sent in the save parameters. A
     * zero value means unset, and ll_time fills it from today.
     */
    int year, month, day;
    RecorderUtil voice;
    String voicepath;
    /**
     * Recording length text from the recorder callback. It is sent as audioTime only after a
     * recording has completed.
     */
    String audioTime;
    @Override
    protected View initView(LayoutInflater inflater) {
        // Arguments are set only by ReleaseBuyActivity when it is editing an existing demand.
        if (getArguments() != null) {
            data = (HttpQueryDemandDetailDomain.HttpQueryDemandData) getArguments().getSerializable("args_obj");
        }
        return inflater.inflate(R.layout.frg_release_buy, null);
    }

    @Override
    protected void setUI() {
        if (data != null) {
            currentType = MaterialTypeTool.getObjByPid(data.materialType.id);
            tv_type.setText(currentType == null ? "" : currentType.getFullNameByType(EnumUtil.ObjectType.Material));
            ed_title.setText(data.title);
            ed_otherSummary.setText(data.content);
            year = data.year;
            month = data.month;
            day = data.day;
        } else {
            // A new request defaults to one month from today, and Calendar.add clamps month-end
            // days. The +1 converts Calendar's 0-based month, so a computed MONTH of 3 is stored
            // as 4.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, 1);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DAY_OF_MONTH);
        }
        tv_time.setText(String.format("%d-%d-%d", year, month, day));

        // The recorder's getOutPath() supplies the file used both for playback and for the upload.
        voice = RecorderUtil.getInstance(ct); //实例化语音录制工具类
        // The tip shows only when neither status is 3. Tapping it opens each certification screen
        // that is still missing, which can be both.
        if (HMApp.USER.identifionAuth != 3 && HMApp.USER.businessAuth != 3) {
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (HMApp.USER.identifionAuth != 3) {
                        IntentTool.startActivity(ct, BasciPersonalIdentityActivity.class);//身份认证
                    }

                    if (HMApp.USER.businessAuth != 3) {
                        Intent incertification = new Intent(ct, BusinessPersonalCertificationActivity.class);
                        incertification.putExtra("args_query_id", HMApp.USER.personalId);
                        incertification.putExtra("args_title", "商家认证");
                        incertification.putExtra("args_type", "1");
                        IntentTool.startActivity(ct, incertification);
                    }
                }
            });
        } else {
            tv_tips.setVisibility(View.GONE);
        }


        ll_type.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_addVoice.setOnClickListener(this);
        iv_startPlay.setOnClickListener(this);
        bt_addpush.setOnClickListener(this);
        ll_play.setOnClickListener(this);
        ll_re_recording.setOnClickListener(this);
        bt_addpush.setOnClickListener(this);
    }

    /**
     * Called by the host after the picker returns; a null type clears the label.
     */
    public void setType(HttpObject type) {
        currentType = type;
        tv_type.setText(currentType == null ? "" : currentType.getFullNameByType(EnumUtil.ObjectType.Material));
    }

    /**
     * The loading indicator shown here is closed by the handler once FileHelper posts its result.
     */
    public void doPhoto(int requestCode, Intent data) {
        showLoading(ct);
        FileHelper.doPhoto(requestCode, data, handler);
    }

    /**
     * Serves both photo processing and the save upload. Messages 105 and 106 leave the loading
     * indicator showing, and every other message closes it.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            setProgerssDismiss();
            if (msg.what != 105 && msg.what != 106) {
                cancelLoading();
            }
            switch (msg.what) {
                case 13:
                    if (msg.obj == null) {
                        showToast("图片处理失败");
                        break;
                    }
                    // The helper may deliver a single path as a String or several paths as a List,
                    // and both forms are appended.
                    if (msg.obj instanceof List) {
                        @SuppressWarnings("unchecked")
                        ArrayList<String> list = (ArrayList<String>) msg.obj;
                        for (int i = 0; i < list.size(); i++) {
                            imgUpPath.add(list.get(i));
                        }
                    } else {
                        imgUpPath.add((String) msg.obj);
                    }

                    // The thumbnail row is rebuilt from the full list each time, using 45dp cells.
                    PhotoHelper.setPhotoLayout(ct, ll_imgList, ViewTool.dip2px(ct, 45), ViewTool.dip2px(ct, 45), null, imgUpPath, iv_add);
                    // The add button hides at three or more photos and shows below that; with 2
                    // held and 1 added, the size becomes 3 and it hides.
                    if (imgUpPath.size() > 2) {
                        iv_add.setVisibility(View.GONE);
                    } else if (imgUpPath.size() < 3) {
                        iv_add.setVisibility(View.VISIBLE);
                    }
                    break;

                case 104:
                    // 104 is the what code doSave passes to uploadImage, so this message is the
                    // save response.
                    HttpResultDomain resultDomain = (HttpResultDomain) (msg.obj);
                    if (HttpResultTool.checkErrors(ct, resultDomain)) {
                        showTips(R.drawable.tips_success, resultDomain.message);
                        // Disabled so the form cannot be posted again during the one-second delay
                        // before leaving.
                        bt_addpush.setEnabled(false);
                        HMApp.USER.demandCount++;
                        FileUtils.destroyTakePhto();
                        //跳转
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    Intent inProvide = new Intent(ct, BusinessPersonProvideActivity.class);
                                    // The counts are copied into static fields of the target
                                    // activity before it is started.
                                    BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount;
                                    BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount;
                                    inProvide.putExtra("args_title", "我的供求");
                                    inProvide.putExtra("args_id", HMApp.USER.personalId);
                                    inProvide.putExtra("args_type", "Inquiry");
                                    IntentTool.startActivity(ct, inProvide);
                                    getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    }
                    break;
                default:
                    // Any other code goes to the base class's checkError.
                    checkError(msg);
                    break;
            }
        }

        ;
    };

    private void doSave() {
        // Same gate as the tip: unless one status is 3, no request is built and the missing
        // certification screens are opened instead.
        if (HMApp.USER.identifionAuth != 3 && HMApp.USER.businessAuth != 3) {
            if (HMApp.USER.identifionAuth != 3) {
                IntentTool.startActivity(ct, BasciPersonalIdentityActivity.class);//身份认证
            }

            if (HMApp.USER.businessAuth != 3) {
                Intent incertification = new Intent(ct, BusinessPersonalCertificationActivity.class);
                incertification.putExtra("args_query_id", HMApp.USER.personalId);
                incertification.putExtra("args_title", "商家认证");
                incertification.putExtra("args_type", "1");
                IntentTool.startActivity(ct, incertification);
            }
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // The type is checked before the title, and only the first failing check is reported.
            if (currentType == null) {
                showTips(R.drawable.tips_warning, "请选择一个材料类别");
            } else if (TextUtils.isEmpty(ed_title.getText().toString().trim())) {
                showTips(R.drawable.tips_warning, "请输入求购的标题");
            } else {
                params.put("title", ed_title.getText().toString().trim());
                params.put("materialType", currentType.id);
                params.put("year", String.valueOf(year));
                params.put("month", String.valueOf(month));
                params.put("day", String.valueOf(day));
                // Blank notes and a missing recording length are left out of the parameters rather
                // than sent empty.
                if (!TextUtils.isEmpty(ed_otherSummary.getText().toString().trim())) {
                    params.put("content", ed_otherSummary.getText().toString().trim());
                }

                if (audioTime != null) {
                    params.put("audioTime", audioTime);
                }
                if (data != null) {
                    params.put("id", data.id);
                }
                //保存操作
                showLoading(ct);
                // The photos and the recorder's output path go as files in the same request, and
                // the handler receives the result as message 104.
                Http2Service.uploadImage(HttpResultDomain.class, HttpServicePath.SAVE_DEMAND, params,
                        imgUpPath, voice.getOutPath(), handler,
                        104);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // The picker is offered 9 minus the number of held photos; with 2 held, up to 7
                // can be chosen.
                PhotoHelper.checkPhoto((Activity) ct, 0, 0, 9 - imgUpPath.size());
                break;
            case R.id.ll_play:
                voice.voicePlay(voice.getOutPath());
                break;
            case R.id.iv_startPlay:
                if (voice.getOutPath() != null) {
                    voice.voicePlay(voice.getOutPath());
                }
                break;
            // Only swaps the views back to the record button. audioTime keeps its old value until
            // a new recording completes.
            case R.id.ll_re_recording:
                ll_play.setVisibility(View.GONE);
                iv_addVoice.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_addVoice:
                // The directory is created first so the recorder can write into it.
                voicepath = PathUtil.PUSH_VOICE_PATH;
                File f = new File(voicepath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                VoiceHelper.voiceDialog(ct, 0, 0, voicepath, voice);
                // Once recording completes, the callback reveals the play row and stores the
                // length.
                VoiceHelper.setCallBack(callBack); //设置录音完成后的监听
                break;
            case R.id.bt_addpush: //发布保存
                doSave();
                break;
            case R.id.ll_type:
                Intent intent = new Intent(ct, MaterialActivity.class);
                intent.putExtra("args_title", "主营品类选择");
                if (currentType != null) {
                    List<HttpObject> TypeList = new ArrayList<HttpObject>();
                    TypeList.add(currentType);
                    intent.putExtra("args_list", (Serializable) TypeList);
                }
                intent.putExtra("args_singular", new boolean[]{true, true, true});
                intent.putExtra("args_showCheck", new boolean[]{true, true, true});
                // Started on the host activity, so the result arrives in its onActivityResult
                // under this request code, and both hosts use the same value there.
                IntentTool.startActivityForResult((Activity) ct, intent, ReleaseBuyActivity.Type_Selection);
                break;
            case R.id.ll_time:
                // Zero fields are filled from today before the picker opens, and the picker is
                // bounded to the years 2015 through 2025.
                year = year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year;
                month = month == 0 ? Calendar.getInstance().get(Calendar.MONTH) + 1 : month;
                day = day == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : day;
                TimeTool.showDate(getActivity(),
                        String.format("%d-%d-%d", year, month, day), 2015, 2025, new TimeTool.DateOnClickListener() {
                    @Override
                    public void onClick(int _year, int _month, int _day) {
                        Calendar date = Calendar.getInstance();
                        date.set(_year, _month - 1, _day);
                        Calendar today = Calendar.getInstance();
                        // today is reset to midnight while date keeps the current time of day.
                        // Picking today therefore compares later and is accepted, while any
                        // earlier day is rejected.
                        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        if (date.after(today)) {
                            year = _year;
                            month = _month;
                            day = _day;
                            tv_time.setText(String.format("%d-%d-%d", year, month, day));
                        } else {
                            showTips(R.drawable.tips_warning, "请选择一个有效的时间");
                            // A rejected date reopens the picker through the same click path.
                            ll_time.performClick();
                        }
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    /**
     * The result is the recording length as text, shown with an "s" suffix.
     */
    VoiceHelper.recordingComplete callBack = new VoiceHelper.recordingComplete() {
        @Override
        public void onComplete(String result) {
            ll_play.setVisibility(View.VISIBLE);
            iv_addVoice.setVisibility(View.GONE);
            tv_readerTime.setText(result + "s"); //将录制完成的语音时间展示出来
            //保存音频时长
            audioTime = result;
        }
    };

}
