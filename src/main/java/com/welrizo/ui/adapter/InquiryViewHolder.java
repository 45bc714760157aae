/*
 * Binds one demand record to a list row: setContent fills the text, the image strip, an optional
 * audio button and an optional publisher section, and setShowDelete switches on an owner mode with
 * a void-out button and an edit tap. Clicks start background work through Http2Service, which
 * reports back to the handler field by message code. The audio download code plays the downloaded
 * file, and code 103 carries the result of the void-out request. The listeners read the data field
 * when they fire, so they act on the item most recently passed to setContent. A successful
 * void-out lowers the shared HMApp.USER.demandCount and asks the hosting screen to reload after
 * one second.
 */
package com.welrizo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view5.MaterialRippleLayout;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryRefer.HttpQueryDemandDetailDomain.HttpQueryDemandData;
import com.welrizo.ui.activity.demand.ReleaseBuyActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.helper.PhotoHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 求购ViewHolder
 */
public class InquiryViewHolder implements ViewHolder<HttpQueryDemandData>  {

    /**
     * Each annotated view is filled by xUtils view injection from the view with the given ID; that
     * must have happened before setShowDelete or setContent touch them.
     */
    @ViewInject(R.id.layout_item)        RelativeLayout layout_item;
    @ViewInject(R.id.tv_title)	         TextView tv_title;
    @ViewInject(R.id.tv_valid_date)      TextView tv_valid_date;           // [有效期：xxx]
    @ViewInject(R.id.tv_time)            TextView tv_time;                 // 发布时间
    @ViewInject(R.id.tv_content)	     TextView tv_content;              // 求购描述
    @ViewInject(R.id.ll_imgs)	         LinearLayout ll_imgs;
    @ViewInject(R.id.tv_desc)	         TextView tv_desc;                 // 发布人职位
    @ViewInject(R.id.tv_name)	         TextView tv_name;                 // 发布人
    @ViewInject(R.id.iv_play)	         MaterialImageView iv_play;
    @ViewInject(R.id.tv_audioTime)       TextView tv_audioTime;
    @ViewInject(R.id.layout_play)        MaterialRippleLayout layout_play;
    @ViewInject(R.id.tv_call)            MaterialTextView tv_call; //电话
    @ViewInject(R.id.tv_delete)          MaterialTextView tv_delete; //删除
    @ViewInject(R.id.layout_personInfo)  MaterialRippleLayout layout_personInfo; //个人信息背景
    @ViewInject(R.id.ll_personInfo)      RelativeLayout ll_personInfo; //个人信息
    @ViewInject(R.id.line)               View line;

    /**
     * Player obtained from RecorderUtil.getInstance for this context; both playback branches in
     * the handler go through it.
     */
    RecorderUtil ru;
    Context ct;
    boolean showDelete;
    /**
     * Item bound by the latest setContent call; click listeners read this field when they fire,
     * not a copy taken at bind time.
     */
    HttpQueryDemandData data;

    /**
     * Message code for the audio download, declared final with a constant value so it can also
     * serve as a case label in the handler.
     */
    final int REPLY_AUDIO_CODE          = 0x4F;
    /**
     * path holds the last file handed back by the download; pushID remembers the id of the last
     * item whose audio was tapped, so code 199 can rebuild that file name.
     */
    String path,pushID;

    /**
     * Only stores the context and fetches the player; the views exist only after the layout from
     * getConvertView is inflated and injected.
     */
    public InquiryViewHolder(Context context) {
        super();
        this.ct = context;
        ru = RecorderUtil.getInstance(ct);
    }

    /**
     * The delete button is made INVISIBLE rather than GONE, so it keeps its space in the row. In
     * owner mode a tap on the row opens ReleaseBuyActivity; otherwise the row's click listener is
     * removed.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        tv_delete.setVisibility(showDelete ? View.VISIBLE : View.INVISIBLE);
        if(showDelete){
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if(data!=null){
                        // The dialog only appears once an item is bound; choosing the red entry
                        // posts demandId to DELETE_DEMAND, and the reply arrives in the handler as
                        // code 103.
                        ActionSheetDialog dialog = new ActionSheetDialog(ct).builder()
                                .setTitle("是否确定设置失效？")
                                .addSheetItem("设为失效", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("demandId", data.id);
                                                String url = HttpServicePath.DELETE_DEMAND;
                                                Http2Service.doPost(HttpResultDomain.class, url, params, handler, 103);
                                            }
                                        });
                        dialog.show();
                    }
                }
            });

            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(ct, ReleaseBuyActivity.class);
                    // The whole item goes through Intent.putExtra, so HttpQueryDemandData must be
                    // Serializable or Parcelable.
                    intent.putExtra("args_obj", data);
                    IntentTool.startActivity(ct, intent);

                }
            });
        }else{
            layout_item.setOnClickListener(null);
        }
    }

    @Override
    public View getConvertView() {

        // Inflating with a null parent means the inflater does not turn the root's layout
        // attributes into layout params here.
        View convertView = LayoutInflater.from(ct).inflate(R.layout.item_inquiry, null);

        return convertView;
    }

    @Override
    public void setContent(View convertView, List<HttpQueryDemandData> list,
                           int position) {

        // Replaces the bound item; a null entry leaves every view as it was from the previous
        // binding.
        data = list.get(position);
        if(data != null){
            tv_title.setText(data.title); //求购标题
            tv_time.setText(data.time);  //发布时间
            tv_content.setText(data.content); //求购描述
            tv_valid_date.setText(data.validityTime); //有效期时间

            //设置图片布局
            PhotoHelper.setPhotoLayout(ct, ll_imgs, (int) (CompatibilityTool.SCREEN_HEIGHT * 0.9), data.images,null);

            //音频布局
            if (data.audio == null) {
                // Without an audio URL the play button is removed from the layout entirely.
                layout_play.setVisibility(View.GONE);
            } else {
                layout_play.setVisibility(View.VISIBLE);
                // Duration is shown in seconds with an s suffix, e.g. audioTime 12 gives "12s".
                tv_audioTime.setText(data.audioTime + "s");
                layout_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The id is saved alongside the download so the 199 branch can rebuild the
                        // same file name later.
                        dowonaldAudio(data.audio, data.id);
                        pushID = data.id;
                    }
                });
            }

            //个人信息
            if (data.personal != null) {
                // With a publisher, the info block, divider and call button all become visible;
                // without one all three are GONE, so a reused row does not keep the previous
                // item's section.
                layout_personInfo.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tv_call.setVisibility(View.VISIBLE);
                tv_name.setText(data.personal.personalName);
                tv_desc.setText(data.personal.getPosition());
                ll_personInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        //个人详情
                        Intent intent = new Intent(ct, PersonInfoActivity.class);
                        intent.putExtra("args_id", data.personal.personalId);
                        IntentTool.startActivity(ct, intent);
                    }
                });

                // The call button opens the same person-info screen as tapping the info block,
                // keyed by args_id.
                tv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //个人详情
                        Intent intent = new Intent(ct, PersonInfoActivity.class);
                        intent.putExtra("args_id", data.personal.personalId);
                        IntentTool.startActivity(ct, intent);
                    }
                });
            } else {
                layout_personInfo.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                tv_call.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves into the audio folder under HMApp.PATH as the item id plus .amr, e.g. id 42 gives
     * .../42.amr. It passes REPLY_AUDIO_CODE so the reply can be told apart from other messages.
     */
    public void dowonaldAudio(String url, String id) {
        String path = FileUtils.getAudioPath(HMApp.PATH) + id + ".amr";
        Http2Service.downloadAudio(ct, url, handler, REPLY_AUDIO_CODE, path);
    }

    /**
     * Created by a field initializer with the no-argument Handler constructor, so it is bound to
     * the Looper of the thread that constructs the holder; dispatchMessage is overridden, so
     * messages are handled here directly.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REPLY_AUDIO_CODE: {
                    // msg.obj is turned into the saved file's path, kept in the path field and
                    // played right away.
                    path = msg.obj.toString();
                    ru.voicePlay(path);
                }
                break;
                case 103:
                {
                    // Code 103 is the void-out reply; HttpResultTool.checkErrors decides whether
                    // it counts as success.
                    HttpResultDomain res = (HttpResultDomain) msg.obj;
                    boolean flag = HttpResultTool.checkErrors(ct, res);
                    if (flag) {
                        try {
                            // The context is cast to BusinessPersonProvideActivity. Under any
                            // other context the cast throws and the catch prints the trace, so no
                            // tip, count change or reload happens.
                            final BusinessPersonProvideActivity activity = (BusinessPersonProvideActivity)ct;
                            activity.showTips(R.drawable.tips_success, res.message);
                            // Lowers the shared user counter by one for each successful void-out.
                            HMApp.USER.demandCount --;
                            // A new Handler posts loadNewData 1000 ms later, after the success tip
                            // has been shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.loadNewData();
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                // Code 199 replays the cached file for the last tapped item by rebuilding its name
                // from pushID, without downloading again.
                case 199:
                    // 播放音频
                    ru.voicePlay(FileUtils.getAudioPath(HMApp.PATH)+pushID+".amr");
                    break;
                default:
                    break;
            }
        }
    };
}
