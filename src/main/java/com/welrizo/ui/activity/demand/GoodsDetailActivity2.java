/*
 * Shows the detail page for one purchase request, identified by an id, display name and query type
 * passed as intent extras. intentData or onNewIntent validates those extras, and loadInitData
 * posts the id to the detail service. The shared handler receives the reply, stores it in data and
 * calls setUI, which rebuilds each section from that object. Collect, like and share buttons send
 * their own requests back through the same handler, each routed by its message code. Audio
 * playback uses a separate handler that plays the downloaded file, or the cached file on code 199.
 */
package com.welrizo.ui.activity.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.business.ad.AdTool;
import com.hm.app.sdk.business.ad.AdTool.AdOnClickCallBack;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view5.MaterialRippleLayout;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.comm.uitl.EnumUtil.ObjectType;
import com.welrizo.comm.uitl.EnumUtil.Query;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryDetail.HttpCollectionDomain;
import com.welrizo.domain.queryRefer.HttpQueryDemandDetailDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.adapter.InquiryViewHolder2;
import com.welrizo.ui.adapter.PersonalViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsDetailActivity2 extends BaseFragmentActivity {

    /**
     * Extra keys that callers must all supply; intentData and onNewIntent refuse to show the page
     * if any one is missing.
     */
    public static final String ARGS_ID = "args_id";
    public static final String ARGS_NAME = "args_name";
    public static final String ARGS_QUERY = "args_query";

    /**
     * Set only after all three extras pass the null check; args_id is the demandId sent with every
     * request from this screen.
     */
    String args_id, args_name;
    Query args_query;
    /**
     * Last successful detail reply; it is null until the first response with a non-null
     * materialType arrives, and every init method reads it without its own null check.
     */
    HttpQueryDemandDetailDomain.HttpQueryDemandData data;
    /**
     * When false, loadInitData shows the page progress bar; each call resets it to false.
     */
    boolean refresh;

    @ViewInject(R.id.iv_share)
    ImageView iv_share;
    /**
     * 收藏
     */
    @ViewInject(R.id.iv_collection)
    ImageView iv_collection;
    /**
     * 点赞
     */
    @ViewInject(R.id.iv_commend)
    ImageView iv_commend;
    /**
     * 点赞
     */
    @ViewInject(R.id.tv_commend)
    TextView tv_commend;

    @ViewInject(R.id.ll_commend)
    View ll_commend;

    @ViewInject(R.id.layout_scroll)
    ScrollView layout_scroll;

    /**
     * 幻灯片
     */
    @ViewInject(R.id.rl_slide_view)
    RelativeLayout rl_slide_view;
    /**
     * 幻灯片
     */
    @ViewInject(R.id.rl_photo)
    RelativeLayout rl_photo;

    @ViewInject(R.id.layout_play)
    MaterialRippleLayout layout_play;
    /**
     * 音频
     */
    @ViewInject(R.id.iv_play)
    MaterialImageView iv_play;
    /**
     * 音频
     */
    @ViewInject(R.id.tv_audioTime)
    TextView tv_audioTime;

    /**
     * 标题
     */
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    /**
     * 物料类别名称
     */
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    /**
     * 发布人名称
     */
    @ViewInject(R.id.tv_personalName)
    TextView tv_personalName;
    @ViewInject(R.id.rl_personal)
    RelativeLayout rl_personal;
    /**
     * 有效期
     */
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    /**
     * 说明
     */
    @ViewInject(R.id.tv_desc)
    TextView tv_desc;
    /**
     * 布局
     */
    @ViewInject(R.id.rl_sameInfo)
    RelativeLayout rl_sameInfo;
    @ViewInject(R.id.rl_samePersonal)
    RelativeLayout rl_samePersonal;
    /**
     * 同类信息
     */
    @ViewInject(R.id.tv_sameInfoCount)
    TextView tv_sameInfoCount;
    /**
     * 同类供应商
     */
    @ViewInject(R.id.tv_samePersonalCount)
    TextView tv_samePersonalCount;

    /**
     * Reads the three extras and succeeds only if none is null. On failure it shows a toast and
     * finishes, and the false return reports the failure to the caller.
     */
    @Override
    public boolean intentData() {
        Intent intent = getIntent();
        args_id = intent.getStringExtra(ARGS_ID);
        args_name = intent.getStringExtra(ARGS_NAME);
        args_query = (Query) intent.getSerializableExtra(ARGS_QUERY);
        boolean flag = args_id != null && args_name != null && args_query != null;
        if (!flag) {
            showToast("参数不完整");
            finish();
        }
        return flag;
    }

    @ViewInject(R.id.layout_material)
    LinearLayout layout_material;
    /**
     * 相关同类求购信息
     */
    @ViewInject(R.id.layout_material_list)
    LinearLayout layout_material_list;
    @ViewInject(R.id.tv_material_list)
    MaterialTextView tv_material_list;
    @ViewInject(R.id.layout_personal)
    LinearLayout layout_personal;
    /**
     * 供应商
     */
    @ViewInject(R.id.layout_personal_list)
    LinearLayout layout_personal_list;
    @ViewInject(R.id.tv_personal_list)
    MaterialTextView tv_personal_list;

    /**
     * Clears any earlier data so the click listeners ignore taps until the new detail arrives,
     * then starts the load. The title uses args_name, so it depends on intentData having filled
     * it.
     */
    @Override
    public void initUI() {
        super.initUI();
        data = null;
        initTitle(args_name + " 求购信息");
        loadInitData();
    }

    /**
     * Runs only from the detail-response case of the handler, after data has passed the
     * materialType check. It scrolls back to the top so a reloaded record does not open at the old
     * scroll position.
     */
    private void setUI() {
        initTitle(args_name + " 求购信息");
        layout_scroll.scrollTo(0, 0);
        // 标头
        initHead();
        // 背景图片
        initPhotoLayout();
        // 播放音频
        initAudio();
        // 显示信息
        initDetailLayout();
        // 供应商
        initPersonalLayout();
        // 相关采购信息
        initMaterialLayout();
    }

    /**
     * The listener checks data for null on each click, because these views stay clickable while a
     * reload is in progress. The icon and count lines below read data directly, so this method
     * runs only after a reply has been stored.
     */
    private void initHead() {
        // 分享、收藏和点赞的点击事件
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    switch (v.getId()) {
                        case R.id.iv_collection:
                            doCollection();
                            break;
                        case R.id.iv_share:
                            doShare();
                            break;
                        case R.id.ll_commend:
                            doCommend();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        iv_share.setOnClickListener(clickListener);
        iv_collection.setOnClickListener(clickListener);
        ll_commend.setOnClickListener(clickListener);

        // Shows the saved state returned by the server: a filled icon when collect is true and an
        // outline icon when it is false. The same rule applies to the like icon below.
        iv_collection.setImageResource(data.collect ? R.drawable.icon_collection_done
                : R.drawable.icon_collection_liner);
        iv_commend.setImageResource(data.commend ? R.drawable.icon_agree_liner_done
                : R.drawable.icon_agree_liner);
        tv_commend.setText(data.commendCount + "");
    }

    /**
     * Builds the image slideshow from the big URL of each image. A tap opens the preview screen
     * with the whole URL list and the tapped index.
     */
    private void initPhotoLayout() {
        // 如果不存在就不显示滚动图片
        if (data.images == null || data.images.size() <= 0) {
            rl_photo.setVisibility(View.GONE);
            return;
        }
        rl_photo.setVisibility(View.VISIBLE);
        if (data.images != null && data.images.size() > 0) {
            // Removes the slides of the previous record so that a reload from onNewIntent does not
            // stack a second slideshow.
            rl_slide_view.removeAllViews();
            // Final so the click callback can pass the same list to the preview; for three images
            // it holds three URLs, and tapping the second sends position 1.
            final ArrayList<String> urlList = new ArrayList<String>();
            for (HttpImageDomain d : data.images)
                urlList.add(d.bigUrl);
            AdTool adTool = new AdTool(ct, ScaleType.CENTER_CROP, urlList,
                    new AdOnClickCallBack() {

                        @Override
                        public void setOnAdClickListener(int pos) {
                            Intent intent = new Intent(ct,
                                    PreviewDialogActivity.class);
                            intent.putExtra("extra_photos", urlList);
                            intent.putExtra("extra_nowCurrent", pos);
                            IntentTool.startActivity(ct, intent);
                        }
                    });
            adTool.initAdView(rl_slide_view);
        }
    }

    private void initAudio() {
        // Hides the play button when there is no audio URL or the recorded length is zero seconds.
        if (data.audio == null || data.audioTime == 0) {
            layout_play.setVisibility(View.GONE);
            return;
        }
        layout_play.setVisibility(View.VISIBLE);
        tv_audioTime.setText(data.audioTime + "s");
        layout_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 播放音频
                dowonaldAudio(data.audio, data.id);
                // Remembers which record's audio was requested, so the 199 fallback in
                // audioHandler can build the cached file name from the same id.
                pushID = data.id;
            }
        });
    }

    /**
     * Fills the text fields and wires the publisher, same-type listing and same-type supplier
     * entries. Each click handler reads data when it fires, so it always uses the record that is
     * currently loaded.
     */
    private void initDetailLayout() {
        tv_title.setText(data.title);
        tv_type.setText(data.materialType
                .getFullNameByType(ObjectType.Material));
        if (data.personal == null) {
            rl_personal.setVisibility(View.GONE);
        } else {
            rl_personal.setVisibility(View.VISIBLE);
            tv_personalName.setText(data.personal.personalName);
        }
        rl_personal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ct, PersonInfoActivity.class);
                // This listener is attached even when personal is null and its row is hidden; the
                // row must stay hidden in that case, because personal is read on click.
                intent.putExtra("args_id", data.personal.personalId);
                IntentTool.startActivity(ct, intent);
            }
        });
        tv_time.setText(data.validityTime);
        tv_desc.setText(TextUtils.isEmpty(data.content) ? "无" : data.content);
        // The title and text fields below use the same alignment rule. Text that wraps to two or
        // more lines is left-aligned, and anything shorter is right-aligned. getLineCount returns
        // 0 before the view has been laid out, so an unmeasured view also gets right alignment.
        tv_title.setGravity(tv_title.getLineCount() > 1 ? Gravity.LEFT
                : Gravity.RIGHT);
        tv_type.setGravity(tv_type.getLineCount() > 1 ? Gravity.LEFT
                : Gravity.RIGHT);
        tv_desc.setGravity(tv_desc.getLineCount() > 1 ? Gravity.LEFT
                : Gravity.RIGHT);
        tv_sameInfoCount.setText(data.sameMarketCount + "");
        tv_samePersonalCount.setText(data.samePersonalCount + "");
        rl_sameInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Filter values are sent as one-element JSON array strings; an area id of 12
                // becomes ["12"].
                String args_area = "[\"" + data.area.id + "\"]";
                String args_materialType = "[\"" + data.materialType.id + "\"]";
                Intent intent = new Intent(ct, MaterialListActivity.class);
                intent.putExtra("args_title", "相关同类求购信息");
                if (!TextUtils.isEmpty(args_area)) {
                    intent.putExtra("args_area", args_area);
                }
                intent.putExtra("args_materialType", args_materialType);
                // Passes on the query type of the current page, so the related listing uses the
                // same query mode. The supplier entries below do not send it.
                intent.putExtra("args_query",
                        GoodsDetailActivity2.this.args_query);
                IntentTool.startActivity((Activity) ct, intent);
            }
        });
        rl_samePersonal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String args_area = "[\"" + data.area.id + "\"]";
                String args_materialType = "[\"" + data.materialType.id + "\"]";
                Intent intent = new Intent(ct, SupplierListActivity.class);
                intent.putExtra("args_title", "相关同类供应商");
                if (!TextUtils.isEmpty(args_area)) {
                    intent.putExtra("args_area", args_area);
                }
                intent.putExtra("args_materialType", args_materialType);
                IntentTool.startActivity((Activity) ct, intent);
            }
        });
    }

    /**
     * Handles a new detail request sent to this same instance. The extras go through the same null
     * check as intentData, but the fields are replaced only when all three are present. A valid
     * intent shows a loading dialog and fetches the new record, and the handler then redraws the
     * page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String args_id = intent.getStringExtra(ARGS_ID);
        String args_name = intent.getStringExtra(ARGS_NAME);
        Query args_query = (Query) intent.getSerializableExtra(ARGS_QUERY);
        boolean flag = args_id != null && args_name != null && args_query != null;
        if (!flag) {
            showToast("参数不完整");
            finish();
        } else {
            this.args_id = args_id;
            this.args_name = args_name;
            this.args_query = args_query;
            showLoading(ct);
            loadInitData();
        }
    }

    /**
     * Adds one supplier row per recommended personal entry. Each holder receives the whole list
     * and its own index, and the section is hidden when the list is null or empty.
     */
    private void initPersonalLayout() {
        if (data.recommendPersonal == null
                || data.recommendPersonal.size() == 0) {
            layout_personal.setVisibility(View.GONE);
            return;
        }
        layout_personal.setVisibility(View.VISIBLE);
        // Clears rows from an earlier record before adding new ones; without this, reloading would
        // append a duplicate set of suppliers.
        layout_personal_list.removeAllViews();
        for (int i = 0; i < data.recommendPersonal.size(); i++) {
            View convertView = inflater.inflate(
                    R.layout.item_demand_main_supplier, null);
            PersonalViewHolder holder = new PersonalViewHolder(ct);
            ViewUtils.inject(holder, convertView);
            holder.setContent(convertView, data.recommendPersonal, i);
            layout_personal_list.addView(convertView);
        }
        tv_personal_list.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String args_area = "[\"" + data.area.id + "\"]";
                String args_materialType = "[\"" + data.materialType.id + "\"]";
                // 查看全部供应商
                Intent intent = new Intent(ct, SupplierListActivity.class);
                intent.putExtra("args_title", "相关同类供应商");
                if (!TextUtils.isEmpty(args_area)) {
                    intent.putExtra("args_area", args_area);
                }
                intent.putExtra("args_materialType", args_materialType);
                IntentTool.startActivity((Activity) ct, intent);
            }
        });
    }

    /**
     * Same pattern as the supplier section, for recommended purchase requests. InquiryViewHolder2
     * supplies its own row view instead of the layout being inflated here.
     */
    private void initMaterialLayout() {
        if (data.recommendMaterial == null
                || data.recommendMaterial.size() == 0) {
            layout_material.setVisibility(View.GONE);
            return;
        }
        layout_material.setVisibility(View.VISIBLE);
        layout_material_list.removeAllViews();
        for (int i = 0; i < data.recommendMaterial.size(); i++) {
            InquiryViewHolder2 holder = new InquiryViewHolder2(ct);
            View contentView = holder.getConvertView();
            ViewUtils.inject(holder, contentView);
            holder.setContent(contentView, data.recommendMaterial, i);
            layout_material_list.addView(contentView);
        }
        tv_material_list.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String args_area = "[\"" + data.area.id + "\"]";
                String args_materialType = "[\"" + data.materialType.id + "\"]";
                Intent intent = new Intent(ct, MaterialListActivity.class);
                intent.putExtra("args_title", "相关同类求购信息");
                if (!TextUtils.isEmpty(args_area)) {
                    intent.putExtra("args_area", args_area);
                }
                intent.putExtra("args_materialType", args_materialType);
                intent.putExtra("args_query",
                        GoodsDetailActivity2.this.args_query);
                IntentTool.startActivity((Activity) ct, intent);
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_goodsdetail2);
    }

    /**
     * Posts the stored args_id as demandId. The reply arrives in handler under code 100, which is
     * where the loading indicators are dismissed.
     */
    @Override
    protected void loadInitData() {
        if (!refresh) {
            setLoadProgerss(true);
        }
        refresh = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("demandId", args_id + "");
        Http2Service.doPost(HttpQueryDemandDetailDomain.class,
                HttpServicePath.QUERY_DEMAND_DETAIL, params, handler, 100);
    }

    /**
     * 分享
     */
    private void doShare() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("demandId", args_id + "");
        params.put("type", "4");
        data.share.share_url = HttpServicePath.SHARE_DEMAND;
        data.share.share_params = params;
        ShareTool.show(ct, data.share, handler);
    }

    /**
     * Request codes for collect and like; they differ from 100 and 100000 so the single handler
     * can tell the replies apart.
     */
    final int HTTP_COLLECT = 1000;
    final int HTTP_COMMAND = 1001;
    /**
     * 收藏
     */
    private void doCollection() {
        // The same endpoint is called for both saving and unsaving. The server's status in the
        // reply decides which icon the handler shows.
        showLoading(ct);
        Map<String, String> params = new HashMap<String, String>();
        params.put("demandId", args_id + "");
        Http2Service.doPost(HttpCollectionDomain.class,
                HttpServicePath.COLLECT_DEMAND, params, handler, HTTP_COLLECT);
    }

    /**
     * 点赞
     */
    private void doCommend() {
        showLoading(ct);
        Map<String, String> params = new HashMap<String, String>();
        params.put("demandId", args_id + "");
        Http2Service.doPost(HttpCollectionDomain.class,
                HttpServicePath.COMMEND_DEMAND, params, handler, HTTP_COMMAND);
    }

    /**
     * Every response from this screen arrives here. The indicators are dismissed first so no path
     * leaves a spinner showing, and any unknown code is passed to checkError.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setProgerssDismiss();
            cancelLoading();
            switch (msg.what) {
                case 100:
                    HttpQueryDemandDetailDomain bean = (HttpQueryDemandDetailDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, bean)) {
                        data = bean.data;
                        // A reply without a material type is treated as unusable. The page is
                        // closed at this point, because setUI and the related-list clicks depend
                        // on materialType.
                        if (data.materialType == null) {
                            showTips(R.drawable.tips_error, "无效数据");
                            finish();
                        } else {
                            setUI();
                        }
                    }
                    break;
                // 分享结果
                case 100000:
                    HttpResultDomain shareData = (HttpResultDomain) msg.obj;
                    showTips(
                            shareData.status == 0 ? R.drawable.tips_success
                                    : R.drawable.tips_warning,
                            shareData.message);
                    break;
                case HTTP_COLLECT:
                    // This local name hides the activity's data field for the rest of this case,
                    // so data here means the collection reply, not the loaded detail.
                    HttpCollectionDomain data = (HttpCollectionDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, data)) {
                        // 成功颜色
                        showTips(R.drawable.tips_success, data.message);
                        iv_collection
                                .setImageResource(data.data.status ? R.drawable.icon_collection_done
                                        : R.drawable.icon_collection_liner);
                        // Keeps the user's saved-item total in step without reloading the profile:
                        // it goes up by one on save and down by one on unsave.
                        if (data.data.status)
                            HMApp.USER.collectCount++;
                        else
                            HMApp.USER.collectCount--;
                    }
                    break;
                case HTTP_COMMAND:
                    HttpCollectionDomain data2 = (HttpCollectionDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, data2)) {
                        // 成功颜色
                        showTips(R.drawable.tips_success, data2.message);
                        iv_commend
                                .setImageResource(data2.data.status ? R.drawable.icon_agree_liner_done
                                        : R.drawable.icon_agree_liner);
                        // The like count is taken from the server reply rather than added up
                        // locally, so repeated taps cannot drift from the server total.
                        tv_commend.setText(data2.data.count + "");
                    }
                    break;
                default:
                    checkError(msg);
                    break;
            }
        }

    };

    /**
     * Message code that the audio download uses to report success; audioHandler checks it against
     * code 199.
     */
    final int REPLY_AUDIO_CODE = 79;

    RecorderUtil ru = RecorderUtil.getInstance(ct);
    String path;

    /**
     * Downloads into the audio folder under a name built from the record id, so an id of 55 is
     * saved as 55.amr. audioHandler plays the result.
     */
    public void dowonaldAudio(String url, String ID) {
        showLoading(ct);
        String pathAndId = FileUtils.getAudioPath(HMApp.PATH) + ID + ".amr";
        Http2Service.downloadAudio(ct, url, audioHandler, REPLY_AUDIO_CODE,
                pathAndId);
    }

    String pushID;
    /**
     * Separate from the main handler so audio codes cannot be confused with request codes. Code 79
     * carries the saved file path in msg.obj.
     */
    Handler audioHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            cancelLoading();
            switch (msg.what) {
                case REPLY_AUDIO_CODE:
                    path = msg.obj.toString();
                    ru.voicePlay(path);
                    break;
                // 下载失败时播放本地已有文件
                case 199:
                    // Rebuilds the same file name that dowonaldAudio used, taking the id from
                    // pushID, so a file downloaded earlier can still be played.
                    ru.voicePlay(FileUtils.getAudioPath(HMApp.PATH) + pushID
                            + ".amr");
                    break;
            }
        }
    };
}
