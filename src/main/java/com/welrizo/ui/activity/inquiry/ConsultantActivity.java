/*
 * Lists users for queryType 2, filtered by material types and job directions. The two filters can
 * be picked in separate picker screens or set from one of the user's followed categories. The
 * pickers return their lists through onActivityResult, which updates the labels and reloads. The
 * followed-category dialog clears both filters, sets at most one type, and reloads through
 * loadNewData. The handler builds the list from the first-page reply (code 100) and appends later
 * pages (code 102) to that same list.
 */
package com.welrizo.ui.activity.inquiry;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.AlertDialog;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.database.table.User;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpPersonalList;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.ui.activity.base.BaseListFragmentActivity;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalCollectMtActivity;
import com.welrizo.ui.adapter.PersonalViewHolder;
import com.welrizo.ui.helper.AdapterHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultantActivity extends BaseListFragmentActivity {
    @ViewInject(R.id.lv_action)
    FloatingActionButton lv_action;
    @ViewInject(R.id.tv_mark)
    MaterialTextView tv_mark;
    @ViewInject(R.id.tv_date)
    MaterialTextView tv_date;
    @ViewInject(R.id.tv_type)
    MaterialTextView tv_type;
    /**
     * The current filters; loadInitData sends them as joined strings, and the pickers receive them
     * and hand back replacement lists.
     */
    List<HttpObject> TypeList = new ArrayList<>();
    List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList = new ArrayList<>();
    List<User> loadDataList = new ArrayList<User>(), loadMoreList = new ArrayList<User>();
    ListAdapter adapter;
    /**
     * Request codes that onActivityResult uses to tell which picker returned.
     */
    public static final int Type_Selection = 101, Direction_Selection = 102;
    /**
     * The category chosen in the followed-category dialog, or null when the first row was picked.
     */
    HttpObject currentMark;
    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_consultant);
    }

    @Override
    protected void loadInitData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Each filter list is sent only when it is non-empty, so an empty list means no filter on
        // that field.
        if (TypeList.size() > 0) {
            String materialType = HttpObject.toArray(TypeList);
            params.put("materialType", materialType);
        }
        if (DirectionList.size() > 0) {
            String jobDirection = HttpQueryDirectionDomain.toArray(DirectionList);
            params.put("jobDirection", jobDirection);
        }
        // queryType is fixed at "2" for every request from this screen.
        params.put("queryType", "2");
        Http2Service.doPost(HttpPersonalList.class, HttpServicePath.QUERY_PERSONAL, params, handler, what);
    }


    @Override
    public void initUI() {
        initTitle("咨询专家");
        screeningClick();
        // Each label shows the first entry plus a trailing 等, and is set only when that list
        // already has entries.
        if (TypeList.size() > 0) tv_type.setText(TypeList.get(0).getFullNameByType(EnumUtil.ObjectType.Material) + "等");
        if (DirectionList.size() > 0) tv_date.setText(DirectionList.get(0).getName() + "等");
    }

    private void screeningClick() {
        tv_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inDirecation = new Intent(ct, DirectionActivity.class);
                inDirecation.putExtra("args_title", "选择从业方向");
                // The list is cast to Serializable so it can travel as an intent extra; the picker
                // sends back its result under the same args_list key.
                inDirecation.putExtra("args_list", (Serializable) DirectionList);
                inDirecation.putExtra("args_singular", false);
                // Started for a result on the activity context, so the picker's answer comes back
                // to onActivityResult with Direction_Selection.
                IntentTool.startActivityForResult((Activity) ct, inDirecation, Direction_Selection);
            }
        });
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct, MaterialActivity.class);
                intent.putExtra("args_title", "主营分类选择");
                intent.putExtra("args_list", (Serializable) TypeList);
                // The type picker gets a three-element boolean array for args_singular, while the
                // direction picker gets a single false.
                intent.putExtra("args_singular", new boolean[]{true, true, false});
                IntentTool.startActivityForResult((Activity) ct, intent, Type_Selection);
            }
        });
        tv_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarkMT();
            }
        });
    }

    private void showMarkMT() {
        // With no followed categories there is nothing to list, so the user is sent to the screen
        // that adds them and no dialog opens.
        if (HMApp.USER.collectMt == null || HMApp.USER.collectMt.size() == 0) {
            showToast("请先添加关注的类别");
            IntentTool.startActivity(ct, BasciPersonalCollectMtActivity.class);
            return;
        }
        // The dialog's rows come from this adapter over the followed categories; the click handler
        // below treats position 0 and position size+1 as special rows.
        final AdapterHelper.DialogMtAdapter adapter = new AdapterHelper.DialogMtAdapter(ct, HMApp.USER.collectMt);
        ListView listView = new ListView(ct);
        listView.setAdapter(adapter);
        // 0xff212121 is an opaque ARGB colour drawn as a 1-pixel divider.
        listView.setDivider(new ColorDrawable(0xff212121));
        listView.setDividerHeight(1);
        final AlertDialog dialog = new AlertDialog(ct).builder()
                .setTitle("请选择查询的类别")
                .setView(listView, true)
                .setOnDismiss(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
        dialog.show();
        // Position size+1 opens the category screen and keeps the dialog open; any other row
        // applies a filter. For example, with 3 categories, row 4 opens the screen, row 0 clears
        // the filter and rows 1 to 3 pick a category.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == HMApp.USER.collectMt.size() + 1) {
                    IntentTool.startActivity(ct, BasciPersonalCollectMtActivity.class);
                } else {
                    // Both filters are emptied first, so the chosen category becomes the only
                    // filter and any direction filter is dropped.
                    TypeList.clear();
                    DirectionList.clear();
                    if (position == 0) {
                        currentMark = null;
                    } else {
                        currentMark = (HttpObject) adapter.getItem(position);
                        // The chosen object is marked checked and becomes the single entry in
                        // TypeList, and so the only materialType sent.
                        currentMark.checked = true;
                        tv_type.setText(currentMark.name);
                        TypeList.add(currentMark);
                    }
                    showLoading(ct, "查询中");
                    // The reload is started before the dialog is dismissed; the loading view shown
                    // just above is closed by the handler.
                    loadNewData();
                    dialog.dismiss();
                }
            }
        });
        // Allows 50dp for each of size+2 rows, with a 200dp minimum; for example, 3 categories
        // give 250dp and 1 category gives 200dp rather than 150dp.
        int height = Math.max((HMApp.USER.collectMt.size() + 2) * ViewTool.dip2px(ct, 50), ViewTool.dip2px(ct, 200));
        listView.getLayoutParams().height = height;
    }


    /**
     * Runs the same closing steps for every reply as the fragment version, but calls
     * setProgerssDismiss without a delay.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            onPullDownUpRefreshComplete();
            setProgerssDismiss();
            cancelLoading();
            switch (msg.what) {
                case 100:
                    HttpResultDomain loadDataDomain = (HttpResultDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadDataDomain)) {
                        // The reply is read as a generic result and cast to HttpPersonalList to
                        // reach its rows.
                        loadDataList = ((HttpPersonalList) loadDataDomain).data;
                        if (loadDataList == null) loadDataList = new ArrayList<>();
                        hasMoreData(loadDataList.size());
                        // initList binds a new adapter over the replaced list, so any earlier rows
                        // are dropped.
                        initList();
                        if (loadDataList.size() == 0) {
                            // An empty first page shows a tip in place of the list.
                            showTips(R.drawable.tips_error, "没有找到相关数据");
                            return;
                        }
                    }
                    // Both paths of code 100 return before checkError; only code 102 and any other
                    // code reach it.
                    return;
                case 102:
                    HttpResultDomain loadMoreDomain = (HttpResultDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
                        // The previous extra page is cleared before the field is pointed at the
                        // new one; only loadDataList keeps the rows.
                        if (loadMoreList != null) loadMoreList.clear();
                        loadMoreList = ((HttpPersonalList) loadMoreDomain).data;
                        if (loadMoreList == null || loadMoreList.size() == 0) {
                            showToast("没有更多");
                            onPullDownUpRefreshComplete(false);
                        } else {
                            loadDataList.addAll(loadMoreList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed page load puts the footer in its error state and shows the
                        // server message.
                        loadMoreError(true);
                        showToast(loadMoreDomain.message);
                    }
                    break;
            }
            checkError(msg);
        }

    };

    /**
     * Binds a fresh adapter, makes the floating button jump to row 0, and hands the list and
     * button to PauseOnScrollListener.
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
     * Unlike the fragment adapter, it passes no show type to the holder.
     */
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
                holder = new PersonalViewHolder(ct);
                convertView = holder.getConvertView();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (PersonalViewHolder) convertView.getTag();
            }
            // The holder receives the whole list and the position and fills the row itself.
            holder.setContent(convertView, loadDataList, position);
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored, so cancelling a picker keeps the current
        // filters and labels.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Type_Selection:
                    // The returned list replaces the field; a null extra becomes an empty list, so
                    // later size checks are safe.
                    TypeList = (List<HttpObject>) intent.getExtras().get("args_list");
                    if (TypeList == null) TypeList = new ArrayList<>();
                    if (TypeList != null && TypeList.size() > 0) {
                        // One selection shows just its name, and several show the first name plus
                        // 等; for example, three types chosen gives "first等".
                        tv_type.setText(TypeList.get(0).name + (TypeList.size() > 1 ? "等" : ""));
                        // Reloads straight through loadInitData, which sends whatever page value
                        // is current at that moment.
                        loadInitData();
                    } else
                        tv_type.setText("主营分类");
                    break;
                case Direction_Selection:
                    DirectionList = (List<HttpQueryDirectionDomain.HttpQueryDirectionData>) intent.getExtras().get("args_list");
                    if (DirectionList == null) DirectionList = new ArrayList<>();
                    if (DirectionList != null && DirectionList.size() > 0) {
                        tv_date.setText(DirectionList.get(0).name + (DirectionList.size() > 1 ? "等" : ""));
                        // Reloads with the new direction list, using the same page value as the
                        // type branch.
                        loadInitData();
                    } else
                        tv_date.setText("从业方向");
                    break;
            }
        }
    }
}
