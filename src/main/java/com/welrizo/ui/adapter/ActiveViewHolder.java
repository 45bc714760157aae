/*
 * Binds one feed post (HttpActiveData) into a list row. setContent stores the post and its display
 * flags in fields and fills the header and action bar. setLayoutByType then has a per-type inner
 * holder inflate a body into layout_content, and setBottom draws the counters and the like/comment
 * section. Like, comment, share, hide and delete each send a POST through Http2Service. Every
 * reply comes back to the single handler field, keyed by its what code, and the handler edits the
 * stored post in place before redrawing counters and lists. The outer @ViewInject fields are never
 * injected inside this class, so they must already be bound to the row before setContent runs.
 */
package com.welrizo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.activity.BaseFragmentActivity;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.share_lib.ShareTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.StringTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.domain.queryBlog.HttpCommentDomain;
import com.welrizo.domain.queryDetail.HttpCollectionDomain;
import com.welrizo.ui.activity.active.ActiveDetailActivity;
import com.welrizo.ui.activity.active.ActiveFragment;
import com.welrizo.ui.activity.active.ActiveListInterface;
import com.welrizo.ui.activity.demand.GoodsDetailActivity;
import com.welrizo.ui.activity.demand.GoodsDetailActivity2;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.helper.DialogHelper;
import com.welrizo.ui.helper.PhotoHelper;
import com.welrizo.ui.widget.MTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one row at a time. data, convertView and the three flags are overwritten by
 * each setContent call, so later network replies act on the post bound most recently.
 */
public class ActiveViewHolder implements ViewHolder<HttpActiveDomain.HttpActiveData> {

    /**
     * Header, action-bar and comment-area views of the row. The ids are resolved by xUtils
     * injection onto this object, not by findViewById calls here.
     */
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.layout_head)
    RelativeLayout layout_head;
    @ViewInject(R.id.layout_item)
    View layout_item;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_desc)
    TextView tv_desc;
    @ViewInject(R.id.tv_time)
    TextView tv_time;

    /**
     * Action bar. tv_delete is shown only to the poster, and only when the host activity
     * implements ActiveListInterface.
     */
    @ViewInject(R.id.tv_agree)
    MaterialTextView tv_agree;
    @ViewInject(R.id.tv_comment)
    MaterialTextView tv_comment;
    @ViewInject(R.id.tv_share)
    MaterialTextView tv_share;
    @ViewInject(R.id.tv_delete)
    MaterialTextView tv_delete;
    /**
     * Opens the hide/block action sheet. It is made INVISIBLE, which keeps its space, for the
     * user's own posts and for the "root" poster id.
     */
    @ViewInject(R.id.iv_setting)
    MaterialImageView iv_setting;

    /**
     * 动态详情
     */
    @ViewInject(R.id.layout_content)
    LinearLayout layout_content;

    /**
     * 评论 评论列表，视图
     */
    @ViewInject(R.id.latyout_comm)
    LinearLayout latyout_comm;
    /**
     * Holds the comma-joined names of users who liked the post; hidden whenever there are no names
     * or showCommend is false.
     */
    @ViewInject(R.id.latyout_commend)
    LinearLayout latyout_commend;
    @ViewInject(R.id.tv_commend_list)
    TextView tv_commend_list;
    /**
     * Wraps ll_comment_list and the more link; shown only when showComment is true and comments
     * exist, or after a comment reply rebuilds the list.
     */
    @ViewInject(R.id.latyout_comment)
    LinearLayout latyout_comment;
    /**
     * Child rows are rebuilt from data.comments on every bind and after a comment reply. It is
     * cleared before each rebuild so rows never accumulate.
     */
    @ViewInject(R.id.ll_comment_list)
    LinearLayout ll_comment_list;
    /**
     * Visible when the server count exceeds the comments actually loaded in data.comments.
     */
    @ViewInject(R.id.tv_commend_list_more)
    TextView tv_commend_list_more;

    /**
     * Must be an Activity that is also a BaseFragmentActivity. The constructor casts it both ways
     * and throws ClassCastException otherwise.
     */
    Context ct;

    /**
     * The post currently bound. Handler replies mutate it directly (counts, like state, lists), so
     * the row and the adapter's item share the changes.
     */
    HttpActiveDomain.HttpActiveData data;//数据
    View convertView;
    /**
     * These three flags are stored so that refresh, setBottom and updateComment can re-apply them
     * after a network reply without a new setContent call.
     */
    boolean showBottom;//是否显示底部
    boolean showCommend;//是否显示点赞列表
    boolean showComment;//是否显示评论列表

    /**
     * Its runtime type steers navigation. An ActiveDetailActivity.ListAdapter means the row is
     * already on the detail screen, so body taps do not reopen the detail, and comment replies
     * refresh the whole adapter. An ActiveFragment.ListAdapter is refreshed after a successful
     * share.
     */
    BaseAdapter adapter;

    BaseFragmentActivity activity;

    /**
     * Pixel width handed to the photo layouts, fixed at construction.
     */
    int width;

    /**
     * Returns the post last passed to setContent or refresh; null until one of them has run.
     */
    public HttpActiveDomain.HttpActiveData getData() {
        return data;
    }

    /**
     * Reads the screen metrics once. The holder therefore keeps the width it had at creation even
     * if the display later changes.
     */
    public ActiveViewHolder(Context ct, BaseAdapter adapter) {
        this.ct = ct;
        this.adapter = adapter;
        activity = (BaseFragmentActivity) ct;
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)ct).getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Example: a 1080 px wide screen at density 3, where 81 dp becomes 243 px, leaves 1080 -
        // 243 = 837 px.
        width = metric.widthPixels - ViewTool.dip2px(ct, 81);
    }

    @Override
    public View getConvertView() {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the list. Each call returns a new, uninjected row.
        return LayoutInflater.from(ct).inflate(R.layout.item_active_main, null);
    }

    @Override
    public void setContent(View convertView, List<HttpActiveDomain.HttpActiveData> list, int position) {
        // List path: showBottom false chains down to showCommend and showComment false, so the
        // action bar and the like/comment section are off.
        setContent(convertView, list.get(position), false);
    }

    public void setContent(View convertView, HttpActiveDomain.HttpActiveData data, boolean showBottom) {
        setContent(convertView, data, showBottom, false);
    }

    /**
     * A single flag drives both lists: showComment is passed as showCommend as well.
     */
    public void setContent(View convertView, HttpActiveDomain.HttpActiveData data, boolean showBottom, boolean showComment) {
        setContent(convertView, data, showBottom, showComment, showComment);
    }

    /**
     * Redraws only the counters, delete button and like/comment section for the new post. The
     * header, the body and the flags from the last setContent are left as they were.
     */
    public void refresh(HttpActiveDomain.HttpActiveData data) {
        this.data = data;
        setBottom();
    }

    /**
     * Runs at the end of setContent and from refresh. It draws the counters from data first, then
     * hands the stored flags to setLayoutComm.
     */
    private void setBottom() {
        if (activity instanceof ActiveListInterface) {
            // HMApp.USER must be non-null with a non-null personalId, since equals is called on
            // it.
            tv_delete.setVisibility(HMApp.USER.personalId.equals(data.personal.personalId) ? View.VISIBLE : View.GONE);
        }
        // Example: commendCount 12 gives 赞(12); zero or a negative count gives plain 赞.
        tv_agree.setText("赞" + (data.commendCount > 0 ? "(" + data.commendCount + ")" : ""));
        Drawable drawable = ct.getResources().getDrawable(data.commend ? R.drawable.icon_agree_done : R.drawable.icon_agree);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are first given
        // the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_agree.setCompoundDrawables(drawable, null, null, null);
        // Text colour flips with the like state, together with the icon.
        tv_agree.setTextColor(data.commend ? 0xffc9c9c9 : 0xff81c2f8);

        tv_comment.setText("评论" + (data.commentCount > 0 ? "(" + data.commentCount + ")" : ""));

        // When the action bar is off, only like, comment and share are hidden. tv_delete stays
        // under the owner check above.
        if (!showBottom) {
            tv_agree.setVisibility(View.GONE);
            tv_comment.setVisibility(View.GONE);
            tv_share.setVisibility(View.GONE);
        }
        setLayoutComm(showCommend, showComment);
    }

    /**
     * Null data returns before any field is assigned, so the row keeps showing its previous post
     * and the holder keeps its old state.
     */
    public void setContent(View convertView, HttpActiveDomain.HttpActiveData data, boolean showBottom, boolean showCommend, boolean showComment) {
        if (data == null) {
            return;
        }
        this.data = data;
        this.convertView = convertView;
        this.showBottom = showBottom;
        this.showCommend = showCommend;
        this.showComment = showComment;

        // One listener shared by the five header and action views; it dispatches on the clicked
        // view's id.
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.layout_head:
                        Intent intent = new Intent(ct, PersonInfoActivity.class);
                        // args_id carries the poster's personalId to the profile screen.
                        intent.putExtra("args_id", data.personal.personalId);
                        IntentTool.startActivity(ct, intent);
                        break;
                    case R.id.tv_agree:
                        doAgree();
                        break;
                    case R.id.tv_comment:
                        // A null replayId makes this a top-level comment rather than a reply.
                        showComment(null, "输入评论");
                        break;
                    case R.id.tv_share:
                        share();
                        break;
                    case R.id.tv_delete:
                        doDelete();
                        break;
                }
            }
        };

        tv_name.setText(data.personal.personalName);//名字
        //头像
        HMImageLoader.displayImage(data.personal.portrait, iv_head,
                data.personal.isMan() ? R.drawable.iv_head_man : R.drawable.iv_head_woman);
        tv_time.setText(data.time);//时间

        // The hide/block sheet is offered only for other people's posts. The literal "root" is
        // compared as a poster id.
        if (HMApp.USER.personalId.equals(data.personal.personalId) || "root".equals(data.personal.personalId)) {
            iv_setting.setVisibility(View.INVISIBLE);
        } else {
            iv_setting.setVisibility(View.VISIBLE);
            iv_setting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ActionSheetDialog(ct).builder()
                            .addSheetItem("屏蔽Ta的动态", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // "1" and "2" are the two type codes documented on
                                    // doAllowBlog, passed through unchanged.
                                    doAllowBlog(data.personal.personalId, "1");
                                }
                            })
                            .addSheetItem("不让Ta看我的动态", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    doAllowBlog(data.personal.personalId, "2");
                                }
                            })
                            .show();
                }
            });
        }
        
        //点赞
        tv_agree.setText("赞" + (data.commendCount > 0 ? "(" + data.commendCount + ")" : ""));
        // This is the same like-state drawing that setBottom repeats at the end of this method.
        Drawable drawable = ct.getResources().getDrawable(data.commend ? R.drawable.icon_agree_done : R.drawable.icon_agree);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_agree.setCompoundDrawables(drawable, null, null, null);
        tv_agree.setTextColor(data.commend ? 0xffc9c9c9 : 0xff81c2f8);

        //评论
        tv_comment.setText("评论" + (data.commentCount > 0 ? "(" + data.commentCount + ")" : ""));

        // The poster's position text goes under the name.
        tv_desc.setText(data.personal.getPosition());//个人信息

        // Listeners are reassigned on every bind, because the same row views may be shown again
        // for another post.
        tv_delete.setOnClickListener(clickListener);
        tv_agree.setOnClickListener(clickListener);
        tv_comment.setOnClickListener(clickListener);
        tv_share.setOnClickListener(clickListener);
        layout_head.setOnClickListener(clickListener);

        // The body is rebuilt after the header. Its inner holder inflates a fresh layout into
        // layout_content for this post's type.
        setLayoutByType(data.type);

        // Counters and the like/comment section are drawn last, using the flags stored above.
        setBottom();
    }

    /**
     * 屏蔽
     * @param type 1屏蔽Ta的动态  2不让Ta看我的动态
     */
    private void doAllowBlog(String id, String type) {
        // The loading indicator stays up until dispatchMessage cancels it when the DO_ALLOW_BLOG
        // reply arrives.
        activity.showLoading(ct);
        Map<String, String> params = new HashMap<String, String>();
        params.put("otherPersonalId", id);
        params.put("type", type);
        Http2Service.doPost(HttpResultDomain.class, HttpServicePath.ALLOW_BLOG, params, handler, DO_ALLOW_BLOG);
    }

    /**
     * 设置 评论 点赞 视图
     */
    private void setLayoutComm(boolean showCommend, boolean showComment) {
        // When both flags are false nothing here runs, so latyout_comm keeps whatever visibility
        // and listener it already had.
        if (showCommend || showComment) {
            latyout_comm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inside the detail screen's adapter the tap does nothing, so the detail
                    // screen is not stacked on itself.
                    if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                        Intent intent = new Intent(ct, ActiveDetailActivity.class);
                        intent.putExtra("args_id", data.id);
                        IntentTool.startActivity(activity, intent);
                    }
                }
            });
            // Both sections start hidden and are reopened only when their flag and data allow it.
            // A reused row therefore drops a section left by the previous post.
            latyout_commend.setVisibility(View.GONE);
            latyout_comment.setVisibility(View.GONE);
            //有点赞或评论时
            if ((data.commends == null || data.commends.size() == 0) && (data.comments == null || data.comments.size() == 0)) {
                latyout_comm.setVisibility(View.GONE);
                return;
            }
            latyout_comm.setVisibility(View.VISIBLE);

            // Example: names X and Y build "X , Y , ". Cutting the last three characters removes
            // the trailing " , " and leaves "X , Y".
            if (showCommend && data.commends != null && data.commends.size() > 0) {
                String users = "";
                for (User user : data.commends) {
                    users += user.personalName + " , ";
                }
                tv_commend_list.setText(users.subSequence(0, users.length() - 3));
                latyout_commend.setVisibility(View.VISIBLE);
            }

            if (showComment && data.comments != null && data.comments.size() > 0) {
                // Cleared first so that rebinding the same row does not append duplicate comment
                // rows.
                ll_comment_list.removeAllViews();
                for (final HttpActiveDomain.HttpActiveData.HttpComment comment : data.comments) {
                    View view = LayoutInflater.from(ct).inflate(R.layout.item_comment_list, null);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    MTextView tv_label = (MTextView) view.findViewById(R.id.tv_label);

                    String content = "", name = "";
                    String color = "#5477A7";
                    String colorBlack = "#212121";

                    // name and content are built in step: name is plain text, content is coloured
                    // HTML, one run each for commenter, optional reply target and full-width
                    // colon.
                    name += comment.getCreatePersonalName();
                    content += "<font size=\"3\" color=\"" + color + "\">" + comment.getCreatePersonalName() + "</font>";
                    // A null replayPersonalName marks a top-level comment, which shows only the
                    // commenter.
                    if (comment.replayPersonalName != null) {
                        content += "<font size=\"3\" color=\"" + colorBlack + "\"> 回复 </font>";
                        content += "<font size=\"3\" color=\"" + color + "\">" + comment.replayPersonalName + "</font>";

                        name += " 回复 " + comment.replayPersonalName;
                    }
                    content += "<font size=\"3\" color=\"" + colorBlack + "\">：</font>";

                    name += "：";
                    tv_name.setText(Html.fromHtml(content));
                    String temp = "";
                    // name is the plain-text twin of the HTML in tv_name. The comment body gets 2
                    // × getWordCount(name) leading &nbsp; entities: a count of 3 gives six. If the
                    // name or reply markup above changes, name must change the same way.
                    for (int i = 0, count = StringTool.getWordCount(name); i < count * 2; i++) {
                        temp += "&nbsp;";
                    }

                    // The padding entities sit inside the same black font run as the comment text.
                    tv_label.setMText(Html.fromHtml("<font size=\"3\" color=\"#212121\">" + temp + comment.content + "</font>"));
                    ll_comment_list.addView(view);

                    // Tapping the name line opens the commenter's profile. Tapping the body opens
                    // a reply dialog, and a long press offers copying.
                    tv_name.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //详情
                            Intent intent = new Intent(ct, PersonInfoActivity.class);
                            intent.putExtra("args_id", comment.getCreatePersonalId());
                            IntentTool.startActivity(ct, intent);
                        }
                    });
                    tv_label.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The reply is addressed to the commenter's id, and the dialog hint
                            // names them.
                            showComment(comment.getCreatePersonalId(), "回复 " + comment.getCreatePersonalName());
                        }
                    });
                    //复制
                    tv_label.setOnLongClickListener(DialogHelper.showCopyLongClickListener(activity, comment.content));
                }
                // Example: commentCount 25 with 10 loaded comments shows the more link; 10 with 10
                // loaded hides it.
                tv_commend_list_more.setVisibility(data.commentCount > data.comments.size() ? View.VISIBLE : View.GONE);
                latyout_comment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据动态类型加载
     * @param type 动态类型
     */
    private void setLayoutByType(int type) {
        // Types not listed, including 0, keep the default ViewHolder1, so every post gets a body.
        // A new holder and new body views are created on each bind and are not kept.
        ActiveHolder holder = new ViewHolder1();
        switch (type) {
            case 1:
                holder = new ViewHolder1();
                break;
            case 2:
                holder = new ViewHolder2();
                break;
            case 3:
            // Types 3, 4, 7 and 8 share one holder and layout. ViewHolder3_4 branches on data.type
            // for its label text and its tap target.
            case 4:
            case 7://市场
            case 8:
                holder = new ViewHolder3_4();
                break;
            case 5:
                holder = new ViewHolder5();
                break;
            case 6:
                holder = new ViewHolder6();
                break;
        }
        // init must run before setContent, because setContent uses the views that init injects.
        holder.init();
        holder.setContent();
    }

    /**
     * The type parameter T is unused by both methods; implementations read the outer data field
     * directly.
     */
    public interface ActiveHolder<T> {
        void init();
        void setContent();
    }

    /**
     * 分享
     */
    private void share() {
        // "type" starts as "4". On a successful platform share, onComplete overwrites it in this
        // same map with that platform's code.
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogId", data.id);
        params.put("type", "4");

        // data.share must be non-null. Its url and params are overwritten on every share, so the
        // report afterwards goes to SHARE_BLOG for this post's id.
        data.share.share_url = HttpServicePath.SHARE_BLOG;
        data.share.share_params = params;
        com.welrizo.comm.tool.ShareTool.show(ct, data.share, handler, new ShareTool.ShareListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Completions arriving within 3000 ms of the last recorded one are dropped.
                // shareTime is a static field, so the window spans all holders. Example: a second
                // callback 1200 ms after the first returns here.
                if (com.welrizo.comm.tool.ShareTool.shareTime != 0 && System.currentTimeMillis() - com.welrizo.comm.tool.ShareTool.shareTime < 3000) {
                    return;
                }
                com.welrizo.comm.tool.ShareTool.shareTime = System.currentTimeMillis();

                // Only eCode 200 counts as success and triggers the report to the server.
                if (eCode == 200) {
                    if (data.share.share_params != null) {
                        // Platforms not listed below keep "1".
                        String type = "1";
                        switch (platform) {
                            case WEIXIN_CIRCLE:
                                type = "5";
                                break;
                            case WEIXIN:
                                type = "1";
                                break;
                            case QZONE:
                                type = "6";
                                break;
                            case QQ:
                                type = "3";
                                break;
                            case SINA:
                                type = "2";
                                break;
                        }

                        activity.showLoading(ct);

                        // Replaces the "4" set in share() inside the shared params map.
                        data.share.share_params.put("type", type);
                        // The what code 100000 routes the reply to the share case in the handler.
                        Http2Service.doPost(HttpResultDomain.class, data.share.share_url, data.share.share_params, handler, 100000);
                    }
                }
            }

            @Override
            public void doSelf() {
                // In-app share path. The typed text is put into the same params as "content" and
                // posted to the same url. Empty input is sent as an empty string; showComment, by
                // contrast, rejects empty input.
                final DialogHelper.DialogComment dialog = new DialogHelper.DialogComment(ct, "提交", "请输入分享内容");
                dialog.setCommentClicker(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = dialog.ed_comment.getText().toString().trim();

                        dialog.cancel();

                        data.share.share_params.put("content", content);

                        activity.showLoading(ct);

                        String share_url = data.share.share_url;
                        Map<String, String> share_params = data.share.share_params;
                        Http2Service.doPost(HttpResultDomain.class, share_url, share_params, handler, 100000);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 指定动态类型补充view
     */
    class ViewHolder1 implements ActiveHolder<HttpActiveDomain.HttpActiveData> {

        /**
         * Type 1 and fallback body: plain text with an expandable marker and a photo grid.
         */
        @ViewInject(R.id.tv_content)
        TextView tv_content;
        @ViewInject(R.id.tv_all)
        TextView tv_all;
        @ViewInject(R.id.ll_photo)
        LinearLayout ll_photo;

        @Override
        public void init() {
            // The old body is removed first, because inflate with attachToRoot true appends to
            // layout_content.
            layout_content.removeAllViews();
            View v = LayoutInflater.from(ct).inflate(R.layout.item_active_main_1, layout_content, true);
            // Injection runs against the inflated body only, so these ids are looked up there and
            // not in the whole row.
            ViewUtils.inject(this, v);//注解ui
        }

        @Override
        public void setContent() {
            //设置content
            if (!TextUtils.isEmpty(data.content)) {
                // Empty content skips all text setup, so the freshly inflated tv_content keeps its
                // layout text and tv_all its layout visibility.
                String content;
                // A trailing "\n全文" marks truncated text. replace strips every occurrence, not
                // just the last, and "..." is appended. Example: "abc\n全文" becomes "abc...".
                boolean b = data.content.endsWith("\n全文");
                if (b) {
                    content = data.content.replace("\n全文", "");
                    content += "...";
                    // The autolink mask is applied when setText runs, so it is set before the
                    // text. Truncated text gets no links; full text links everything Linkify.ALL
                    // covers.
                    tv_content.setAutoLinkMask(0);
                } else {
                    content = data.content;
                    tv_content.setAutoLinkMask(Linkify.ALL);
                }
                tv_all.setVisibility(b ? View.VISIBLE : View.GONE);
                tv_content.setText(content);
            }

            //图片
            PhotoHelper.setPhotoLayout(ct, ll_photo, width, data.image, null);

            //复制
            tv_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(activity, data.content));
            //点击tv_content
            tv_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                        Intent intent = new Intent(ct, ActiveDetailActivity.class);
                        intent.putExtra("args_id", data.id);
                        // Request code 5000 lets the host activity receive the detail screen's
                        // result.
                        IntentTool.startActivityForResult(activity, intent, 5000);
                    }
                }
            });
            tv_all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The 全文 marker behaves exactly like a tap on the text.
                    tv_content.performClick();
                }
            });
        }
    }

    /**
     * 类型2
     */
    class ViewHolder2 implements ActiveHolder<HttpActiveDomain.HttpActiveData> {

        /**
         * Type 2, a repost: optional own text above the original poster's name, text and photos.
         * data.biz and data.biz.original must be non-null, since both are read without checks.
         */
        @ViewInject(R.id.tv_content)
        TextView tv_content;
        @ViewInject(R.id.ll_original_photo)
        LinearLayout ll_original_photo;
        @ViewInject(R.id.layout_original)
        LinearLayout layout_original;
        @ViewInject(R.id.tv_original_title)
        TextView tv_original_title;
        @ViewInject(R.id.tv_original_content)
        TextView tv_original_content;
        @ViewInject(R.id.v_line)
        View v_line;

        @Override
        public void init() {
            layout_content.removeAllViews();
            View v = LayoutInflater.from(ct).inflate(R.layout.item_active_main_2, layout_content, true);
            ViewUtils.inject(this, v);
        }

        @Override
        public void setContent() {
            // Without own text, the divider under it is hidden as well.
            if (TextUtils.isEmpty(data.content)) {
                tv_content.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
            } else {
                tv_content.setText(data.content);
                tv_content.setVisibility(View.VISIBLE);
                //复制
                tv_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(activity, data.content));
                //点击tv_content
                tv_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                            Intent intent = new Intent(ct, ActiveDetailActivity.class);
                            intent.putExtra("args_id", data.id);
                            IntentTool.startActivityForResult(activity, intent, 5000);
                        }
                    }
                });
                v_line.setVisibility(View.VISIBLE);
            }

            // The attribution line is coloured HTML around the original poster's name.
            String content = "<font size=\"3\" color=\"#5477A7\">此信息最初是由 </font>";
            content += "<font size=\"3\" color=\"#5477A7\">" + data.biz.original.personalName + "</font>";
            content += "<font size=\"3\" color=\"#5477A7\"> 发布的：</font>";
            tv_original_title.setText(Html.fromHtml(content));

            tv_original_content.setText(data.biz.content);
            //复制
            tv_original_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(activity, data.biz.content));
            // Tapping the reposted text opens the original post's detail (biz.id). Unlike the
            // own-text tap, this also happens inside the detail adapter and requests no result.
            tv_original_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //详情
                    Intent intent = new Intent(ct, ActiveDetailActivity.class);
                    intent.putExtra("args_id", data.biz.id);
                    IntentTool.startActivity(activity, intent);
                }
            });

            // Cleared even when there are no images, so photos from an earlier bind never remain.
            ll_original_photo.removeAllViews();
            if (data.biz.image == null || data.biz.image.size() == 0) {
                ll_original_photo.setVisibility(View.GONE);
            } else {
                ll_original_photo.setVisibility(View.VISIBLE);
                PhotoHelper.setPhotoLayout(ct, ll_original_photo, width, data.biz.image, null);
            }

            //点击titel
            tv_original_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //详情
                    Intent intent = new Intent(ct, PersonInfoActivity.class);
                    intent.putExtra("args_id", data.biz.original.personalId);
                    IntentTool.startActivity(ct, intent);
                }
            });
        }
    }

    /**
     * 类型3_4
     */
    class ViewHolder3_4 implements ActiveHolder<HttpActiveDomain.HttpActiveData> {

        /**
         * Types 3, 4, 7 and 8: a shared item card with a label, thumbnail, name and summary. It
         * requires a non-null data.biz.
         */
        @ViewInject(R.id.tv_label)
        TextView tv_label;

        @ViewInject(R.id.iv_goods_photo)
        ImageView iv_goods_photo;
        @ViewInject(R.id.tv_goods_name)
        TextView tv_goods_name;
        @ViewInject(R.id.tv_goods_desc)
        TextView tv_goods_desc;
        @ViewInject(R.id.layout_goods)
        RelativeLayout layout_goods;

        @ViewInject(R.id.tv_content)
        TextView tv_content;
        @ViewInject(R.id.v_line)
        View v_line;

        @Override
        public void init() {
            layout_content.removeAllViews();
            View v = LayoutInflater.from(ct).inflate(R.layout.item_active_main_3_4_5, layout_content, true);
            // A tap on the body root opens this post's detail, except inside the detail adapter.
            // The listener goes on the inflated root before injection.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                        Intent intent = new Intent(ct, ActiveDetailActivity.class);
                        intent.putExtra("args_id", data.id);
                        IntentTool.startActivityForResult(activity, intent, 5000);
                    }
                }
            });
            ViewUtils.inject(this, v);
        }

        @Override
        public void setContent() {
            if (TextUtils.isEmpty(data.content)) {
                tv_content.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
            } else {
                tv_content.setText(data.content);
                tv_content.setVisibility(View.VISIBLE);
                //复制
                tv_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(activity, data.content));
                //点击tv_content
                tv_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                            Intent intent = new Intent(ct, ActiveDetailActivity.class);
                            intent.putExtra("args_id", data.id);
                            IntentTool.startActivityForResult(activity, intent, 5000);
                        }
                    }
                });
                v_line.setVisibility(View.VISIBLE);
            }

            // The label suffix depends on type: 3, 7 and 8 get their own wording, while 4 and any
            // other value keep 信息价.
            String type = "信息价";
            if (data.type == 3) {
                type = "供应信息";
            } else if (data.type == 7) {
                type = "市场价";
            } else if (data.type == 8) {
                type = "求购信息";
            }
            String content = "<font size=\"3\" color=\"#212121\">分享了 </font><font size=\"3\" color=\"#5477A7\">"+data.biz.name+"</font><font size=\"3\" color=\"#212121\"> 的"+type+"</font>";
            tv_label.setText(Html.fromHtml(content));

            // Shows the first image's small URL, or the app icon when biz has no images.
            if (data.biz.image == null || data.biz.image.size() == 0) {
                iv_goods_photo.setImageResource(R.drawable.ic_welrizo);
            } else {
                HMImageLoader.displayImage(data.biz.image.get(0).getSmallUrl(), iv_goods_photo);
            }
            tv_goods_name.setText(data.biz.name);
            tv_goods_desc.setText(data.biz.summary);
            layout_goods.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //详情
                    Intent intent = new Intent(ct, data.type == 8 ? GoodsDetailActivity2.class : GoodsDetailActivity.class);
                    intent.putExtra("args_id", data.biz.id);
                    intent.putExtra("args_name", data.biz.name);

                    // The query enum follows the same mapping as the label: 3 Market, 7 Sct, 8
                    // Inquiry, otherwise Refer.
                    EnumUtil.Query query = EnumUtil.Query.Refer;
                    if (data.type == 3)
                        query = EnumUtil.Query.Market;
                    else if (data.type == 7)
                        query = EnumUtil.Query.Sct;
                    else if (data.type == 8)
                        query = EnumUtil.Query.Inquiry;
                    intent.putExtra("args_query", query);

                    IntentTool.startActivity(ct, intent);
                }
            });
        }
    }

    /**
     * 类型5 个人名片
     */
    class ViewHolder5 implements ActiveHolder<HttpActiveDomain.HttpActiveData> {

        /**
         * Type 5, a shared person card. It reuses the 3_4_5 layout, but here biz describes a
         * person: head image, gender and position.
         */
        @ViewInject(R.id.tv_label)
        TextView tv_label;

        @ViewInject(R.id.iv_goods_photo)
        ImageView iv_goods_photo;
        @ViewInject(R.id.tv_goods_name)
        TextView tv_goods_name;
        @ViewInject(R.id.tv_goods_desc)
        TextView tv_goods_desc;
        @ViewInject(R.id.layout_goods)
        RelativeLayout layout_goods;

        @ViewInject(R.id.tv_content)
        TextView tv_content;
        @ViewInject(R.id.v_line)
        View v_line;

        @Override
        public void init() {
            layout_content.removeAllViews();
            View v = LayoutInflater.from(ct).inflate(R.layout.item_active_main_3_4_5, layout_content, true);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                        Intent intent = new Intent(ct, ActiveDetailActivity.class);
                        intent.putExtra("args_id", data.id);
                        IntentTool.startActivityForResult(activity, intent, 5000);
                    }
                }
            });
            ViewUtils.inject(this, v);
        }

        @Override
        public void setContent() {
            if (TextUtils.isEmpty(data.content)) {
                tv_content.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
            } else {
                tv_content.setText(data.content);
                tv_content.setVisibility(View.VISIBLE);
                //复制
                tv_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(activity, data.content));
                //点击tv_content
                tv_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                            Intent intent = new Intent(ct, ActiveDetailActivity.class);
                            intent.putExtra("args_id", data.id);
                            IntentTool.startActivityForResult(activity, intent, 5000);
                        }
                    }
                });
                v_line.setVisibility(View.VISIBLE);
            }

            //分享了 Ta的名片
            String content = "<font size=\"3\" color=\"#212121\">分享了 </font><font size=\"3\" color=\"#5477A7\">"+data.biz.name+"</font><font size=\"3\" color=\"#212121\"> 的个人信息</font>";
            tv_label.setText(Html.fromHtml(content));

            // The placeholder follows the shared person's gender, as in the row header.
            HMImageLoader.displayImage(data.biz.head, iv_goods_photo, data.biz.isMan() ? R.drawable.iv_head_man : R.drawable.iv_head_woman);
            tv_goods_name.setText(data.biz.name);
            tv_goods_desc.setText(data.biz.getPosition());
            // A card tap opens the shared person's profile, using biz.id as the personal id.
            layout_goods.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //详情
                    Intent intent = new Intent(ct, PersonInfoActivity.class);
                    intent.putExtra("args_id", data.biz.id);
                    IntentTool.startActivity(ct, intent);
                }
            });
        }
    }

    /**
     * 类型6
     */
    class ViewHolder6 implements ActiveHolder<HttpActiveDomain.HttpActiveData> {

        /**
         * Type 6: the poster endorsed another person's tags. It shows a tag line, the poster's
         * portrait and the endorsed person's card.
         */
        @ViewInject(R.id.tv_label)
        TextView tv_label;

        @ViewInject(R.id.iv_head)
        ImageView iv_head;
        @ViewInject(R.id.tv_person_name)
        TextView tv_person_name;
        @ViewInject(R.id.tv_person_positon)
        TextView tv_person_positon;

        @ViewInject(R.id.iv_person_head)
        ImageView iv_person_head;
        @ViewInject(R.id.layout_person)
        RelativeLayout layout_person;

        @ViewInject(R.id.tv_content)
        TextView tv_content;
        @ViewInject(R.id.v_line)
        View v_line;
        @ViewInject(R.id.ll_item)
        LinearLayout ll_item;

        @Override
        public void init() {
            layout_content.removeAllViews();
            View v = LayoutInflater.from(ct).inflate(R.layout.item_active_main_6, layout_content, true);
            // The body background is cleared so the row's own background shows through.
            v.setBackgroundColor(Color.TRANSPARENT);
            ViewUtils.inject(this, v);
        }

        @Override
        public void setContent() {
            if (TextUtils.isEmpty(data.content)) {
                tv_content.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
            } else {
                v_line.setVisibility(View.VISIBLE);
                tv_content.setText(data.content);
                tv_content.setVisibility(View.VISIBLE);
                //复制
                tv_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(activity, data.content));
                //点击tv_content
                tv_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                            Intent intent = new Intent(ct, ActiveDetailActivity.class);
                            intent.putExtra("args_id", data.id);
                            IntentTool.startActivityForResult(activity, intent, 5000);
                        }
                    }
                });
            }

            // Example: tags a, b and c give a，b，c, with full-width commas between tags and none
            // after the last. Null tags leave the label ending at the colon.
            String content = "<font size=\"3\" color=\"#212121\">认可了 </font><font size=\"3\" color=\"#5477A7\">"+data.biz.name+"</font><font size=\"3\" color=\"#212121\"> 的个人标签： </font>";
            if (data.biz.tags != null) {
                for (int i = 0; i < data.biz.tags.size(); i++) {
                    String tag = data.biz.tags.get(i);
                    content += "<font size=\"3\" color=\"#5477A7\">"+ tag +"</font>";
                    if (i != data.biz.tags.size() - 1)
                        content += "<font size=\"3\" color=\"#212121\">，</font>";
                }
            }
            tv_label.setText(Html.fromHtml(content));
            tv_label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(adapter instanceof ActiveDetailActivity.ListAdapter)) {
                        Intent intent = new Intent(ct, ActiveDetailActivity.class);
                        intent.putExtra("args_id", data.id);
                        IntentTool.startActivityForResult(activity,intent, 5000);
                    }
                }
            });

            // This iv_head is the body's own view, not the outer header field with the same name.
            // It shows the poster's portrait and opens the poster's profile.
            iv_head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //详情
                    Intent intent = new Intent(ct, PersonInfoActivity.class);
                    intent.putExtra("args_id", data.personal.personalId);
                    IntentTool.startActivity(ct, intent);
                }
            });

            tv_person_name.setText(data.biz.name);
            // Company and job are joined by one space.
            tv_person_positon.setText(data.biz.company + " " + data.biz.job);
            HMImageLoader.displayImage(data.biz.head, iv_person_head, data.biz.isMan() ? R.drawable.iv_head_man : R.drawable.iv_head_woman);
            HMImageLoader.displayImage(data.personal.portrait, iv_head, data.personal.isMan() ? R.drawable.iv_head_man : R.drawable.iv_head_woman);


            // The endorsed person's card opens their profile by biz.id.
            layout_person.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //详情
                    Intent intent = new Intent(ct, PersonInfoActivity.class);
                    intent.putExtra("args_id", data.biz.id);
                    IntentTool.startActivity(ct, intent);
                }
            });
            // A tap anywhere on the item row is forwarded to tv_label, so it opens the detail
            // under the same adapter rule.
            ll_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_label.performClick();
                }
            });
        }
    }

    /**
     * 评论对话框
     */
    public void showComment(final String replayId, String hint){
        // Empty or whitespace-only input shows a warning tip and leaves the dialog open; otherwise
        // the dialog closes and the comment is sent.
        final DialogHelper.DialogComment dialog = new DialogHelper.DialogComment(ct, "提交", hint);
        dialog.setCommentClicker(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = dialog.ed_comment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    activity.showTips(R.drawable.tips_warning, "请输入评论");
                } else {
                    dialog.cancel();
                    doComment(content, replayId);
                }
            }
        });
        dialog.show();
    }

    /**
     * 评论
     */
    private void doComment(final String content, final String replayId) {
        // The loading indicator is shown at once, while the request itself is posted 500 ms later.
        activity.showLoading(ct);
        // The Handler binds to the calling thread's Looper. data.id is read when the runnable
        // fires, not when the dialog was submitted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("blogId", data.id);//blogId 动态ID
                params.put("content", content);//content 评论内容
                // replayId is null for a top-level comment and is put into the map as is.
                params.put("replayId", replayId);//replayId 回复ID
                Http2Service.doPost(HttpCommentDomain.class, HttpServicePath.ADD_BLOG_COMMENT, params, handler, ADD_BLOG_COMMENT);
            }
        }, 500);
    }

    /**
     * 点赞/取消点赞
     */
    private void doAgree() {
        // Works as a toggle. The server reply's status, not local state, decides whether the post
        // ends up liked.
        activity.showLoading(ct);
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogId", data.id);
        Http2Service.doPost(HttpCollectionDomain.class, HttpServicePath.COMMEND_BLOG, params, handler, COMMEND_BLOG);
    }

    //删除动态
    private void doDelete() {
        // Deletion is sent only after the user confirms in the action sheet.
        new ActionSheetDialog(ct).builder()
                .setTitle("删除这条动态吗？")
                .addSheetItem("是的", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        activity.showLoading(ct);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("blogId", data.id);
                        Http2Service.doPost(HttpResultDomain.class, HttpServicePath.REMOVE_BLOG, params, handler, DELETE_BLOG);
                    }
                }).show();
    }

    /**
     * what codes for the handler. The share report uses the literal 100000 instead, which stays
     * distinct from these four.
     */
    final int COMMEND_BLOG = 1;//点赞
    final int ADD_BLOG_COMMENT = 2;//评论
    final int DO_ALLOW_BLOG = 3;//屏蔽
    final int DELETE_BLOG = 4;//删除动态

    /**
     * Bound to the Looper of the thread that constructs this holder. Because dispatchMessage is
     * overridden rather than handleMessage, every message goes through this switch, including
     * messages that carry a callback.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Loading is cancelled first on every reply, matching the showLoading call made before
            // each request.
            activity.cancelLoading();

            switch (msg.what) {
                case 100000:
                    HttpResultDomain shareDomain = (HttpResultDomain) msg.obj;
                    // Status 0 is treated as success; any other value shows a warning tip with the
                    // server message.
                    activity.showTips(shareDomain.status != 0 ? R.drawable.tips_warning : R.drawable.tips_success, shareDomain.message);
                    if (shareDomain.status == 0) {
                        if (adapter instanceof ActiveFragment.ListAdapter) {
                            ((ActiveFragment.ListAdapter) adapter).refresh();
                        }
                    }
                    break;
                case COMMEND_BLOG:
                    HttpCollectionDomain commandDomain = (HttpCollectionDomain) msg.obj;
                    // checkErrors returning true means the reply is usable. Otherwise nothing in
                    // the row changes.
                    if (HttpResultTool.checkErrors(ct, commandDomain)) {
                        activity.showTips(R.drawable.tips_success, commandDomain.message);
                        data.commendCount = commandDomain.data.count;
                        data.commend = commandDomain.data.status;

                        Drawable drawable = ct.getResources().getDrawable(data.commend ? R.drawable.icon_agree_done : R.drawable.icon_agree);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_agree.setCompoundDrawables(drawable, null, null, null);
                        tv_agree.setTextColor(data.commend ? 0xffc9c9c9 : 0xff81c2f8);
                        // On unlike, the current user's first entry is removed. The loop breaks
                        // right after remove, so iteration never resumes over the modified list
                        // and no ConcurrentModificationException is thrown.
                        if (!commandDomain.data.status) {
                            for (User user : data.getCommends()) {
                                if (HMApp.USER.personalId.equals(user.personalId)) {
                                    data.getCommends().remove(user);
                                    break;
                                }
                            }
                        } else {
                            data.addCommend(new User(HMApp.USER.personalId, HMApp.USER.personalName));
                        }
                        // Redraws the like count and the name list from the updated data.
                        updateComment();
                    }
                    break;
                case ADD_BLOG_COMMENT:
                    HttpCommentDomain domain = (HttpCommentDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, domain)) {
                        activity.showToast("添加评论成功");
                        // The counter is bumped locally and the returned comment is appended, so
                        // no refetch is needed.
                        data.commentCount++;
                        data.addComment(domain.data);
                    }
                    // This runs even when checkErrors failed, and then just redraws the unchanged
                    // count.
                    tv_comment.setText("评论" + (data.commentCount > 0 ? "(" + data.commentCount + ")" : ""));
                    //刷新动态详情
                    if (adapter != null) {
                        // The detail adapter is refreshed as a whole. Elsewhere only the comment
                        // rows are rebuilt, and only when data.comments is non-null.
                        if (adapter instanceof ActiveDetailActivity.ListAdapter) {
                            ((ActiveDetailActivity.ListAdapter) adapter).refresh();
                        } else if (data.comments != null) {
                            updateCommend();
                        }
                    }
                    break;
                case DO_ALLOW_BLOG:
                    HttpResultDomain allowDomain = (HttpResultDomain) msg.obj;
                    activity.showTips(allowDomain.status != 0 ? R.drawable.tips_warning : R.drawable.tips_success, allowDomain.message);
                    break;
                case DELETE_BLOG:
                    HttpResultDomain deleteDomain = (HttpResultDomain) msg.obj;
                    activity.showTips(deleteDomain.status != 0 ? R.drawable.tips_warning : R.drawable.tips_success, deleteDomain.message);
                    // After a delete, the list is reloaded through the host activity when it
                    // implements ActiveListInterface. This happens whatever status came back.
                    if (activity instanceof ActiveListInterface) {
                        ((ActiveListInterface) activity).refresh();
                    }
                    break;
                default:
                    // Any other what value is handed to the activity's checkError.
                    activity.checkError(msg);
                    break;
            }
        }
    };

    /**
     * Redraws the like count and name list after a like toggle. data.commends must be non-null
     * here, since the loop dereferences it.
     */
    private void updateComment() {
        tv_agree.setText("赞" + (data.commendCount > 0 ? "(" + data.commendCount + ")" : ""));

        String users = "";
        for (User user : data.commends) {
            users += user.personalName + " , ";
        }
        // An empty list hides the names. Otherwise the trailing " , " is cut, as in setLayoutComm.
        if (TextUtils.isEmpty(users)) {
            latyout_commend.setVisibility(View.GONE);
        } else {
            tv_commend_list.setText(users.subSequence(0, users.length() - 3));
            latyout_commend.setVisibility(View.VISIBLE);
        }

        // latyout_comm is hidden only when there are no like names and comments are either
        // switched off or empty.
        latyout_comm.setVisibility(!(showComment && data.comments != null && data.comments.size() > 0) && users.length() <=0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the comment rows the same way setLayoutComm does, but without checking showComment.
     * latyout_comment is then shown unconditionally.
     */
    private void updateCommend() {
        ll_comment_list.removeAllViews();
        for (final HttpActiveDomain.HttpActiveData.HttpComment comment : data.comments) {
            View view = LayoutInflater.from(ct).inflate(R.layout.item_comment_list, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            MTextView tv_label = (MTextView) view.findViewById(R.id.tv_label);

            String content = "", name = "";
            String color = "#5477A7";
            String colorBlack = "#212121";

            name += comment.getCreatePersonalName();
            content += "<font size=\"3\" color=\"" + color + "\">" + comment.getCreatePersonalName() + "</font>";
            if (comment.replayPersonalName != null) {
                content += "<font size=\"3\" color=\"" + colorBlack + "\"> 回复 </font>";
                content += "<font size=\"3\" color=\"" + color + "\">" + comment.replayPersonalName + "</font>";

                name += " 回复 " + comment.replayPersonalName;
            }
            content += "<font size=\"3\" color=\"" + colorBlack + "\">：</font>";

            name += "：";
            tv_name.setText(Html.fromHtml(content));
            String temp = "";
            // The padding rule is the same as in setLayoutComm: 2 × getWordCount(name) &nbsp;
            // entities, built from the plain twin of tv_name's text. Keep both copies in step.
            for (int i = 0, count = StringTool.getWordCount(name); i < count * 2; i++) {
                temp += "&nbsp;";
            }

            tv_label.setMText(Html.fromHtml("<font size=\"3\" color=\"#212121\">" + temp + comment.content + "</font>"));
            ll_comment_list.addView(view);

            tv_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //详情
                    Intent intent = new Intent(ct, PersonInfoActivity.class);
                    intent.putExtra("args_id", comment.getCreatePersonalId());
                    IntentTool.startActivity(ct, intent);
                }
            });
            tv_label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showComment(comment.getCreatePersonalId(), "回复 " + comment.getCreatePersonalName());
                }
            });
            //复制
            tv_label.setOnLongClickListener(DialogHelper.showCopyLongClickListener(activity, comment.content));
        }
        // Example: commentCount 11 with 10 loaded comments shows the more link.
        tv_commend_list_more.setVisibility(data.commentCount > data.comments.size() ? View.VISIBLE : View.GONE);
        latyout_comment.setVisibility(View.VISIBLE);


        boolean b = false;
        // Visibility of the whole block here depends on data alone, not on the stored flags: it is
        // visible when either likes or comments exist.
        if ((data.commends != null && data.commends.size() > 0) || (data.comments != null && data.comments.size() > 0)) {
            b = true;
        }
        latyout_comm.setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
