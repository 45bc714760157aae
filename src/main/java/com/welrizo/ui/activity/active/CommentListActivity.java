/*
 * Shows a paged list of the comments left for one person, identified by the args_id extra, and
 * lets the user add a new comment. loadInitData, overridden from the base list activity, posts a
 * request with the base class's page, pageSize and message code. The handler treats message 100 as
 * a first page that replaces loadDataList and rebuilds the adapter, and message 102 as a further
 * page that is appended. Adding a comment posts ADD_COMMENT, and its success reloads the list.
 * ListAdapter and its ViewHolder read rows straight from loadDataList.
 */
package com.welrizo.ui.activity.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.domain.queryBlog.HttpCommentDomain;
import com.welrizo.domain.queryBlog.HttpCommentListDomain;
import com.welrizo.ui.activity.base.BaseListFragmentActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.helper.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseListFragmentActivity {

    ListAdapter adapter;
    String args_id;
    String args_title;

    @ViewInject(R.id.iv_title_right)
    MaterialImageView iv_title_right;//写评论按钮

    @ViewInject(R.id.lv_action)
    FloatingActionButton lv_action;//回到列表顶部按钮
    /**
     * Each first-page reply replaces this list wholesale, and each later page extends it. The
     * adapter reads it directly, and null data is swapped for an empty list before the adapter is
     * built.
     */
    List<HttpActiveDomain.HttpActiveData.HttpComment> loadDataList = new ArrayList<>();
    /**
     * Holds only the most recent extra page. Its elements are also copied into loadDataList by
     * addAll.
     */
    List<HttpActiveDomain.HttpActiveData.HttpComment> loadMoreList = new ArrayList<>();
    final int ADD_COMMENT = 2;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Set before the layout, so every list request asks for 20 comments per page.
        pageSize = 20;
        setSwpieBack();
        setContentView(R.layout.activity_active_detail);
    }

    /**
     * 处理传入的参数
     */
    @Override
    public boolean intentData() {
        Intent intent = getIntent();
        // args_id is required and is also sent as commentPersonalId for both loading and posting.
        // args_title may be absent and is passed to initTitle as is.
        args_id = intent.getStringExtra("args_id");
        args_title = intent.getStringExtra("args_title");
        boolean hasArgs = args_id != null;
        // When the id is missing, the user is told, the screen finishes and false is returned.
        if (!hasArgs) {
            showToast("参数不完整");
            finish();
        }
        return hasArgs;
    }


    @Override
    public void initUI() {
        initTitle(args_title);
        iv_title_right.setImageResource(R.drawable.icon_edit);//评论按钮，跳出评论框
        iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open when the trimmed text is empty. Otherwise it is closed
                // before the request is sent.
                final DialogHelper.DialogComment dialog = new DialogHelper.DialogComment(ct, "提交", "请输入对他的评价");
                dialog.setCommentClicker(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = dialog.ed_comment.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            showTips(R.drawable.tips_warning, "请输入评论");
                        } else {
                            dialog.cancel();
                            doComment(content, args_id);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 设置界面
     */
    private void setUI() {
        initList();
    }

    /**
     * 数据列表
     */
    private void initList() {
        // This runs on each first-page reply, so a fresh adapter replaces the previous one and the
        // floating-button and scroll listeners are attached again.
        adapter = new ListAdapter();
        actualListView.setAdapter(adapter);
        lv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actualListView.setSelection(0);
            }
        });
        actualListView.setOnScrollListener(new PauseOnScrollListener(mPullRefreshListView, lv_action));
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Every reply, whether it succeeds or fails, ends the pull refresh, dismisses the
            // progress dialog after 500 ms and cancels the loading indicator, so the cases below
            // do not repeat these steps.
            onPullDownUpRefreshComplete();
            setProgerssDismiss(500);
            cancelLoading();
            switch (msg.what) {
                case ADD_COMMENT://给评论
                    HttpCommentDomain domain = (HttpCommentDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, domain)) {
                        showToast("添加评论成功");
                        // The adapter exists only after a first-page reply. Without one,
                        // loadNewData is called at once; otherwise refresh reloads after 1000 ms.
                        if (adapter != null) {
                            adapter.refresh();
                        } else {
                            loadNewData();
                        }
                    }
                    break;

                case 100: //初始化数据
                    HttpCommentListDomain commentListDomain = (HttpCommentListDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, commentListDomain)) {
                        loadDataList = commentListDomain.data;
                        // A null list from the server becomes an empty one, so hasMoreData, setUI
                        // and the adapter's getCount can rely on a size.
                        if (loadDataList == null) loadDataList = new ArrayList<>();
                        hasMoreData(loadDataList.size());
                        setUI();
                        // An empty first page shows the error tip and hides the back-to-top
                        // button.
                        if (loadDataList.size() == 0) {
                            showTips(R.drawable.tips_error, "没有找到相关数据");
                            lv_action.setVisibility(View.GONE);
                        } else {
                            lv_action.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 102://加载更多
                    HttpCommentListDomain loadMoreDomain = (HttpCommentListDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
                        // Clearing the previous page list does not touch loadDataList, because
                        // addAll already copied its elements there.
                        if (loadMoreList != null) {
                            loadMoreList.clear();
                        }
                        loadMoreList = loadMoreDomain.data;
                        // An empty or missing page marks the end: the user is told, and the
                        // refresh is completed with false.
                        if (loadMoreList == null || loadMoreList.size() == 0) {
                            showToast("没有更多");
                            onPullDownUpRefreshComplete(false);
                        } else {
                            // Rows are appended to the list the adapter already reads, so
                            // notifyDataSetChanged is enough; for example, 20 rows plus a page of
                            // 5 gives 25 rows.
                            loadDataList.addAll(loadMoreList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // On a failed page, the base class is told through loadMoreError(true) and
                        // the server message is shown.
                        loadMoreError(true);
                        showToast(loadMoreDomain.message);
                    }
                    break;

                default:
                    checkError(msg);
                    break;
            }
        }
    };

    @Override
    protected void loadInitData() {//初始化数据
        Map<String, String> params = new HashMap<>();
        // Requests comments about args_id. page comes from the base class, and what sets the
        // message code the reply carries back to handler.
        params.put("commentPersonalId", args_id);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        Http2Service.doPost(HttpCommentListDomain.class, HttpServicePath.QUERY_PERSONAL_COMMENT,
                params, handler, what);
    }

    /*
     * 发布评价
     */
    private void doComment(final String content, final String commentPersonalId) {
        showLoading(ct);
        // The request is posted 500 ms after the loading indicator appears, on a new Handler. Its
        // reply arrives at handler as ADD_COMMENT.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("content", content);
                params.put("commentPersonalId", commentPersonalId);

                Http2Service.doPost(HttpCommentDomain.class, HttpServicePath.ADD_PERSONAL_COMMENT, params,
                        handler, ADD_COMMENT);
            }
        }, 500);
    }

    /**
     * 评论列表展示
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows loadDataList directly, including rows appended by load-more.
            return loadDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void refresh() {
            // Waits 1000 ms on uiHandler and then reloads through loadNewData.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNewData();
                }
            }, 1000);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and injected once; a recycled row gets its holder back from
            // the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_active_detail, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setContent(convertView, position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_name)
            TextView tv_name;//昵称
            @ViewInject(R.id.iv_head)
            ImageView iv_head;//头像
            @ViewInject(R.id.tv_desc)
            TextView tv_desc;//身份
            @ViewInject(R.id.tv_time)
            TextView tv_time;//发布时间
            @ViewInject(R.id.tv_content)
            TextView tv_content;//评论内容

            @ViewInject(R.id.tv_reply)
            TextView tv_reply;//如果存在回复的人，则显示

            @ViewInject(R.id.layout_head)
            RelativeLayout layout_head;

            /**
             * 显示评论内容
             *
             * @param convertView 条目视图
             * @param position    条目位置
             */
            public void setContent(View convertView, int position) {
                // Rows are recycled, so every field and both click listeners are set on each bind
                // to match the comment at this position.
                final HttpActiveDomain.HttpActiveData.HttpComment data = loadDataList.get(position);
                tv_name.setText(data.getCreatePersonalName());
                // createPersonal may be null. In that case the loader gets a null URI and the
                // position label is empty.
                HMImageLoader.displayImage(data.createPersonal == null ? null : data.createPersonal.portrait, iv_head);
                tv_desc.setText(data.createPersonal == null ? "" : data.createPersonal.getPosition());
                tv_time.setText(data.createTime);
                tv_content.setText(data.content);

                tv_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(CommentListActivity.this, data.content));

                // The reply line is shown only when replayPersonalId is set. The name is
                // HTML-escaped before it goes into the markup for Html.fromHtml, so characters
                // such as < or & appear as text.
                if (data.replayPersonalId != null) {
                    String html = "";
                    html += "<font size=\"3\" color=\"#212121\"> 回复 </font>" + "<font size=\"3\" color=\"#5477A7\">"
                            + TextUtils.htmlEncode(String.valueOf(data.replayPersonalName)) + "</font>";
                    html += "<font size=\"3\" color=\"#212121\">：</font>";
                    tv_reply.setText(Html.fromHtml(html));
                    tv_reply.setVisibility(View.VISIBLE);
                } else {
                    tv_reply.setVisibility(View.GONE);
                }

                // This listener is bound whether or not the reply line is visible. A GONE view
                // receives no taps, so it only acts when the line is shown.
                tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ct, PersonInfoActivity.class);
                        intent.putExtra("args_id", data.replayPersonalId);
                        IntentTool.startActivity(ct, intent);
                    }
                });
                // Tapping the avatar area opens the commenter's profile, passing
                // getCreatePersonalId() as args_id.
                layout_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ct, PersonInfoActivity.class);
                        intent.putExtra("args_id", data.getCreatePersonalId());
                        IntentTool.startActivity(ct, intent);
                    }
                });
            }
        }
    }
}
