/*
 * Queries the server for a paged list of records (supplier or expert people, market or refer data)
 * and shows them in a pull-to-refresh ListView. The filters are static lists (region, material
 * type, job direction) plus year, month and day fields. setLabel shows the current filters on the
 * top labels; the set* methods and the picker dialogs change the filters and then call
 * loadNewData. loadInitData builds the POST parameters and picks the endpoint from currentQuery.
 * Replies arrive on one Handler: 100 loads the first page, 102 appends a page, and
 * HTTP_QUERYREFERMONTH fills the month dialog.
 */
package com.welrizo.ui.activity.supplier;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.welrizo.comm.tool.TimeTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpPersonalList;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.domain.queryRefer.HttpQueryReferMonthDomain;
import com.welrizo.ui.activity.base.BaseListFragment;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalCollectMtActivity;
import com.welrizo.ui.adapter.PersonalViewHolder;
import com.welrizo.ui.adapter.TipViewHolder;
import com.welrizo.ui.adapter.ViewHolder;
import com.welrizo.ui.helper.AdapterHelper;
import com.welrizo.ui.helper.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page size and start date are set in initView; the base class supplies paging state, the list
 * views and loadNewData.
 */
public class DemandFragment extends BaseListFragment {
    //region
    public static List<HttpObject> RegionList = new ArrayList<>();
    //type
    public static List<HttpObject> TypeList = new ArrayList<>();

    /**
     * The filter lists are static, so every instance of this fragment shares them; loadInitData
     * and setLabel read them, and refresh clears all three.
     */
    public static List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList = new ArrayList<>();
    /**
     * Request codes for the pickers started for result; the type and direction pickers use
     * Type_Selection and Direction_Selection.
     */
    public static final int Region_Selection = 100;
    public static final int Type_Selection = 101;
    public static final int Direction_Selection = 102;
    /**
     * Backs ListAdapter; it may hold one null entry that marks where the tip row goes.
     */
    List loadDataList = new ArrayList<>();
    /**
     * Holds only the most recent extra page, before it is appended to loadDataList.
     */
    List loadMoreList = new ArrayList<>();
    ListAdapter adapter;
    HttpObject lastArea;
    @ViewInject(R.id.rv_demandList)
    RelativeLayout rv_demandList;
    @ViewInject(R.id.lv_action)
    FloatingActionButton lv_action;
    //top view

    @ViewInject(R.id.tv_mark)
    MaterialTextView tv_mark;
    @ViewInject(R.id.tv_type)
    MaterialTextView tv_type;
    @ViewInject(R.id.tv_date)
    MaterialTextView tv_date;
    @ViewInject(R.id.v_shade)
    View v_shade;
    @ViewInject(R.id.v_line)
    View v_line;
    /**
     * Year shown in the refer month dialog; the arrows move it and doDate caps it at the current
     * year.
     */
    int queryYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * For year, month and day, zero means "no filter" and loadInitData leaves that parameter out;
     * initView overwrites the 2015/6 start values.
     */
    int year = 2015, month = 6, day;
    /**
     * Chooses the endpoint in loadInitData and the date UI in showDateByQuery.
     */
    EnumUtil.Query currentQuery = EnumUtil.Query.Supplier;
    /**
     * Non-null only while the refer date dialog is open; the dialog's dismiss listener sets it
     * back to null.
     */
    DialogHelper.DialogDemandDate demandDate;
    /**
     * Months returned for queryYear; null means they still have to be fetched by doDate.
     */
    List<Integer> months;
    Handler uiHandler = new Handler();
    private boolean hasLastCity = false;

    @Override
    protected View initView(LayoutInflater inflater) {
        // The first date filter comes from the logged-in user's year and month.
        pageSize = 20;
        year = HMApp.USER.year;
        month = HMApp.USER.month;
        return inflater.inflate(R.layout.frg_demand_main_copy, null);
    }

    @Override
    public void initUI() {
        super.initUI();

    }

    @Override
    protected void setUI() {
        // The handler calls this again after each first page, so listeners and the adapter are
        // rebuilt for the new data.
        initTitle();
        initCondition();
        initList();
    }


    private void initTitle() {

    }

    private void initCondition() {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_mark:
                        showMarkMT();
                        break;
                    case R.id.tv_type: {
                        Intent inType = new Intent(ct, MaterialActivity.class);
                        inType.putExtra("args_title", "材料分类选择");
                        // The current TypeList goes to the picker as a Serializable extra, so it
                        // can show what is already selected.
                        inType.putExtra("args_list", (Serializable) TypeList);
                        inType.putExtra("args_singular", new boolean[]{true, true, false});
                        IntentTool.startActivityForResult((Activity) ct, inType, Type_Selection);
                        break;
                    }
                    case R.id.tv_date: {
                        Intent inDirecation = new Intent(ct, DirectionActivity.class);
                        inDirecation.putExtra("args_title", "选择从业方向");
                        inDirecation.putExtra("args_list", (Serializable) DirectionList);
                        // Direction choice allows more than one item and may be left empty.
                        inDirecation.putExtra("args_singular", false);
                        inDirecation.putExtra("args_notNull", false);
                        IntentTool.startActivityForResult((Activity) ct, inDirecation, Direction_Selection);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        tv_mark.setOnClickListener(clickListener);
        tv_date.setOnClickListener(clickListener);
        tv_type.setOnClickListener(clickListener);

        setLabel();
    }

    private void setLabel() {
        // Each label shows the first selected name, with a suffix when there are more; for
        // example, two directions named A and B show "A等".
        if (DirectionList.size() == 0) {
            tv_date.setText("从业方向");
        } else {
            tv_date.setText(DirectionList.get(0).name + (DirectionList.size() > 1 ? "等" : ""));
        }

        if (TypeList.size() == 0) {
            tv_type.setText("主营分类");
        } else {
            tv_type.setText(TypeList.get(0).name + (TypeList.size() > 1 ? "等" : ""));
        }
    }

    private void initList() {
        // A new adapter is made on every setUI, so it always wraps the loadDataList reference in
        // use at that moment.
        adapter = new ListAdapter();
        actualListView.setAdapter(adapter);
        lv_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The floating button scrolls the list back to the top.
                actualListView.setSelection(0);
            }
        });

        actualListView.setOnScrollListener(new PauseOnScrollListener(mPullRefreshListView, lv_action, false, false));
    }

    /**
     * Clears all filters before reloading; a Refer query goes back to the user's year and month,
     * while every other query sends no date at all.
     */
    public void refresh() {
        RegionList.clear();
        TypeList.clear();
        DirectionList.clear();
        if (currentQuery == EnumUtil.Query.Refer) {
            year = HMApp.USER.year;
            month = HMApp.USER.month;

        } else {
            year = month = 0;
        }
        day = 0;
        loadNewData();
    }

    /**
     * Message code for the month query, kept apart from the list codes 100 and 102.
     */
    public final int HTTP_QUERYREFERMONTH = 1000;


    public void setRegionList(List<HttpObject> RegionList) {
        // The static field takes the caller's list itself instead of a copy, so later changes the
        // caller makes to that list also change the filter.
        DemandFragment.RegionList = RegionList;
        setLabel();
        // Shows progress and reloads from the first page so the new filter takes effect.
        setLoadProgerss(true);
        loadNewData();
    }

    public void setTypeList(List<HttpObject> TypeList) {
        DemandFragment.TypeList = TypeList;
        setLabel();
        setLoadProgerss(true);
        loadNewData();
    }

    public void setDirectionList(List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList) {
        DemandFragment.DirectionList = DirectionList;
        setLabel();
        setLoadProgerss(true);
        loadNewData();
    }

    public void goAsk() {

    }

    @Override
    protected void loadInitData() {
        // page and pageSize are always sent; every other filter is added only when set. For
        // example, year=2016, month=0, day=0 sends only year=2016.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (year > 0) {
            params.put("year", String.valueOf(year));
        }
        if (month > 0) {
            params.put("month", String.valueOf(month));
        }
        if (day > 0) {
            params.put("day", String.valueOf(day));
        }
        if (RegionList.size() > 0) {
            // HttpObject.toArray turns the selected items into the single string value the server
            // expects.
            String area = HttpObject.toArray(RegionList);
            params.put("area", area);
        }
        if (TypeList.size() > 0) {
            String materialType = HttpObject.toArray(TypeList);
            params.put("materialType", materialType);
        }
        if (DirectionList.size() > 0) {
            String jobDirection = HttpQueryDirectionDomain.toArray(DirectionList);
            params.put("jobDirection", jobDirection);
        }

        // The refer endpoint is the default; Supplier and Expert share the personal endpoint, and
        // Expert adds queryType=2.
        String url = HttpServicePath.QUERY_REFER;
        switch (currentQuery) {
            case Refer:

                break;
            case Market:
                url = HttpServicePath.QUERY_MARKET;
                break;
            case Supplier:
                url = HttpServicePath.QUERY_PERSONAL;
                break;
            case Expert:
                url = HttpServicePath.QUERY_PERSONAL;
                params.put("queryType", "2");
                break;
            default:
                break;
        }
        // The result is posted to handler under the base class's current what code.
        Http2Service.doPost(HttpPersonalList.class, url, params, handler, what);
    }

    Handler handler = new Handler() {
        // Every reply first ends the refresh, progress and loading indicators, whatever its code,
        // so a failed request does not leave a spinner running.
        public void dispatchMessage(Message msg) {
            onPullDownUpRefreshComplete();
            setProgerssDismiss();
            cancelLoading();
            switch (msg.what) {
                // initial page loaded
                case 100:
                    // The first-page reply is cast to HttpPersonalList; if the cast fails, the
                    // catch breaks out and the old list stays.
                    HttpResultDomain loadDataDomain = (HttpResultDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadDataDomain)) {
                        try {
                            loadDataList = ((HttpPersonalList) loadDataDomain).data;
                            // A null data field becomes an empty list, so getCount and hasMoreData
                            // always get a real list.
                            if (loadDataList == null) {
                                loadDataList = new ArrayList<>();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        // The base class uses the size of the first page to decide whether more
                        // pages can be loaded.
                        hasMoreData(loadDataList.size());
                        // Rebuilds the UI and a fresh adapter over the new loadDataList.
                        setUI();
                        if (loadDataList.size() == 0) {
                            lv_action.setVisibility(View.GONE);
                        } else {
                            lv_action.setVisibility(View.VISIBLE);
                            if (TipViewHolder.needShowByType(TipViewHolder.Type.Business)) {
                                // Inserting null at index 1 makes the tip the second row; with
                                // only one record, add(1, null) simply appends it.
                                loadDataList.add(1, null);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                    break;
                // next page loaded
                case 102:
                    HttpResultDomain loadMoreDomain = (HttpResultDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
                        // Clearing the old page list does not change loadDataList, because its
                        // items were already copied there by addAll.
                        if (loadMoreList != null) {
                            loadMoreList.clear();
                        }
                        try {
                            loadMoreList = ((HttpPersonalList) loadMoreDomain).data;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        // A null or empty page means the end of the data, so the pull-up loading
                        // stops.
                        if (loadMoreList == null || loadMoreList.size() == 0) {
                            showToast("没有更多");
                            onPullDownUpRefreshComplete(false);
                        } else {
                            loadDataList.addAll(loadMoreList);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // On a server error the load-more state is marked as failed and the server
                        // message is shown.
                        loadMoreError(true);
                        showToast(loadMoreDomain.message);
                    }
                    break;
                case HTTP_QUERYREFERMONTH:
                    HttpQueryReferMonthDomain queryReferMonthDomain = (HttpQueryReferMonthDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, queryReferMonthDomain)) {
                        // The months are cached, and showDateByQuery runs again; this time it
                        // reaches the branch that fills the open dialog.
                        months = queryReferMonthDomain.getData();
                        showDateByQuery();
                    }
                    break;
                default:
                    // Any other code goes to the base class's error handling.
                    checkError(msg);
                    break;
            }
        }
    };

    /**
     * The parameter shadows the year field, so only queryYear changes, not the active filter. A
     * request for a future year is lowered to the current year.
     */
    private void doDate(int year) {
        year = Math.min(year, Calendar.getInstance().get(Calendar.YEAR));
        queryYear = year;
        // The dialog may be closed by now, so its views are updated only if it still exists.
        if (demandDate != null) {
            demandDate.tv_empty.setVisibility(View.VISIBLE);
            demandDate.tv_empty.setText("查询中...");
            demandDate.tv_date.setText(String.valueOf(year));
        }
        Map<String, String> params = new HashMap<>();
        params.put("year", String.valueOf(year));
        Http2Service.doPost(HttpQueryReferMonthDomain.class, HttpServicePath.QUERY_REFER_MONTH, params,
                handler, HTTP_QUERYREFERMONTH);
    }

    /**
     * Only Market and Refer queries have a date UI; other query types do nothing here.
     */
    private void showDateByQuery() {
        switch (currentQuery) {
            case Market:
                showDateByMarket();
                break;
            case Refer:
                showDateByRefer();
                break;
            default:
                break;
        }
    }

    private void showDateByMarket() {
        // Unset parts are filled with today's date; Calendar.MONTH counts from zero, so 1 is
        // added.
        year = year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year;
        month = month == 0 ? Calendar.getInstance().get(Calendar.MONTH) + 1 : month;
        day = day == 0 ? Calendar.getInstance().get(Calendar.DATE) : day;

        // The date text has no padding, for example 2016-3-5, and the picked value becomes the day
        // filter.
        TimeTool.showDate(getActivity(), String.format("%d-%d-%d", year, month, day), new TimeTool.DateOnClickListener() {

            @Override
            public void onClick(int _year, int _month, int _day) {
                year = _year;
                month = _month;
                day = _day;
                tv_date.setText(String.format("%d-%d-%d", year, month, day));
                showLoading(ct, "查询中");
                loadNewData();
            }
        }, null);
    }

    private void showDateByRefer() {
        // The dialog is built only on the first call; the second call, made after the months
        // arrive, reuses demandDate and only fills the list.
        if (demandDate == null) {
            View layout = inflater.inflate(R.layout.dialog_demand_date, null);
            demandDate = new DialogHelper.DialogDemandDate(ct);
            ViewUtils.inject(demandDate, layout);
            final AlertDialog dialog = new AlertDialog(ct).builder().setView(layout, true).setOnDismiss(
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing forgets the cached months so the next open fetches them
                            // again, and moves queryYear back to the selected year or the current
                            // year.
                            demandDate = null;
                            months = null;
                            queryYear = year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year;
                        }
                    });
            dialog.show();
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_all:
                            // "All" clears the year and month filters; the day filter is left as
                            // it is.
                            year = month = 0;
                            dialog.dismiss();
                            tv_date.setText("选择期数");
                            showLoading(ct, "查询中");
                            loadNewData();
                            break;
                        case R.id.iv_backward:
                            doDate(queryYear - 1);

                            break;
                        case R.id.iv_foword:
                            // Going forward stops at the current year; going backward has no lower
                            // limit here.
                            if (queryYear != Calendar.getInstance().get(Calendar.YEAR)) {
                                doDate(queryYear + 1);
                            }
                            break;

                        default:
                            break;
                    }
                }
            };
            demandDate.iv_backward.setOnClickListener(clickListener);
            demandDate.iv_foword.setOnClickListener(clickListener);
            demandDate.tv_all.setOnClickListener(clickListener);

            demandDate.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item's id is used as the month; when it is not positive, only
                    // the year is filtered and shown.
                    month = (int) id;
                    year = queryYear;
                    dialog.dismiss();
                    if (month > 0) {
                        tv_date.setText(String.format("%s-%s", year, month));
                    } else {
                        tv_date.setText(String.format("%s年", year));
                    }

                    showLoading(ct, "查询中");
                    loadNewData();
                }
            });
        }
        if (queryYear > 0) {
            demandDate.tv_date.setText(String.valueOf(queryYear));
        }

        // Without months, doDate sends the request and the handler calls back into this method;
        // otherwise the list is filled now.
        if (months == null) {
            doDate(queryYear);
        } else {
            demandDate.tv_empty.setVisibility(months.size() == 0 ? View.VISIBLE : View.GONE);
            demandDate.tv_empty.setText(months.size() == 0 ? "暂无信息价" : "");
            AdapterHelper.DialogDemandAdapter adapter = new AdapterHelper.DialogDemandAdapter(ct, months);
            demandDate.listview.setAdapter(adapter);
            // Height is (months/2)×50dp, with a minimum of 200dp; for example, 12 months give
            // 300dp and 3 months give 200dp.
            int height = Math.max((months.size() / 2) * ViewTool.dip2px(ct, 50.0F), ViewTool.dip2px(ct, 200.0F));
            demandDate.listview.getLayoutParams().height = height;
            demandDate.tv_empty.getLayoutParams().height = height;
        }
    }

    private HttpObject currentMark;

    private void showMarkMT() {
        // With no collected categories, the user is sent to the screen that adds them.
        if (HMApp.USER.collectMt == null || HMApp.USER.collectMt.size() == 0) {
            showToast("请先添加关注的类别");
            IntentTool.startActivity(ct, BasciPersonalCollectMtActivity.class);
        } else {
            final AdapterHelper.DialogMtAdapter adapter = new AdapterHelper.DialogMtAdapter(ct, HMApp.USER.collectMt);
            ListView listView = new ListView(ct);
            listView.setAdapter(adapter);
            listView.setDivider(new ColorDrawable(0xff212121));
            listView.setDividerHeight(1);

            final AlertDialog dialog = new AlertDialog(ct).builder().setTitle("请选择查询的类别").setView(listView, true).setOnDismiss(
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
            dialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    dialog.dismiss();
                    // The code treats position 0 and position size+1 as the two rows beyond the
                    // collected categories: 0 removes the mark and size+1 opens the collection
                    // screen.
                    if (position == HMApp.USER.collectMt.size() + 1) {
                        IntentTool.startActivity(ct, BasciPersonalCollectMtActivity.class);
                    } else {
                        TypeList.clear();
                        DirectionList.clear();
                        if (position == 0) {
                            currentMark = null;
                        } else {
                            // Picking a category clears the date filters and makes that category
                            // the only TypeList entry.
                            year = month = day = 0;
                            currentMark = adapter.getItem(position);
                            currentMark.checked = true;
                            TypeList.add(currentMark);
                        }
                        showLoading(ct, "查询中");
                        loadNewData();
                    }
                }
            });
            // Space is kept for the categories plus the two extra rows at 50dp each, with a
            // minimum of 200dp; for example, 5 categories give 350dp.
            int height = Math.max((HMApp.USER.collectMt.size() + 2) * ViewTool.dip2px(ct, 50.0F), ViewTool.dip2px(ct, 200.0F));
            listView.getLayoutParams().height = height;
        }
    }

    /**
     * Draws either a tip row or a person row for each entry in loadDataList.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loadDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position, not the record; rows read their data from loadDataList
            // by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // a null entry marks the position of the tip row
            if (loadDataList.get(position) == null) {
                // The tip view is built fresh each time and never tagged, so when it is recycled
                // the else branch sees no tag and builds a new person holder.
                TipViewHolder holder = new TipViewHolder(ct);
                convertView = holder.getConvertView();
                ViewUtils.inject(holder, convertView);
                holder.setContent(convertView, TipViewHolder.Type.Business);
            } else {
                ViewHolder holder;
                // A view is reused only when it carries a holder tag; all other views get a new
                // PersonalViewHolder.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new PersonalViewHolder(ct);
                    convertView = holder.getConvertView();
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The holder gets the whole list and the position, and picks its own record.
                holder.setContent(convertView, loadDataList, position);
            }
            return convertView;
        }
    }
}
