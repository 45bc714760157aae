/*
 * Shows a paged list of user records fetched by POST, filtered by extras from the launching
 * intent, with the same flow as the demand list. Extras are read into fields, the default path is
 * HttpServicePath.QUERY_PERSONAL, loadInitData sends the filters that are set, and the handler
 * replaces the list on code 100 or appends on code 102. It also sends a type filter and picks the
 * parameter name for the search key from the request path. It has a fallback title for the user's
 * own list and passes showType to each PersonalViewHolder.
 */
package com.welrizo.ui.activity.demand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.database.table.User;
import com.welrizo.domain.HttpPersonalList;
import com.welrizo.ui.activity.base.BaseListFragmentActivity;
import com.welrizo.ui.adapter.PersonalViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierListActivity extends BaseListFragmentActivity {
    /**
     * Extra key for showType, which defaults to 1 in intentData but 0 in onNewIntent; only values
     * above 0 reach the row holders, so a new intent without the extra skips setShowType.
     */
    public static final String ShowType = "showType";
    int showType;

    String args_type;
    String args_key;

    String args_area;
    String args_materialType;
    String args_jobDirection;
    /**
     * Date filters are added to the request only when positive; the int default of 0 leaves them
     * out.
     */
    int year;
    int month;
    int day;


    String args_query_id;
    String args_query_type;
    String args_url;
    /**
     * Set when a non-empty args_query_id equals the signed-in user's personalId; initUI uses it to
     * choose the fallback title.
     */
    boolean isSelf;

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        // Twenty rows per request, sent as the pageSize parameter.
        pageSize = 20;
        setContentView(R.layout.activity_base_list);
    }

    @Override
    public boolean intentData() {
        Intent intent = getIntent();
        args_title = intent.getStringExtra("args_title");
        args_url = intent.getStringExtra("args_url");
        args_query_id = intent.getStringExtra("args_query_id");
        args_query_type = intent.getStringExtra("args_query_type");
        args_type = intent.getStringExtra("args_type");
        args_key = intent.getStringExtra("args_key");
        args_area = intent.getStringExtra("args_area");
        args_materialType = intent.getStringExtra("args_materialType");
        args_jobDirection = intent.getStringExtra("args_jobDirection");

        showType = intent.getIntExtra(ShowType, 1);
        if (TextUtils.isEmpty(args_url)) {
            args_url = HttpServicePath.QUERY_PERSONAL;
        }
        boolean isdata = (args_title != null);
        if (!isdata) {
            showToast("参数不完整");
            finish();
        }
        isSelf = (!TextUtils.isEmpty(args_query_id) && args_query_id.equals(HMApp.USER.personalId));
        return isdata;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        args_title = intent.getStringExtra("args_title");
        args_url = intent.getStringExtra("args_url");
        args_query_id = intent.getStringExtra("args_query_id");
        args_query_type = intent.getStringExtra("args_query_type");
        args_type = intent.getStringExtra("args_type");
        args_key = intent.getStringExtra("args_key");
        args_area = intent.getStringExtra("args_area");
        args_materialType = intent.getStringExtra("args_materialType");
        args_jobDirection = intent.getStringExtra("args_jobDirection");

        showType = intent.getIntExtra(ShowType, 0);

        if (TextUtils.isEmpty(args_url)) {
            args_url = HttpServicePath.QUERY_PERSONAL;
        }
        boolean isdata = (args_title != null);
        if (!isdata) {
            showToast("参数不完整");
            finish();
        }
        isSelf = (!TextUtils.isEmpty(args_query_id) && args_query_id.equals(HMApp.USER.personalId));
        if (isdata) {
            // reload the list from the first page with the new arguments
            page = 1;
            what = 100;
            initUI();
            loadInitData();
        }
    }

    @Override
    protected void loadInitData() {
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        param.put("pageSize", String.valueOf(pageSize));
        if (year > 0)
            param.put("year", String.valueOf(year));
        if (month > 0)
            param.put("month", String.valueOf(month));
        if (day > 0)
            param.put("day", String.valueOf(day));
        if (!TextUtils.isEmpty(args_area))
            param.put("area", args_area);
        if (!TextUtils.isEmpty(args_materialType))
            param.put("materialType", args_materialType);
        if (!TextUtils.isEmpty(args_jobDirection))
            param.put("jobDirection", args_jobDirection);
        if (!TextUtils.isEmpty(args_query_id))
            param.put("queryPersonalId", args_query_id);
        if (!TextUtils.isEmpty(args_query_type))
            param.put("queryType", args_query_type);
        // With args_url equal to HttpServicePath.NoticeByGroup, a key "abc" goes out as
        // content=abc; with any other path, including the default, it goes out as name=abc.
        if (!TextUtils.isEmpty(args_key))
            param.put(args_url.equals(HttpServicePath.NoticeByGroup) ? "content" : "name", args_key);
        if (!TextUtils.isEmpty(args_type))
            param.put("type", args_type);

        Http2Service.doPost(HttpPersonalList.class, args_url, param, handler, what);
    }

    @Override
    public void loadNewData() {
        super.loadNewData();
    }

    /**
     * Every message first stops the pull refresh, the progress and the loading indicators,
     * whatever its code.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            onPullDownUpRefreshComplete();
            setProgerssDismiss(500);
            cancelLoading();
            switch (msg.what) {
                case 100:
                    HttpPersonalList HttpPersonalList = (HttpPersonalList) msg.obj;
                    if (HttpResultTool.checkErrors(SupplierListActivity.this.ct, HttpPersonalList)) {
                        // On a passing first-page check a null data list becomes empty, the
                        // adapter is rebuilt, and the back-to-top button shows only when rows
                        // exist.
                        loadDataList = HttpPersonalList.data != null ? HttpPersonalList.data : new ArrayList<User>();
                        hasMoreData(loadDataList.size());
                        setUI();
                        if (loadDataList.size() == 0) {

                            lv_action.setVisibility(View.GONE);
                        } else {
                            lv_action.setVisibility(View.VISIBLE);
                        }
                    }
                    // This return skips the checkError call below, which runs only after code 102
                    // or an unmatched code.
                    return;
                case 102:
                    HttpPersonalList m_HttpPersonalList = (HttpPersonalList) msg.obj;
                    if (HttpResultTool.checkErrors(SupplierListActivity.this.ct, m_HttpPersonalList)) {
                        // Clearing the old batch is harmless to the shown rows, which addAll
                        // copied into loadDataList earlier.
                        if (loadMoreList != null)
                            loadMoreList.clear();
                        loadMoreList = m_HttpPersonalList.data;
                        // A null or empty batch means no further pages: a toast and a pull
                        // completed without more; otherwise rows are appended and the existing
                        // adapter refreshes.
                        if ((loadMoreList == null) || (loadMoreList.size() == 0)) {
                            showToast("没有更多");
                            onPullDownUpRefreshComplete(false);
                        } else {
                            loadDataList.addAll(loadMoreList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed load-more check flags the load-more as failed and shows the
                        // message from the response.
                        loadMoreError(true);
                        showToast(m_HttpPersonalList.message);
                    }
                    break;
            }
            checkError(msg);
        }
    };
    /**
     * Adapter data: code 100 replaces this list, code 102 appends to it.
     */
    List<User> loadDataList = new ArrayList<>();
    List<User> loadMoreList = new ArrayList<>();

    private void setUI() {
        initList();
    }


    /**
     * Called for each first page, so the adapter, the scroll-to-top click and the scroll listener
     * are created and attached anew every time.
     */
    private void initList() {
        adapter = new ListAdapter();
        actualListView.setAdapter(adapter);
        lv_action.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actualListView.setSelection(0);

            }
        });
        actualListView.setOnScrollListener(new PauseOnScrollListener(mPullRefreshListView, lv_action, false, false));
    }

    ListAdapter adapter;
    @ViewInject(R.id.lv_action)
    FloatingActionButton lv_action;

    @Override
    public void initUI() {
        initTitle(TextUtils.isEmpty(args_title) && isSelf ? "我的粉丝" : args_title);
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonalViewHolder holder;
            if (convertView == null) {
                holder = new PersonalViewHolder(SupplierListActivity.this.ct);
                convertView = holder.getConvertView();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (PersonalViewHolder) convertView.getTag();
            }
            if (showType > 0) {
                holder.setShowType(showType, SupplierListActivity.this);
            }
            holder.setContent(convertView, loadDataList, position);
            return convertView;
        }
    }

}
