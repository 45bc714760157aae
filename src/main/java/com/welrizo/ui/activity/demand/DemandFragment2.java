/*
 * Lists paged query results in one of several modes (Market, Inquiry, Refer, Supplier) and lets
 * the user narrow them by followed category, material type, date or period, and job direction.
 * Filter choices are stored in the year/month/day fields and in three static lists shared by every
 * instance. loadInitData turns them into POST parameters for the mode's URL, and the reply comes
 * back through handler, which replaces or extends loadDataList and rebuilds the list. The period
 * picker for Refer mode works in two passes: doDate asks the server for the months of a year, and
 * the handler's reply re-enters showDateByRefer to fill the dialog.
 */
package com.welrizo.ui.activity.demand;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.AlertDialog;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.TimeTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.domain.queryRefer.HttpQueryDemandDomain;
import com.welrizo.domain.queryRefer.HttpQueryReferDomain;
import com.welrizo.domain.queryRefer.HttpQueryReferMonthDomain;
import com.welrizo.ui.activity.active.ActivePostActivity;
import com.welrizo.ui.activity.base.BaseListFragment;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.inquiry.ConsultantActivity;
import com.welrizo.ui.activity.inquiry.InquiryAddActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalCollectMtActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonAddProvideActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.supplier.excel.ExcelManagerActivity;
import com.welrizo.ui.activity.supplier.excel.ExcelUploadActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoManagerActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoSupplierActivity;
import com.welrizo.ui.adapter.InquiryViewHolder2;
import com.welrizo.ui.adapter.MaterialViewHolder;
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
 * Tabs inside layout_query switch the query mode. Each mode change or filter change clears or sets
 * the filter state, then calls loadNewData, which the base class routes to loadInitData.
 */
public class DemandFragment2 extends BaseListFragment {
       
    /**
     * Request codes used when the selection screens are started for a result on the host activity
     * (ct), so the result reaches that activity rather than this fragment directly.
     */
    public static final int Region_Selection = 100;
    public static final int Type_Selection = 101;
    public static final int Direction_Selection = 102;
    /**
     * Static, so the selected filters are shared by all instances and outlive any one instance.
     * The set*List methods replace the reference instead of copying into it, so the caller's list
     * becomes the live filter.
     */
    public static List<HttpObject> RegionList = new ArrayList<HttpObject>();
    public static List<HttpObject> TypeList = new ArrayList<HttpObject>();
    public static List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList = new ArrayList<HttpQueryDirectionDomain.HttpQueryDirectionData>();
    
    //查找
    @ViewInject (R.id.tv_mark)     MaterialTextView tv_mark;
    @ViewInject (R.id.tv_date)     MaterialTextView tv_date;
    @ViewInject (R.id.tv_type)     MaterialTextView tv_type;
    @ViewInject (R.id.layout_query)  LinearLayout layout_query;
    @ViewInject (R.id.tv_market)     public MaterialTextView tv_market;
    @ViewInject (R.id.tv_inquiry)    public MaterialTextView tv_inquiry;
    @ViewInject (R.id.tv_refer)      public MaterialTextView tv_refer;
    @ViewInject (R.id.v_line)          View v_line;
    
    //order图标
    @ViewInject (R.id.lv_action)       FloatingActionButton  lv_action;
    
    //磁贴
    @ViewInject (R.id.layout_suplly_photo)         RelativeLayout        layout_suplly_photo;
    @ViewInject (R.id.layout_suplly_excel)         RelativeLayout        layout_suplly_excel;   
    @ViewInject (R.id.layout_suplly_manager)       RelativeLayout        layout_suplly_manager;
    @ViewInject (R.id.tv_upload)                      MaterialTextView      tv_upload;
    @ViewInject (R.id.tv_download)                    MaterialTextView      tv_download;
    @ViewInject (R.id.tv_takPhoto)                    MaterialTextView      tv_takPhoto;
    @ViewInject (R.id.tv_publish)                     MaterialTextView      tv_publish;
    @ViewInject (R.id.tv_manage)                      MaterialTextView      tv_manage;
    
    @ViewInject (R.id.rv_demandList)   RelativeLayout        rv_demandList;
    @ViewInject (R.id.layout_inquiry)  LinearLayout          layout_inquiry;
    @ViewInject (R.id.ll_smart)        RippleButton          ll_smart;
    @ViewInject (R.id.ll_experts)      RippleButton          ll_experts;
    @ViewInject (R.id.ll_business_circle)      RippleButton          ll_business_circle;

    
    /**
     * Recreated by initList each time setUI runs, including after every first-page response.
     */
    ListAdapter adapter;
    /**
     * The followed category picked in showMarkMT; it is also placed in TypeList, so it acts
     * through the same materialType parameter.
     */
    HttpObject  currentMark;   //当前点击查看的我的关注 分类
    /**
     * Read from the "args_jump_query" argument; the value 4 opens the fragment in Inquiry mode.
     */
    int jumpType;              //跳转类型
    
    /**
     * Rows of the current list. A null entry marks the tip row inserted at index 1 by the handler,
     * so code that walks this list must allow for one null.
     */
    List loadDataList = new ArrayList();
    List loadMoreList = new ArrayList();
    
    /**
     * Year shown and browsed in the Refer period dialog. doDate never lets it go past the current
     * calendar year.
     */
    int queryYear = Calendar.getInstance().get(Calendar.YEAR); 
    int year  = 2015;
    int month = 6;
    /**
     * For year, month and day, 0 means "not set". loadInitData leaves out any of them that is 0,
     * and setLabel picks its text from which ones are non-zero.
     */
    int day;
    /**
     * Months returned for queryYear. It stays null until the server answers, and showDateByRefer
     * fetches it again while it is null.
     */
    List<Integer> months;
    EnumUtil.Query currentQuery = EnumUtil.Query.Market;
    
    HttpObject lastArea;
    /**
     * Non-null only while the period dialog is open; its dismiss listener sets it back to null.
     */
    DialogHelper.DialogDemandDate  demandDate;
    private boolean hasLastCity = false;
    
    @Override
    protected View initView(LayoutInflater inflater) {
        pageSize = 20;
        year = HMApp.USER.year;
        month = HMApp.USER.month;
        if (getArguments() != null) {
            jumpType = getArguments().getInt("args_jump_query", 0);
        }
        return inflater.inflate(R.layout.frg_demand_main2, null);
    }
    
    @Override
    public void initUI() {
        // Mode and tab colours are set before super.initUI so whatever the base class does there
        // already sees Inquiry mode. The first value is the colour every tab gets in showClick,
        // and the second is the one the selected tab gets.
        if (jumpType == 4) {
            currentQuery = EnumUtil.Query.Inquiry;
            tv_market.setTextColor(-8355712);
            tv_inquiry.setTextColor(-10833417);
        }
        super.initUI();
    }
    
    /**
     * The target depends on the mode: Market opens the add-provide screen with its title, and
     * every other mode opens ReleaseBuyActivity.
     */
    public void addClick() {
        if (currentQuery == EnumUtil.Query.Market) {
            Intent inn = new Intent(ct , BusinessPersonAddProvideActivity.class);
            inn.putExtra("args_title", getResources().getString(R.string.privode_title));
            IntentTool.startActivity(ct , inn);
        } else {
            IntentTool.startActivity(ct , ReleaseBuyActivity.class);
        }
    }
    
    @Override
    protected void setUI() {
        initCondition();
        initList();
    }
    
    private void initCondition() {
        // One listener serves the filter buttons and the supply tiles, dispatching on view id.
        // Some cases are also reachable from views registered outside this method.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.tv_mark:                       showMarkMT();         break;
                case R.id.tv_type:                         
                    Intent intent = new Intent(ct , MaterialActivity.class);
                    // The title "材料分类选择" is shown on the selection screen. The current TypeList is
                    // passed in so existing picks appear preselected, and the choice returns under
                    // Type_Selection.
                    intent.putExtra("args_title", "材料分类选择");
                    intent.putExtra("args_list", (Serializable) TypeList);
                    intent.putExtra("args_singular", new boolean[]{true, true, false});
                    IntentTool.startActivityForResult((Activity) ct, intent, Type_Selection);
                    break;
                case R.id.tv_date:   
                    // In Supplier mode the date button works as a job-direction filter and returns
                    // under Direction_Selection. In the other modes it opens the date or period
                    // picker, and showDateByQuery does nothing in Inquiry mode.
                    if (currentQuery == EnumUtil.Query.Supplier) {
                        Intent inDirecation = new Intent(ct , DirectionActivity.class);
                        inDirecation.putExtra("args_title", "选择从业方向");
                        inDirecation.putExtra("args_list", (Serializable) DirectionList);
                        inDirecation.putExtra("args_singular", false);
                        inDirecation.putExtra("args_notNull", false);
                        IntentTool.startActivityForResult((Activity) ct, inDirecation, Direction_Selection);
                    } else {
                        showDateByQuery();
                    }
                    break;
                //供求
                case R.id.tv_download:        startActivity(IntentTool.getDownloadlFileIntent(HttpServicePath.WELRIZO_TEMPLATE));     break;
                case R.id.tv_upload:          IntentTool.startActivity(ct , ExcelUploadActivity.class);    break;
                    
                case R.id.ll_smart:                         
                    // Each of these three launches is posted to uiHandler and starts 300 ms later
                    // instead of at once.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IntentTool.startActivity(ct , InquiryAddActivity.class);
                        }
                    }, 300);
                    break;
                    
                case R.id.ll_experts:     
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IntentTool.startActivity((Activity) ct , ConsultantActivity.class);
                        }
                    }, 300);
                    break;
                    
                case R.id.ll_business_circle: 
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IntentTool.startActivity(ct , ActivePostActivity.class);
                        }
                    }, 300);
                    break;
                    
                //个人供应
                case R.id.layout_suplly_manager:
                    Intent inProvide = new Intent(ct , BusinessPersonProvideActivity.class);
                    // The counts are written into the target's static fields before it starts, so
                    // the target can read them on creation. tv_manage repeats this same sequence.
                    BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount;
                    BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount;
                    inProvide.putExtra("args_title", "我的供求");
                    inProvide.putExtra("args_id", HMApp.USER.personalId);
                    IntentTool.startActivity(ct , inProvide);
                    break;
                case R.id.tv_publish:
                    Intent inn = new Intent(ct , BusinessPersonAddProvideActivity.class);
                    inn.putExtra("args_title", getResources().getString(R.string.privode_title));
                    IntentTool.startActivity(ct , inn);
                    break;
                case R.id.tv_manage:
                    Intent inProvide2 = new Intent(ct , BusinessPersonProvideActivity.class);
                    BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount;
                    BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount;
                    inProvide2.putExtra("args_title", "我的供求");
                    inProvide2.putExtra("args_id", HMApp.USER.personalId);
                    IntentTool.startActivity(ct , inProvide2);
                    break;
                    
                //供应商
                case R.id.layout_suplly_photo:     IntentTool.startActivity(ct , PhotoManagerActivity.class);   break;
                case R.id.tv_takPhoto:             IntentTool.startActivity(ct , PhotoSupplierActivity.class);   break;
                case R.id.layout_suplly_excel:     IntentTool.startActivity(ct , ExcelManagerActivity.class);   break;
                default :                        break;
                }
            }
        };
        
        // Wires the mode tabs to showClick before the other listeners are attached.
        showInfoOrMarket();
        
        tv_mark.setOnClickListener(clickListener);
        tv_date.setOnClickListener(clickListener);
        tv_type.setOnClickListener(clickListener);
        
        //供求
        layout_suplly_photo.setOnClickListener(clickListener);
        layout_suplly_excel.setOnClickListener(clickListener);
        layout_suplly_manager.setOnClickListener(clickListener);
        tv_takPhoto.setOnClickListener(clickListener);
        tv_upload.setOnClickListener(clickListener);
        tv_download.setOnClickListener(clickListener);
        tv_publish.setOnClickListener(clickListener);
        tv_manage.setOnClickListener(clickListener);
        
        setLabel();
    }
    
    private void setLabel() {
        // A chosen job direction takes over the date button's label. Otherwise the label follows
        // which date parts are set: all three give year-month-day, year and month give year-month,
        // and year alone gives a year label.
        if (DirectionList.size() == 0) {
            // With nothing set, Market and Refer show their picker prompts and Supplier shows the
            // direction prompt. In Inquiry mode the label is set to the empty string.
            if (year == 0 && month == 0 && day == 0) {
                String text = "";
                switch (currentQuery) {
                case Market:      text = "选择日期";     break;
                case Refer:       text = "选择期数";    break;
                case Supplier:    text = "从业方向";  break;
                default : break;
                }
                tv_date.setText(text);
            } else if (year != 0 && month != 0 && day != 0) {
                tv_date.setText(year + "-" + month + "-" + day);
            } else if (year != 0 && month != 0) {
                tv_date.setText(year + "-" + month);
            } else if (year != 0) {
                tv_date.setText(year + "年");
            }
        } else {
            // Multiple selections show the first name followed by "等". For example, two directions
            // display as the first name plus "等", and a single one shows just its name.
            tv_date.setText(DirectionList.get(0).name + (DirectionList.size() > 1 ? "等" : ""));
        }
        if (TypeList.size() == 0) {
            tv_type.setText(currentQuery == EnumUtil.Query.Supplier ? "主营分类" : "选择分类");
        } else {
            tv_type.setText(TypeList.get(0).name + (TypeList.size() > 1 ? "等" : ""));
        }
    }
    
    private void initList() {
        // A new adapter is set on every call, so the list redraws from the current loadDataList
        // without needing notifyDataSetChanged.
        adapter = new ListAdapter();
        actualListView.setAdapter(adapter);
        actualListView.setSelector(R.drawable.bg_white_xml);
        
        // The floating button scrolls the list back to the first row. PauseOnScrollListener is
        // also given this button along with the pull-refresh view.
        lv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actualListView.setSelection(0);
            }
        });
        actualListView.setOnScrollListener(new PauseOnScrollListener(mPullRefreshListView, lv_action, false, false));
    }
    
    /**
     * Adapter over loadDataList. Null entries become tip rows, and every other entry is drawn by a
     * holder chosen from the current mode.
     */
    class ListAdapter extends BaseAdapter {
        public int getCount() {
            return loadDataList.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            // Tip rows are inflated new each time and never tagged, so a recycled tip view has no
            // tag. That makes the branch below build a fresh holder instead of casting a missing
            // tag.
            if (loadDataList.get(position) == null) {
                TipViewHolder holder = new TipViewHolder(ct);
                itemView = holder.getConvertView();
                ViewUtils.inject(holder, itemView);
                holder.setContent(itemView, 
                        currentQuery == EnumUtil.Query.Refer ? TipViewHolder.Type.Refer : TipViewHolder.Type.Marker);
            } else {
                ViewHolder holder;
                // Views that carry a holder tag are reused. The holder type (inquiry or material)
                // is fixed when it is created, based on currentQuery at that moment.
                if (convertView != null && convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    if (currentQuery == EnumUtil.Query.Inquiry) {
                        holder = new InquiryViewHolder2(ct);
                    } else {
                        holder = new MaterialViewHolder(ct, currentQuery);
                    }
                    convertView = holder.getConvertView();
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                }
                holder.setContent(convertView, loadDataList, position);
                itemView = convertView;
            }
            return itemView;
        }
    }
    
    /**
     * Registers showClick on every direct child of layout_query. showClick casts each child to
     * MaterialTextView, so the tab bar must hold only that type.
     */
    private void showInfoOrMarket() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClick(v);
            }
        };
        for (int i = 0; i < layout_query.getChildCount(); i++) {
            layout_query.getChildAt(i).setOnClickListener(clickListener);
        }
    }
    
    /** 切换查询
     * @param v
     */
    public void showClick (View v) {
        // Every tab gets the unselected colour first, then the clicked one gets the selected
        // colour, so exactly one tab is marked.
        for (int i = 0; i < layout_query.getChildCount(); i++) {
            ((MaterialTextView) layout_query.getChildAt(i)).setTextColor(-8355712); 
        }
        ((MaterialTextView) v).setTextColor(-10833417);
        tv_type.setVisibility(View.VISIBLE);
        // Switching mode drops the type and direction filters and clears the date. RegionList is
        // left as it is. Refer mode then restores the user's default year and month and resets the
        // browsed year to today's.
        TypeList.clear();
        DirectionList.clear();
        year = 0;
        month = 0;
        day = 0;
        switch (v.getId()) {
        case R.id.tv_refer:   
            year = HMApp.USER.year;
            month = HMApp.USER.month;
            currentQuery = EnumUtil.Query.Refer;
            queryYear = Calendar.getInstance().get(Calendar.YEAR);
            break;   
        case R.id.tv_market:      currentQuery = EnumUtil.Query.Market;               break;
        case R.id.tv_inquiry:     currentQuery = EnumUtil.Query.Inquiry;              break;
        default : break;
        }
        
        // The demand list is shown and the inquiry panel hidden for every tab that reaches here,
        // and the filter row is made visible again.
        rv_demandList.setVisibility(View.VISIBLE);
        layout_inquiry.setVisibility(View.GONE);
        
        tv_mark.setVisibility(View.VISIBLE);
        tv_date.setVisibility(View.VISIBLE);
        tv_type.setVisibility(View.VISIBLE);
        v_line.setVisibility(View.VISIBLE);
        
        // A loading indicator is shown first; the handler cancels it when the response arrives.
        showLoading(ct , "查询中");
        loadNewData();
    }
    
    /**
     * Used when a region selection comes back: it installs the list as the shared filter, updates
     * the labels and reloads with the progress bar showing. setTypeList and setDirectionList
     * follow the same sequence.
     */
    public void setRegionList(List<HttpObject> RegionList) {
        DemandFragment2.RegionList = RegionList;
        setLabel();
        setLoadProgerss(true);
        loadNewData();
    }
    
    public void setTypeList(List<HttpObject> TypeList) {
        DemandFragment2.TypeList = TypeList;
        setLabel();
        setLoadProgerss(true);
        loadNewData();
    }
    
    public void setDirectionList(List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList) {
        DemandFragment2.DirectionList = DirectionList;
        setLabel();
        setLoadProgerss(true);
        loadNewData();
    }
    
    /**
     * Clears every list filter and the day. Refer mode falls back to the user's default year and
     * month, and other modes drop the date entirely.
     */
    public void refresh() {
        RegionList.clear();
        TypeList.clear();
        DirectionList.clear();
        if (currentQuery == EnumUtil.Query.Refer) {
            year = HMApp.USER.year;
            month = HMApp.USER.month;
        } else {
            year = 0;
            month = 0;
        }
        day = 0;
        loadNewData();
    }
    
    //***************************网络请求数据***********************************************************************
    @Override
    protected void loadInitData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page",     String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (year > 0)  params.put("year",  String.valueOf(year));
        if (month > 0) params.put("month", String.valueOf(month));
        if (day > 0)   params.put("day",   String.valueOf(day));
        if (RegionList.size() > 0) {
            String area = HttpObject.toArray(RegionList);
            params.put("area",   area);
        }
        if (TypeList.size() > 0) {
            String materialType =  HttpObject.toArray(TypeList);
            params.put("materialType",   materialType);
        } 
        if (DirectionList.size() > 0) {
            String jobDirection =  HttpQueryDirectionDomain.toArray(DirectionList);
            params.put("jobDirection",   jobDirection);
        } 
        
        // QUERY_REFER is the default and serves both Refer and Supplier. Market and Inquiry
        // replace it. The reply class must match the parsing cast in the handler: demand for
        // Inquiry, refer for everything else.
        String url = HttpServicePath.QUERY_REFER;
        switch (currentQuery) {
        case Market:   url = HttpServicePath.QUERY_MARKET;      break;
        case Inquiry:  url = HttpServicePath.QUERY_DEMAND;      break;
        default : break;
        }

        Http2Service.doPost((Class<?>) (currentQuery == EnumUtil.Query.Inquiry ? 
                            HttpQueryDemandDomain.class : HttpQueryReferDomain.class), url, params, handler, what);
    }
    
    @SuppressWarnings("deprecation")
    Handler handler = new Handler () {
        public void dispatchMessage(android.os.Message msg) {
            onPullDownUpRefreshComplete();
            setProgerssDismiss();
            cancelLoading();
            switch (msg.what) {
            // First-page result: the parsed data replaces loadDataList. If the cast to the mode's
            // reply type fails, the list is left unchanged and the UI is not rebuilt.
            case 100:
                HttpResultDomain loadDataDomain = (HttpResultDomain)msg.obj;
                if (HttpResultTool.checkErrors (ct , loadDataDomain)) {
                    try {
                        loadDataList = currentQuery == EnumUtil.Query.Inquiry  ? ((HttpQueryDemandDomain)loadDataDomain).data : 
                                                            ((HttpQueryReferDomain)loadDataDomain).data;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // The page size is reported to the base class before the UI rebuild, so paging
                    // knows whether more pages exist.
                    hasMoreData(loadDataList.size());
                    setUI();
                    if (loadDataList.size() == 0) {
                        lv_action.setVisibility(View.GONE);
                    } else {
                        lv_action.setVisibility(View.VISIBLE);
                        if (TipViewHolder.needShowByType(currentQuery == EnumUtil.Query.Refer ? 
                                                                 TipViewHolder.Type.Refer :
                                                                 TipViewHolder.Type.Marker)) {
                            // A null is placed at index 1 to mark the tip row. With a single
                            // result, index 1 equals the size, so the tip is appended after it.
                            loadDataList.add(1, null);
                        }
                    }
                } 
                break;
            // Next-page result: it is appended to loadDataList. An empty or null page shows "没有更多"
            // and ends pull-up loading, and a failed check shows the server message and flags a
            // load-more error.
            case 102:
                HttpResultDomain loadMoreDomain = (HttpResultDomain)msg.obj;
                if (HttpResultTool.checkErrors(ct , loadMoreDomain)) {
                    if (loadMoreList != null) loadMoreList.clear();
                    try {
                        loadMoreList = currentQuery == EnumUtil.Query.Inquiry  ? ((HttpQueryDemandDomain)loadMoreDomain).data : 
                                                            ((HttpQueryReferDomain)loadMoreDomain).data;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    if (loadMoreList == null || loadMoreList.size() == 0) {
                        showToast("没有更多");
                        onPullDownUpRefreshComplete(false);
                    } else {
                        loadDataList.addAll(loadMoreList );
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    loadMoreError(true);
                    showToast(loadMoreDomain.message);
                }
                break;
            // Months for the Refer period dialog. Storing them and calling showDateByQuery again
            // is the second pass of showDateByRefer, which now finds months set and fills the
            // list.
            case HTTP_QUERYREFERMONTH: 
                final HttpQueryReferMonthDomain monthDomain = (HttpQueryReferMonthDomain) msg.obj;
                if (HttpResultTool.checkErrors (ct , monthDomain)) {
                    months    = monthDomain.getData();
                    showDateByQuery();
                }
                break;
                
            default : 
                checkError(msg); 
                break;
            }
        };
    };
            
    /**
     * A compile-time constant, which is why the handler above can use it as a case label even
     * though it is declared further down.
     */
    final int HTTP_QUERYREFERMONTH = 1000;
    
    //**********************对话框************************************************************
    //底部窗口 选择关注的类别
    Handler uiHandler = new Handler ();
    /**
     * Opens a list of the user's followed categories. With none, it prompts the user to add some
     * and opens the follow screen instead.
     */
    private void showMarkMT() {
        if (HMApp.USER.collectMt != null && HMApp.USER.collectMt.size() != 0) {
            final AdapterHelper.DialogMtAdapter adapter = new AdapterHelper.DialogMtAdapter(ct , HMApp.USER.collectMt);
            ListView listView = new ListView(ct);
            listView.setAdapter(adapter);
            listView.setDivider(new ColorDrawable(-14606047));
            listView.setDividerHeight(1);
            final AlertDialog dialog = new AlertDialog(ct).builder().setTitle("请选择查询的类别").
                   setView(listView, true).setOnDismiss(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            dialog.show();
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // Positions are interpreted in three ways: n+1, where n is the number of
                    // followed categories, opens the follow screen; 0 clears the mark, leaving no
                    // type filter; any other position clears the date and makes that category the
                    // only type filter.
                    if (position == HMApp.USER.collectMt.size() + 1) {
                        IntentTool.startActivity((Context) ct , BasciPersonalCollectMtActivity.class);
                    } else {
                        TypeList.clear();
                        DirectionList.clear();
                        if (position == 0) {
                            currentMark = null;
                        } else {
                            year = 0;
                            month = 0;
                            day = 0;
                            currentMark = adapter.getItem(position);
                            currentMark.checked = true;
                            TypeList.add(currentMark);
                        }
                        showLoading(ct ,"查询中");
                        loadNewData();
                    }
                }
            });
            
            // The height fits n+2 rows of 50dp but is never below 200dp. For example, 3 categories
            // give 5×50 = 250dp, while 1 category gives 150dp, which is raised to 200dp.
            int height = Math.max((HMApp.USER.collectMt.size() + 2) * ViewTool.dip2px(ct , 50), ViewTool.dip2px(ct , 200));
            listView.getLayoutParams().height = height;
            
        } else {
            showToast("请先添加关注的类别");
            IntentTool.startActivity(ct , BasciPersonalCollectMtActivity.class);
        }
    }
    
    //底部窗口2 选择时间
    private void showDateByQuery () {
        // Only Market and Refer have a date picker. The other modes make this call do nothing,
        // including the handler's months callback.
        switch (currentQuery) {
            case Market:   showDateByMarket();     break;
            case Refer:    showDateByRefer();        break;
            default : break;
        }
    }
    private void showDateByMarket () {
        // Any unset part defaults to today. Calendar.MONTH counts from 0, hence the +1 to match
        // the 1-based month used elsewhere.
        int showYear = year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year;
        int showMonth = month == 0 ? Calendar.getInstance().get(Calendar.MONTH) + 1 : month;
        int showDay = day == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : day;
    
        TimeTool.showDate(getActivity(), String.format("%d-%d-%d", showYear, showMonth, showDay), 
                new TimeTool.DateOnClickListener() {
                    // The picked date becomes the filter, the label shows it as year-month-day,
                    // and the list reloads.
                    @Override
                    public void onClick(int _year, int _month, int _day) {
                        year          = _year;
                        month         = _month;
                        day           = _day;
                        tv_date.setText(String.format("%d-%d-%d", year , month , day));
                        showLoading(ct ,"查询中");
                        loadNewData();
                    }
                }, null);
    }
    private void showDateByRefer () {
        // The dialog and its listeners are built only when none is open. A second pass, after the
        // months arrive, reuses the open dialog and only refreshes its contents.
        if (demandDate == null) {
            View layout = inflater.inflate(R.layout.dialog_demand_date, null);
            demandDate = new DialogHelper.DialogDemandDate(ct);
            ViewUtils.inject(demandDate, layout);
            
            final AlertDialog dialog = new AlertDialog(ct).builder().
                   setView(layout, true).setOnDismiss(new DialogInterface.OnDismissListener() {
                    // On close, the dialog state and cached months are dropped so the next opening
                    // fetches again. The browsed year returns to the chosen year, or to this year
                    // when none is set.
                    public void onDismiss(DialogInterface dialog) {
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
                    // Back moves one year earlier. Forward is blocked at the current year, and
                    // doDate clamps to it as well.
                    case R.id.iv_backward:    doDate(queryYear - 1);    break;
                    case R.id.iv_foword:      
                        if (queryYear != Calendar.getInstance().get(Calendar.YEAR)) {
                            doDate(queryYear + 1);
                        }
                        break;
                    case R.id.tv_all:   
                        // "All" clears year and month, so the next query is sent without a date.
                        month = 0;
                        year = 0;
                        dialog.dismiss();
                        tv_date.setText("选择期数");
                        showLoading(ct ,"查询中");
                        loadNewData();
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
                     // The row id is taken as the month and paired with the browsed year. An id of
                     // 0 or less gives a year-only filter and label.
                     DemandFragment2.this.month = (int) id;
                     DemandFragment2.this.year = queryYear;
                     dialog.dismiss();
                     
                     if (month > 0) {
                         tv_date.setText(String.format("%s-%s", year, month));
                     } else {
                         tv_date.setText(String.format("%s年", year));
                     }
                     showLoading(ct ,"查询中");
                     loadNewData();
                 }
            });
        }
        if (queryYear > 0) {
            demandDate.tv_date.setText(String.valueOf(queryYear));
        }
        // With no months cached, a fetch is started and this method returns; the handler calls
        // back in once they arrive.
        if (months == null) {
            doDate(queryYear);
        } else {
            demandDate.tv_empty.setVisibility(months.size() == 0 ? View.VISIBLE : View.GONE);
            demandDate.tv_empty.setText(months.size() == 0 ? "暂无信息价" : "");
            AdapterHelper.DialogDemandAdapter adapter = new AdapterHelper.DialogDemandAdapter(ct, months);
            demandDate.listview.setAdapter(adapter);
            // The height gives 50dp for every two months, using integer division, with a 200dp
            // minimum. For example, 12 months give 6×50 = 300dp, while 3 months give 50dp, which
            // is raised to 200dp. The empty-text view takes the same height.
            int height = Math.max(months.size()/2 * ViewTool.dip2px(ct , 50),  ViewTool.dip2px(ct , 200));
            demandDate.listview.getLayoutParams().height = height;
            demandDate.tv_empty.getLayoutParams().height = height;
        }
    }
    /**
     * Clamps the requested year to the current one and shows a pending state if the dialog is
     * open. It then posts the months request, whose reply comes back under HTTP_QUERYREFERMONTH.
     */
    private void doDate(int year) {
        queryYear = Math.min(year, Calendar.getInstance().get(Calendar.YEAR));
        if (demandDate != null) {
            demandDate.tv_empty.setVisibility(View.VISIBLE);
            demandDate.tv_empty.setText("查询中...");
            demandDate.tv_date.setText(String.valueOf(queryYear));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("year",     String.valueOf(queryYear));
        Http2Service.doPost(HttpQueryReferMonthDomain.class, HttpServicePath.QUERY_REFER_MONTH, params, handler, HTTP_QUERYREFERMONTH);
    }
}
