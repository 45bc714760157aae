/*
 * Shows one post in a detail screen: a header built from the post itself, a paged, pull-to-refresh
 * list of its comments, and a delete action for the post's own author. Loading runs in two stages
 * through `loadInitData`. While `activeDataDomain` is null it requests the post detail, and the
 * handler's `INIT_HEAD` case stores it and calls `initHead`, which calls `loadInitData` again to
 * fetch comments. The shared fields `page` and `what` choose the comment page and whether the
 * handler replaces `loadDataList` (100) or appends to it (102). On `finish`, a shortened copy of
 * the post with up to three comments is returned to the caller as the activity result.
 */
package com.welrizo.ui.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.desclistview.DescListView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryBlog.HttpActiveDataDomain;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.domain.queryBlog.HttpCommentListDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.adapter.ActiveViewHolder;
import com.welrizo.ui.helper.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:商圈详情
 */
public class ActiveDetailActivity extends BaseFragmentActivity implements DescListView.IXListViewListener{
    
    public static final int Refresh = 5000;
    
    @ViewInject(R.id.tv_title_right)
    TextView tv_title_right;
    /**
     * Stays null until the detail response arrives; while null, `loadInitData` requests the detail
     * instead of comments.
     */
    HttpActiveDataDomain activeDataDomain;
    //入参
    String args_id;
    HttpActiveDomain.HttpActiveData data;
    
    ListAdapter adapter;
    
    /**
     * Screen width minus 81dp, measured once in `initView`.
     */
    int width;//宽度
    /**
     * Header height, captured once after the header's first layout pass.
     */
    int headViewHeight;
    
    @ViewInject(R.id.listView)
    DescListView listView;
    ActiveViewHolder headHolder;
    /**
     * True only when the last first-page load returned a full page (see `hasMoreData`).
     */
    boolean hasMore;//还有更多数据标记
    boolean adapterRefresh;//适配器更新标记
    int page = 1;
    int pageSize = 10;
    /**
     * Message code that the next comment request is routed under: 100 replaces the list, 102
     * appends a page.
     */
    int what = 100;
    final int INIT_HEAD = 1000;
    final int DELETE_BLOG = 1001;//删除(关闭博客)
    final int COMMEND_BLOG = 1;
    final int ADD_BLOG_COMMENT = 2;
    
    /**
     * Comments currently shown; the adapter reads this field on every call, so reassigning it in
     * the handler takes effect on the next notify.
     */
    List<HttpActiveDomain.HttpActiveData.HttpComment> loadDataList = new ArrayList<>();
    List<HttpActiveDomain.HttpActiveData.HttpComment> loadMoreList = new ArrayList<>();
    
    @ViewInject(R.id.layout_item) View layout_item;
    @ViewInject(R.id.tv_agree) MaterialTextView tv_agree;
    @ViewInject(R.id.tv_comment) MaterialTextView tv_comment;
    @ViewInject(R.id.tv_share) MaterialTextView tv_share;
    @ViewInject(R.id.iv_head)ImageView iv_head;//头像
    @ViewInject(R.id.layout_content)LinearLayout layout_content;//自定义上传图片的容器
    @ViewInject(R.id.tv_name)TextView tv_name;//名字
    @ViewInject(R.id.tv_desc)TextView tv_desc;//描述
    @ViewInject(R.id.tv_time)TextView tv_time;//发布的时间
    @Override
    public void initView(Bundle saveInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_assistant);
        DisplayMetrics metric = new DisplayMetrics();  
        ((Activity) ct).getWindowManager().getDefaultDisplay().getMetrics(metric);  
        // Example: on a 1080px-wide screen at density 3, 81dp is 243px, so width is 837.
        width = metric.widthPixels - ViewTool.dip2px(ct, 81);
    }
        
    @Override
    public boolean intentData() {
        // The post id is mandatory; without it the screen shows a toast, closes, and reports
        // false.
        args_id = getIntent().getStringExtra("args_id");
        boolean result = args_id != null;
        if( ! result){
            showToast("参数不完整");
            finish();
        }
        return result;
    }

    @Override
    public void initUI() {
        initTitle("商圈");
        setLoadProgerss(true);
        // `activeDataDomain` is still null here, so this call fetches the post detail, not
        // comments.
        loadInitData();
    }
    @Override
    protected void initTitle(String content) {
        super.initTitle(content);
    }   
    
    private void setUI() {
        initList();
    }
    
    /**
     * 加载详情头部，然后请求评论
     */
    private void initHead(){
    	adapter = new ListAdapter();
        final View headView = inflater.inflate(R.layout.item_active_main, null);
        headHolder = new ActiveViewHolder(ct, adapter);
        ViewUtils.inject(headHolder, headView);
        headHolder.setContent(headView, data, true, true, false);
        
        //取得headView测量ListView的head
        headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the height is recorded only from the first
				// layout.
				headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				headViewHeight = headView.getHeight();
			}
		});
        // The header is added before `initList` calls `setAdapter`, which older ListView versions
        // require.
        listView.getListView().addHeaderView(headView);
        page = 1;
        what = 100;
    	// `activeDataDomain` is now set, so this call takes the comment branch for page 1 with
    	// replace mode.
    	loadInitData();
    }
    private void initList(){
    	//ListView
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true, "加载更多");
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.getListView().setSelected(true);
        // Every pull-to-refresh and load-more callback comes back to this activity through the
        // listener set above.
        listView.setPadding(0,0,0,0);//去掉ListView默认的间距
    }
    
    @Override
    protected void loadInitData() {
        Map<String, String> params = new HashMap<>();
        params.put("blogId", args_id);
        if(activeDataDomain == null){//先加载详情
            Http2Service.doPost(HttpActiveDataDomain.class, HttpServicePath.QUERY_BLOG_DETAIL, params, handler, INIT_HEAD);
        }else{
            //只是初始化comment
            if(HMApp.USER.personalId.equals(data.personal.personalId)){
                tv_title_right.setText("删除");
                tv_title_right.setVisibility(View.VISIBLE);
                tv_title_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ActionSheetDialog(ct).builder().setTitle("删除这条动态吗？")
                        .addSheetItem("是的", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showLoading(ct);
                                Map<String, String> params = new HashMap<>();
                                params.put("blogId", args_id);
                                String url = HttpServicePath.REMOVE_BLOG;
                                // The result comes back as `DELETE_BLOG`, where success closes the
                                // screen with the post marked deleted.
                                Http2Service.doPost(HttpResultDomain.class, url, params, handler, DELETE_BLOG);
                            }
                        }).show();
                    }
                });
            }
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            // Both the first page and later pages use this call; only `page` and `what` differ.
            Http2Service.doPost(HttpCommentListDomain.class, HttpServicePath.QUERY_BLOG_COMMENT, params, handler, what);
        }
    }
    
    Handler handler = new Handler(){ 
        @SuppressWarnings("unchecked")
        public void dispatchMessage(Message msg) {
            // The detail response is skipped here because a comment request follows it at once, so
            // the refresh and loading indicators stay up until the comments arrive.
            if(msg.what != INIT_HEAD){
                listView.stopRefresh();
                listView.stopLoadMore();
                setProgerssDismiss(500);
                cancelLoading();
            }
            switch (msg.what) {
                case 100:
                    HttpCommentListDomain commentListDomain = (HttpCommentListDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, commentListDomain)) {
                        loadDataList = commentListDomain.data;
                        // A null comment list becomes empty, so `getCount` and `finish` can use it
                        // safely.
                        if (loadDataList == null) loadDataList = new ArrayList<>();
                        hasMoreData(loadDataList.size());
                        // On the first comment load the list has no adapter yet, so `setUI`
                        // creates and attaches it; later loads only notify.
                        if (listView.getListView().getAdapter() != null) {
                        	adapter.notifyDataSetChanged();
                        } else {
                             setUI();
                        }
                    }
                    break;
                case DELETE_BLOG:
                    HttpResultDomain delDomain = (HttpResultDomain) msg.obj;
                    if(HttpResultTool.checkErrors(ct, delDomain)){
                        showTips(R.drawable.tips_success, delDomain.message);
                        // The flag travels back to the caller in the result built by `finish`.
                        data.isDel =true;//设置为关闭
                        finish();//关闭 
                    }else{
                        showTips(R.drawable.tips_warning, delDomain.message);
                    }
                    break;
                case INIT_HEAD:
                    activeDataDomain = (HttpActiveDataDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, activeDataDomain)) {
                        // `data` is set only after the error check passes; a failed detail load
                        // closes the screen, and `finish` then sees data as null.
                        data = activeDataDomain.data;
                        initHead();
                    }else{
                        finish();//关闭 
                    }
                    break;
                case 102:
                    HttpCommentListDomain loadMoreDomain = (HttpCommentListDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
                        if (loadMoreList != null) loadMoreList.clear();
                        loadMoreList = loadMoreDomain.data;
                        if (loadMoreList != null && loadMoreList.size() != 0) {
                            // New rows are appended to the existing list, so earlier pages stay
                            // visible.
                            loadDataList.addAll(loadMoreList);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("没有更多");
                        }
                    } else {// 如果加载更多数据失败
                        // Moves the page back so the next load-more asks for the same page again.
                        page--;
                        showToast(loadMoreDomain.message);
                    }
                    break;
                default:
                    checkError(msg);
                    if(msg.what != INIT_HEAD)
                        finish(500);
            }
        };
    };
    
    @Override
    public void finish() {
        // 设置返回结果  如果有新的评论要在前台更新博客
        //先处理一下过长的字符
        if(data == null){
            super.finish();
        }else{
            Intent intent = new Intent();
            // Example: 250 characters become the first 100 plus a line break and the "全文" marker;
            // text of 100 characters or fewer is kept as is.
            if(!TextUtils.isEmpty(data.content) && data.content.length() > 100){
                try {
                    data.content = data.content.substring(0, 100)+"\n全文";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
             //取前3条Comment传回去
            List<HttpActiveDomain.HttpActiveData.HttpComment> newList = new ArrayList<>();
            // Example: with 7 loaded comments the first 3 are returned; with 2, both are.
            if (loadDataList.size()>3) {
                newList.addAll(loadDataList.subList(0, 3));
            }else{
                newList.addAll(loadDataList);
            }
            data.comments = newList;
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            super.finish();
        }
        
    };
    
    protected void hasMoreData(int size) {
       // A full page suggests more may follow. Example with pageSize 10: 10 rows give true; 7 or 0
       // give false.
       hasMore = size == pageSize;
    }
    
    @Override
    public void onRefresh() {
        // After a 500 ms delay, reloads page 1 in replace mode, so the list is rebuilt from the
        // first page.
        UIHandler.postDelayed(new Runnable() {
             public void run() {
                page = 1;
                what = 100;
                loadInitData();
             }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // With no further pages, the load-more spinner is stopped here, because no request will
        // stop it in the handler.
        if(!hasMore){
            showToast("没有更多");
            listView.stopLoadMore();
        }else{
            UIHandler.postDelayed(new Runnable() {
                public void run() {
                    //对请求页面值做处理
                   page++;
                   what=102;
                   loadInitData();
                }
           }, 500);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through `finish` so the shortened post and its comments are returned as
            // the result.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return loadDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the comment object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /** 异步刷新**/
        public void refresh() {
            // Reloads page 1 in replace mode after a 1000 ms delay, like pull-to-refresh.
            UIHandler.postDelayed(new Runnable() {
                public void run() {
                    adapterRefresh = true;
                    page = 1;
                    what = 100;
                    loadInitData();
                }
            }, 1000);
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated and injected only once; recycled views reuse the holder stored in
            // their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_active_detail, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setContent(convertView, position);
            return convertView;
        }
    
        class ViewHolder{
            @ViewInject(R.id.iv_head)ImageView iv_head;//头像
            @ViewInject(R.id.tv_name)TextView tv_name;//名字
            @ViewInject(R.id.tv_desc)TextView tv_desc;//描述
            @ViewInject(R.id.tv_reply)TextView tv_reply;//回复xxx的按钮
            @ViewInject(R.id.tv_time)TextView tv_time;//时间
            @ViewInject(R.id.tv_content)TextView tv_content;//内容
            @ViewInject(R.id.layout_head)RelativeLayout layout_head;//头像容器
            
            public void setContent(View convertView,final int position){
                // Row listeners are set again on every bind, so a recycled row never acts on an
                // older comment.
                final HttpActiveDomain.HttpActiveData.HttpComment data = loadDataList.get(position);
                tv_name.setText(data.getCreatePersonalName());
                //头像
                HMImageLoader.displayImage(data.createPersonal == null ? null : data.createPersonal.portrait, iv_head);
                tv_desc.setText(data.createPersonal == null ? "" : data.createPersonal.getPosition());
                tv_time.setText(data.createTime);
                tv_content.setText(data.content);
                tv_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(ActiveDetailActivity.this, data.content));
                // A reply prefix built from colored HTML fonts is shown only for replies;
                // otherwise it is hidden so a recycled row does not keep an old prefix.
                if( data.replayPersonalId != null){
                    String html = "";
                    html += "<font size=\"3\" color=\"#212121\"> 回复 </font>";
                    html += "<font size=\"3\" color=\"#5477A7\">"+data.replayPersonalName+"</font>";
                    html += "<font size=\"3\" color=\"#212121\">："+"</font>";
                    tv_reply.setText(Html.fromHtml(html));
                    tv_reply.setVisibility(View.VISIBLE);
                }else{
                    tv_reply.setVisibility(View.GONE);
                }
                
                tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile of the person being replied to.
                        Intent intent = new Intent(ct, PersonInfoActivity.class);
                        intent.putExtra("args_id", data.replayPersonalId);
                        IntentTool.startActivity(ct,intent);
                    }
                });
                
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reply box in the header, addressed to this comment's author
                        // with a "回复 name：" prefix; clicking the text does the same.
                        headHolder.showComment(loadDataList.get(position).getCreatePersonalId(),"回复 " + loadDataList.get(position).getCreatePersonalName()+"：");
                    }
                });
                
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headHolder.showComment(loadDataList.get(position).getCreatePersonalId(),"回复 " + loadDataList.get(position).getCreatePersonalName()+"：");
                    }
                });
                tv_content.setOnLongClickListener(DialogHelper.showCopyLongClickListener(ActiveDetailActivity.this, data.content));
                
                layout_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ct, PersonInfoActivity.class);
                        // Tapping the avatar area opens the comment author's profile.
                        intent.putExtra("args_id", data.createPersonalId);
                        IntentTool.startActivity(ct,intent);
                    }
                });
                
            }
        }
        
    }

}
