/*
 * Shows a paged list of users fetched by POST, with filters taken from the fragment arguments.
 * initView reads the arguments and sets the page size. loadInitData turns the non-empty filters
 * into request parameters. The handler takes the reply: code 100 replaces the list and rebuilds
 * the adapter, and code 102 appends a further page to that same list. A floating button scrolls
 * back to the top, and it is hidden whenever a first-page load comes back empty.
 */
package com.welrizo.ui.activity.demand;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.welrizo.ui.activity.base.BaseListFragment;
import com.welrizo.ui.adapter.PersonalViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierListFragment extends BaseListFragment {
    /**
     * Argument key for the display mode that is passed to each row holder; when the arguments
     * leave it out, initView reads it as 1.
     */
    public static final String ShowType = "showType";
    @ViewInject(R.id.lv_action)
    FloatingActionButton lv_action;
    /**
     * loadDataList is the list the adapter reads, so replacing or extending it changes what is
     * shown; loadMoreList holds only the most recent extra page.
     */
    List<User> loadDataList = new ArrayList<User>(), loadMoreList = new ArrayList<User>();
    ListAdapter adapter;
    /**
     * Filter values copied from the arguments; each stays null when its key is absent, and
     * loadInitData then leaves that parameter out.
     */
    String args_url, args_query_id, args_type, args_key, args_area, args_query_type, args_materialType, args_jobDirection;
    /**
     * The date parts are sent only when greater than zero, so at their default of 0 no date filter
     * is applied.
     */
    int year, month, day, showType;
    boolean isSelf;

    @Override
    protected View initView(LayoutInflater inflater) {
        if (getArguments() != null) {
            args_url = getArguments().getString("args_url");
            args_query_id = getArguments().getString("args_query_id");
            args_query_type = getArguments().getString("args_query_type");
            args_type = getArguments().getString("args_type");
            args_key = getArguments().getString("args_key");
            args_area = getArguments().getString("args_area");
            args_materialType = getArguments().getString("args_materialType");
            args_jobDirection = getArguments().getString("args_jobDirection");
            showType = getArguments().getInt(ShowType, 1);
            // With no URL given, the request falls back to HttpServicePath.QUERY_NOTICE, so
            // args_url is non-null whenever arguments exist.
            if (TextUtils.isEmpty(args_url)) args_url = HttpServicePath.QUERY_NOTICE;
            // The emptiness test runs first, so equals is only called on a non-empty id; isSelf is
            // true only when the queried id matches the signed-in user's personalId.
            isSelf = !TextUtils.isEmpty(args_query_id) && args_query_id.equals(HMApp.USER.personalId);
        }
        // Set before any load, so every request in this fragment asks for 20 rows.
        pageSize = 20;
        return inflater.inflate(R.layout.frg_base_list, null);
    }

    @Override
    protected void setUI() {
        initList();
    }


    @Override
    protected void loadInitData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Each optional filter is added only when present, so the server sees a missing key rather
        // than an empty value or a zero.
        if (year > 0) {
            params.put("year", String.valueOf(year));
        }
        if (month > 0) {
            params.put("month", String.valueOf(month));
        }
        if (day > 0) {
            params.put("day", String.valueOf(day));
        }
        if (!TextUtils.isEmpty(args_area)) {
            params.put("area", args_area);
        }
        if (!TextUtils.isEmpty(args_materialType)) {
            params.put("materialType", args_materialType);
        }
        if (!TextUtils.isEmpty(args_jobDirection)) {
            params.put("jobDirection", args_jobDirection);
        }
        if (!TextUtils.isEmpty(args_query_id)) {
            params.put("queryPersonalId", args_query_id);
        }
        if (!TextUtils.isEmpty(args_query_type)) {
            params.put("queryType", args_query_type);
        }
        if (!TextUtils.isEmpty(args_key)) {
            // The search text goes under "content" when the URL is NoticeByGroup and under "name"
            // otherwise; for example, key "steel" on QUERY_NOTICE is sent as name=steel.
            params.put(args_url.equals(HttpServicePath.NoticeByGroup) ? "content" : "name", args_key);
        }
        if (!TextUtils.isEmpty(args_type)) {
            params.put("type", args_type);
        }
        // The reply is parsed as HttpPersonalList and delivered to the handler below, tagged with
        // the base class's what code.
        Http2Service.doPost(HttpPersonalList.class, args_url, params, handler, what);
    }

    /**
     * Overrides dispatchMessage, not handleMessage, so this code sees every message before any
     * default routing.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // These three calls run for every reply, success or failure, so the pull indicator,
            // progress dialog and loading view are always closed.
            onPullDownUpRefreshComplete();
            setProgerssDismiss(500);
            cancelLoading();
            switch (msg.what) {
                case 100:
                    HttpPersonalList httpPersonalList = (HttpPersonalList) msg.obj;
                    if (HttpResultTool.checkErrors(ct, httpPersonalList)) {
                        loadDataList = httpPersonalList.data;
                        // A null payload becomes an empty list, so the size checks and the adapter
                        // never meet null.
                        if (loadDataList == null) loadDataList = new ArrayList<>();
                        hasMoreData(loadDataList.size());
                        // setUI builds a new adapter each time, so a first-page reply fully
                        // replaces whatever was shown before.
                        setUI();
                        if (loadDataList.size() == 0)
                            lv_action.setVisibility(View.GONE);
                        else
                            lv_action.setVisibility(View.VISIBLE);
                    }
                    // Returning here means checkError is not reached for code 100; code 102 uses
                    // break and so falls through to it.
                    return;
                case 102:
                    HttpPersonalList loadMoreDomain = (HttpPersonalList) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
                        if (loadMoreList != null) loadMoreList.clear();
                        loadMoreList = loadMoreDomain.data;
                        if (loadMoreList == null || loadMoreList.size() == 0) {
                            showToast("没有更多");
                            onPullDownUpRefreshComplete(false);
                        } else {
                            // New rows go into the list the adapter already reads, and
                            // notifyDataSetChanged redraws the list without resetting its scroll
                            // position.
                            loadDataList.addAll(loadMoreList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // On a failed page load, the load-more footer is put in its error state
                        // and the server message is shown.
                        loadMoreError(true);
                        showToast(loadMoreDomain.message);
                    }
                    break;
            }
            checkError(msg);
        }

    };

    /**
     * Binds a fresh adapter, makes the floating button jump to row 0, and hands both the list and
     * the button to PauseOnScrollListener.
     */
    private void initList() {
        adapter = new ListAdapter();
        actualListView.setAdapter(adapter);
        lv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actualListView.setSelection(0);
            }
        });
        actualListView.setOnScrollListener(new PauseOnScrollListener(mPullRefreshListView, lv_action, false, false));
    }

    /**
     * The adapter reads the loadDataList field on every call, so assigning a new list to the field
     * is picked up at the next redraw.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loadDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the User; callers must index loadDataList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonalViewHolder holder;
            // A new holder is made only when there is no recycled view; after that, the holder is
            // found again through the view tag.
            if (convertView == null) {
                holder = new PersonalViewHolder(ct);
                convertView = holder.getConvertView();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (PersonalViewHolder) convertView.getTag();
            }
            // The host is passed only when the context is a SupplierListActivity; otherwise the
            // holder gets null along with the show type.
            if (showType > 0)
                holder.setShowType(showType, ct instanceof SupplierListActivity ? (SupplierListActivity) ct : null);
            // The holder receives the whole list plus the position and picks its own row.
            holder.setContent(convertView, loadDataList, position);
            return convertView;
        }
    }
}
