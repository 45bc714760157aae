/*
 * Drives a demand-search screen that pages through results from one of four query kinds (Refer,
 * Sct, Inquiry, Supplier), each filtered by date, material type, region and work direction. A
 * filter change, whether from a tab click, the date dialogs, the collected-category dialog or the
 * setters, updates the shared static filter lists or the year/month/day fields and then calls
 * loadNewData. loadInitData turns those fields into POST parameters, and the reply comes back
 * through handler, which replaces or appends loadDataList and rebuilds the UI. ListAdapter renders
 * that list, and a null entry stands for an inserted tip row.
 */
package com.welrizo.ui.activity.demand;

import android.app.Activity;
import android.content.Context;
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
 * 需求主界面
 */
public class DemandFragment extends BaseListFragment {
    /**
     * These filter lists are static, so every instance of this fragment shares them. The setters
     * below replace the reference instead of copying into it, and the clear calls empty whichever
     * list is current.
     */
    public static List<HttpObject> RegionList = new ArrayList<HttpObject>();
    public static List<HttpObject> TypeList = new ArrayList<HttpObject>();
    public static List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList = new ArrayList<HttpQueryDirectionDomain.HttpQueryDirectionData>();
    /**
     * The annotated view fields are filled by xUtils view injection from the layout ids named in
     * each annotation, so none of them may be touched before that injection has run.
     */
    @ViewInject(R.id.tv_refer)
    public MaterialTextView tv_refer;
    @ViewInject(R.id.tv_market)
    public MaterialTextView tv_market;
    @ViewInject(R.id.tv_inquiry)
    public MaterialTextView tv_inquiry;
    @ViewInject(R.id.tv_mark)
    MaterialTextView tv_mark;
    @ViewInject(R.id.tv_date)
    MaterialTextView tv_date;
    @ViewInject(R.id.tv_type)
    MaterialTextView tv_type;
    @ViewInject(R.id.lv_action)
    FloatingActionButton lv_action;
    @ViewInject(R.id.tv_download)
    MaterialTextView tv_download;
    @ViewInject(R.id.tv_upload)
    MaterialTextView tv_upload;
    @ViewInject(R.id.tv_manage)
    MaterialTextView tv_manage;
    @ViewInject(R.id.tv_publish)
    MaterialTextView tv_publish;
    @ViewInject(R.id.ll_smart)
    RippleButton ll_smart;
    @ViewInject(R.id.ll_experts)
    RippleButton ll_experts;
    @ViewInject(R.id.ll_business_circle)
    RippleButton ll_business_circle;
    @ViewInject(R.id.rv_demandList)
    RelativeLayout rv_demandList;
    @ViewInject(R.id.layout_query)
    LinearLayout layout_query;
    @ViewInject(R.id.layout_inquiry)
    LinearLayout layout_inquiry;
    @ViewInject(R.id.v_line)
    View v_line;
    @ViewInject(R.id.v_shade)
    View v_shade;
    @ViewInject(R.id.layout_suplly_photo)
    RelativeLayout layout_suplly_photo;
    @ViewInject(R.id.layout_suplly_excel)
    RelativeLayout layout_suplly_excel;
    @ViewInject(R.id.tv_takPhoto)
    MaterialTextView tv_takPhoto;
    @ViewInject(R.id.layout_suplly_manager)
    RelativeLayout layout_suplly_manager;
    /**
     * Request codes for the type and direction pickers started with startActivityForResult.
     * Region_Selection is not used in the code shown here.
     */
    public static final int Region_Selection = 100;
    public static final int Type_Selection = 101;
    public static final int Direction_Selection = 102;
    /**
     * loadDataList backs the adapter and may hold null tip rows. loadMoreList only holds the last
     * further-page reply before it is appended.
     */
    List loadDataList = new ArrayList<HttpQueryReferDomain>();
    List loadMoreList = new ArrayList<HttpQueryReferDomain>();
    ListAdapter adapter;
    /**
     * Initial year and month values; initView overwrites both with the user's stored period. Zero
     * in year, month or day means no filter for that part.
     */
    int year = 2015;
    int month = 6;
    int day;
    /**
     * The collected category picked in showMarkMT, or null once the "all" row at position 0 is
     * chosen.
     */
    HttpObject currentMark;
    HttpObject lastArea;
    /**
     * Read from the "args_jump_query" argument; 1 opens the screen on the Sct query instead of
     * Refer.
     */
    int jumpType;
    EnumUtil.Query currentQuery = EnumUtil.Query.Refer;
    private boolean hasLastCity = false;
    /**
     * Runs before the UI is set up. It fixes the page size, seeds the date filter from the user
     * and reads the jump argument, which then defaults to 0 when absent.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        pageSize = 20;
        year = HMApp.USER.year;
        month = HMApp.USER.month;
        if(getArguments() != null){
            jumpType = getArguments().getInt("args_jump_query", 0);
        }
        return inflater.inflate(R.layout.frg_demand_main, null);
    }

    @Override
    public void initUI() {
        // The query kind and tab colours are switched before the base setup runs, so anything it
        // triggers already sees the Sct query.
        if(jumpType == 1){
            currentQuery = EnumUtil.Query.Sct;
            tv_refer.setTextColor(0xff808080);
            tv_market.setTextColor(0xff5ab1f7);
        }
        super.initUI();
    }

    /**
     * Called once from setup and again by handler after every successful first-page load. Each
     * call rebuilds the adapter, rebinds the listeners and refreshes the labels.
     */
    @Override
    protected void setUI() {
        initCondition();
        initList();
    }

    private void initCondition() {
        // One listener serves every control and dispatches on the clicked view's id. Controls
        // whose id has no case fall through to default and do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_mark : //标记
                        showMarkMT();
                        break;
                    case R.id.tv_type : //类型
                        Intent inType = new Intent(ct, MaterialActivity.class);
                        inType.putExtra("args_title", "材料分类选择");
                        inType.putExtra("args_list", (Serializable) TypeList);
                        inType.putExtra("args_singular", new boolean[] { true, true, false });
                        IntentTool.startActivityForResult((Activity) ct, inType, Type_Selection);
                        break;
                    case R.id.tv_date : //时间或从业方向
                        // tv_date does two jobs: for Supplier it opens the work-direction picker,
                        // and for any other query it opens the date chooser that matches the
                        // query.
                        if(currentQuery == EnumUtil.Query.Supplier){
                            Intent inDirecation = new Intent(ct, DirectionActivity.class);
                            inDirecation.putExtra("args_title", "选择从业方向");
                            inDirecation.putExtra("args_list", (Serializable) DirectionList);
                            inDirecation.putExtra("args_singular", false);
                            inDirecation.putExtra("args_notNull", false);
                            IntentTool.startActivityForResult((Activity) ct, inDirecation, Direction_Selection);
                        }else{
                            showDateByQuery();
                        }
                        break;
                    case R.id.tv_download : //下载模板
                        startActivity(IntentTool.getDownloadlFileIntent(HttpServicePath.WELRIZO_TEMPLATE));
                        break;
                    case R.id.tv_upload : //上传文件
                        IntentTool.startActivity((Context) ct, ExcelUploadActivity.class);
                        break;
                    case R.id.tv_manage : //供求管理
                        Intent inProvide = new Intent(ct, BusinessPersonProvideActivity.class);
                        // The counts are handed over through static fields on the target activity,
                        // not through intent extras, so they must be set before the activity
                        // starts.
                        BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount; //供求总量
                        BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount; //需求总量
                        inProvide.putExtra("args_title", "我的供求");
                        inProvide.putExtra("args_id", HMApp.USER.personalId);
                        IntentTool.startActivity((Context) ct, inProvide);
                        break;
                    case R.id.tv_publish : //发布供求
                        Intent inn = new Intent(ct, BusinessPersonAddProvideActivity.class);
                        inn.putExtra("args_title", getResources().getString(R.string.privode_title));
                        IntentTool.startActivity((Context) ct, inn);
                        break;
                    case R.id.ll_smart : //智能询价
                        // This launch, like the two below, is posted to uiHandler and runs 300 ms
                        // after the click instead of at once.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IntentTool.startActivity((Context) ct, InquiryAddActivity.class);
                            }
                        }, 300);
                        break;
                    case R.id.ll_experts : //专家报价
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IntentTool.startActivity((Activity) ct, ConsultantActivity.class);
                            }
                        }, 300);
                        break;
                    case R.id.ll_business_circle : //商业圈
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IntentTool.startActivity((Context) ct, ActivePostActivity.class);
                            }
                        }, 300);
                        break;
                    case R.id.layout_suplly_photo : //拍照上报
                        IntentTool.startActivity((Context) ct, PhotoManagerActivity.class);
                        break;
                    case R.id.tv_takPhoto : //现在拍照
                        IntentTool.startActivity((Context) ct, PhotoSupplierActivity.class);
                        break;
                    case R.id.layout_suplly_excel : //Excel表
                        IntentTool.startActivity((Context) ct, ExcelManagerActivity.class);
                        break;
                    case R.id.layout_suplly_manager : //供求管理
                        Intent inProvide2 = new Intent(ct, BusinessPersonProvideActivity.class);
                        BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount; //供求总量
                        BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount; //需求总量
                        inProvide2.putExtra("args_title", "我的供求");
                        inProvide2.putExtra("args_id", HMApp.USER.personalId);
                        IntentTool.startActivity((Context) ct, inProvide2);
                        break;
                    default:
                        break;
                }
            }
        };

        // Tab clicks are bound before the filter controls. setLabel runs last so the labels
        // reflect the current filters.
        showInfoOrMarket();
        tv_mark.setOnClickListener(clickListener);
        tv_date.setOnClickListener(clickListener);
        tv_type.setOnClickListener(clickListener);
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

    /**
     * 设置条件标签
     */
    private void setLabel(){
        // Labels come from the filters. A non-empty direction list takes priority for tv_date.
        // Otherwise the label is built from whichever of year, month and day are non-zero: 2015,
        // 6, 0 gives "2015-6", and 2015, 0, 0 gives "2015年".
        if(DirectionList.size() == 0){
            // With every date part at zero, the placeholder depends on the query. Inquiry matches
            // no case and sets an empty label.
            if(year == 0 && month == 0 && day == 0) {
                String text = "";
                switch (currentQuery){
                    case Sct:
                        text = "选择日期";
                        break;
                    case Refer:
                        text = "选择期数";
                        break;
                    case Supplier:
                        text = "从业方向";
                        break;
                    default:
                        break;
                }
                tv_date.setText(text);
            }else if(year != 0 && month != 0 && day != 0){
                tv_date.setText(year + "-" + month + "-" + day);
            }else if(year != 0 && month != 0){
                tv_date.setText(year + "-" + month);
            }else if(year != 0){
                tv_date.setText(year + "年");
            }
        }else{
            // Shows the first selected name and adds "等" when more were chosen, e.g. two
            // directions give the first name followed by "等".
            tv_date.setText(DirectionList.get(0).name + (DirectionList.size() > 1 ? "等" : ""));
        }
        // The type label follows the same first-name rule, and the placeholder differs for
        // Supplier.
        if(TypeList.size() == 0){
            tv_type.setText(currentQuery == EnumUtil.Query.Supplier ? "主营分类" : "选择分类");
        }else{
            tv_type.setText(TypeList.get(0).name + (TypeList.size() > 1 ? "等" : ""));
        }
    }

    /**
     * Creates a fresh adapter every time setUI runs. The adapter reads loadDataList when it is
     * asked for rows, so it always sees the latest list reference.
     */
    private void initList() {
        adapter = new ListAdapter();
        actualListView.setAdapter(adapter);
        actualListView.setSelector(R.drawable.bg_white_xml);
        // The floating button jumps the list back to the first row.
        lv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actualListView.setSelection(0);
            }
        });
        // The scroll listener receives both the pull-refresh list and the floating button.
        actualListView.setOnScrollListener(new PauseOnScrollListener(mPullRefreshListView, lv_action, false, false));
    }

    /**
     * Resets every filter before reloading. Region, type and direction are cleared. Refer returns
     * to the user's stored year and month, and the other queries drop the date filter entirely.
     */
    public void refresh() {
        RegionList.clear();
        TypeList.clear();
        DirectionList.clear();
        if(currentQuery == EnumUtil.Query.Refer) {
            year = HMApp.USER.year;
            month = HMApp.USER.month;
        } else {
            year = 0;
            month = 0;
        }
        day = 0;
        loadNewData();
    }

    /**
     * Replaces the shared region list with the caller's list. setLabel does not read RegionList,
     * so here it only refreshes the other labels. The progress indicator is shown before the
     * reload starts.
     */
    public void setRegionList(List<HttpObject> RegionList) {
        DemandFragment.RegionList = RegionList;
        setLabel();
        setLoadProgerss(true);
        loadNewData();
    }

    /**
     * Replaces the shared type list, relabels, and reloads the first page with progress shown.
     */
    public void setTypeList(List<HttpObject> TypeList) {
        DemandFragment.TypeList = TypeList;
        setLabel();
        setLoadProgerss(true);
        loadNewData();
    }

    /**
     * Replaces the shared direction list. Because setLabel prefers DirectionList, a non-empty list
     * also replaces the date label.
     */
    public void setDirectionList(List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList) {
        DemandFragment.DirectionList = DirectionList;
        setLabel();
        setLoadProgerss(true);
        loadNewData();
    }

    /**
     * Builds the first-page query from the current filters. Zero date parts and empty lists are
     * left out, so the default Refer state with 2015, 6, 0 sends only page, pageSize, year=2015
     * and month=6.
     */
    @Override
    protected void loadInitData() { //查询所有需求
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Each date part is sent only when positive, so clearing a part to 0 removes it from the
        // request instead of sending 0.
        if(year > 0){
            params.put("year", String.valueOf(year));
        }
        if(month > 0){
            params.put("month", String.valueOf(month));
        }
        if(day > 0){
            params.put("day", String.valueOf(day));
        }
        // Region and type lists are serialised with HttpObject.toArray, and directions use the
        // domain's own toArray.
        if(RegionList.size() > 0) {
            String area = HttpObject.toArray(RegionList);
            params.put("area", area);
        }
        if(TypeList.size() > 0) {
            String materialType = HttpObject.toArray(TypeList);
            params.put("materialType", materialType);
        }
        if(DirectionList.size() > 0){
            String jobDirection = HttpQueryDirectionDomain.toArray(DirectionList);
            params.put("jobDirection", jobDirection);
        }
        String url = HttpServicePath.QUERY_REFER;

        // Sct posts to QUERY_SCT and Inquiry to QUERY_DEMAND. Refer and Supplier post to
        // QUERY_REFER.
        switch (currentQuery){
            case Sct:
                url = HttpServicePath.QUERY_SCT;
                break;
            case Inquiry:
                url = HttpServicePath.QUERY_DEMAND;
                break;
            default:
                break;
        }
        // The reply class matches the casts in handler: HttpQueryDemandDomain for Inquiry.
        Http2Service.doPost((Class<?>) (currentQuery == EnumUtil.Query.Inquiry ?
                HttpQueryDemandDomain.class : HttpQueryReferDomain.class), url, params, handler, what);
    }

    /**
     * Receives every reply posted by this fragment. Pull-refresh, the progress indicator and the
     * loading dialog are closed first, before the what code is examined, so they end on both
     * success and failure.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            onPullDownUpRefreshComplete();
            setProgerssDismiss();
            cancelLoading();
            switch (msg.what) {
                // A first-page reply replaces the whole list. If the cast to the expected reply
                // class throws, the stack trace is printed and the old list is left in place.
                case 100:
                    HttpResultDomain loadDataDomain = (HttpResultDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadDataDomain)) {
                        try {
                            // The cast follows currentQuery at the moment the reply arrives. If
                            // the query was switched while the request was in flight, the cast can
                            // fail and is caught below.
                            loadDataList = currentQuery == EnumUtil.Query.Inquiry ?
                                    ((HttpQueryDemandDomain) loadDataDomain).data : ((HttpQueryReferDomain) loadDataDomain).data;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        // A missing data array becomes an empty list, so getCount and the size
                        // checks below never meet null.
                        if (loadDataList == null) {
                            loadDataList = new ArrayList<HttpQueryReferDomain>();
                        }
                        // The row count is passed on so the base class can decide whether another
                        // page may exist; a short page of fewer than 20 rows is the usual end.
                        hasMoreData(loadDataList.size());
                        // setUI also rebuilds the adapter and relabels, which is how the list
                        // shows the new data without a separate notify call.
                        setUI();
                        if(loadDataList.size() == 0){
                            lv_action.setVisibility(View.GONE);
                        } else {
                            lv_action.setVisibility(View.VISIBLE);
                            // The tip type depends on the query: Refer uses Refer, and every other
                            // query uses Marker.
                            if(TipViewHolder.needShowByType(currentQuery == EnumUtil.Query.Refer ? TipViewHolder.Type.Refer : TipViewHolder.Type.Marker)){
                                // A null entry at index 1 marks the tip row shown after the first
                                // result. With a single result it is appended at the end. This
                                // branch only runs when the list is non-empty, so index 1 is
                                // always within range.
                                loadDataList.add(1, null);
                            }
                        }
                    }
                    break;
                // A further-page reply is appended to the current list instead of replacing it.
                case 102:
                    HttpResultDomain loadMoreDomain = (HttpResultDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
                        // The previous page's list is emptied before the reference moves to the
                        // new reply. loadDataList already holds copies of its entries through
                        // addAll, so clearing it does not remove rows.
                        if (loadMoreList != null) loadMoreList.clear();
                        try {
                            loadMoreList = currentQuery == EnumUtil.Query.Inquiry ?
                                    ((HttpQueryDemandDomain) loadMoreDomain).data : ((HttpQueryReferDomain) loadMoreDomain).data;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        // An empty or missing page ends paging, with a toast and a completion call
                        // passing false.
                        if (loadMoreList == null || loadMoreList.size() == 0) {
                            showToast("没有更多");
                            onPullDownUpRefreshComplete(false);
                        } else {
                            // The new page is appended after any tip row and notifyDataSetChanged
                            // redraws the list without rebuilding the adapter.
                            loadDataList.addAll(loadMoreList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed further page is reported to the base class as a load-more
                        // error, and the server's message is shown.
                        loadMoreError(true);
                        showToast(loadMoreDomain.message);
                    }
                    break;
                // The reply to doDate: it stores the months that have Refer data for queryYear and
                // reruns showDateByQuery, which fills the open dialog now that months is not null.
                case HTTP_QUERYREFERMONTH:
                    HttpQueryReferMonthDomain monthDomain = (HttpQueryReferMonthDomain) msg.obj;
                    if(HttpResultTool.checkErrors(ct, monthDomain)){
                        months = monthDomain.getData();
                        showDateByQuery();
                    }
                    break;
                default:
                    // Any other what code is passed to the base error check.
                    checkError(msg);
                    break;
            }
        }
    };

    /**
     * A plain handler used only to post the delayed launches from the click listener.
     */
    Handler uiHandler = new Handler();
    /**
     * Renders loadDataList. A null entry becomes a tip row, and every other entry goes through an
     * Inquiry or material holder chosen by currentQuery.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loadDataList.size();
        }

        /**
         * Returns the position, not the list entry.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Data rows reuse a tagged convertView's holder when one exists, so a recycled view keeps
         * the holder class it was created with.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Tip rows are built fresh every time and never tagged. When such a view comes back as
            // convertView for a data row, its missing tag makes the branch below build a new
            // row holder instead of casting.
            if(loadDataList.get(position) == null) {
                TipViewHolder holder = new TipViewHolder(ct);
                convertView = holder.getConvertView();
                ViewUtils.inject(holder, convertView);
                holder.setContent(convertView, TipViewHolder.Type.Refer);
            } else {
                ViewHolder holder;
                // A view with no tag is either new or a recycled tip row, and either way it gets a
                // fresh holder that is then stored as its tag.
                if (convertView == null || convertView.getTag() == null) {
                    holder = currentQuery == EnumUtil.Query.Inquiry ? new InquiryViewHolder2(ct) : new MaterialViewHolder(ct, currentQuery);
                    convertView = holder.getConvertView();
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The holder receives the whole list plus the position and picks out its own row.
                holder.setContent(convertView, loadDataList, position);
            }
            return convertView;
        }
    }

    /**
     * Binds showClick to every child of layout_query, so any tab added to that layout in the XML
     * takes part without code changes.
     */
    private void showInfoOrMarket(){
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClick(v);
            }
        };

        for(int i = 0; i < layout_query.getChildCount(); i++) {
            layout_query.getChildAt(i).setOnClickListener(clickListener);
        }
    }

    /**
     * query点击之后.
     * @param v
     */
    public void showClick(View v){
        // Every child of layout_query must be a MaterialTextView or this cast throws. All tabs
        // turn to the unselected colour before the clicked one is highlighted.
        for(int i = 0; i < layout_query.getChildCount(); i++) {
            ((MaterialTextView) layout_query.getChildAt(i)).setTextColor(0xff808080);
        }
        ((MaterialTextView) v).setTextColor(0xff5ab1f7);
        // Switching tabs clears type, direction and date filters but keeps RegionList.
        tv_type.setVisibility(View.VISIBLE);
        TypeList.clear();
        DirectionList.clear();
        // The date starts empty. Only Refer restores the user's year and month.
        year = 0;
        month = 0;
        day = 0;
        switch (v.getId()){
            case R.id.tv_refer:
                year = HMApp.USER.year;
                month = HMApp.USER.month;
                currentQuery = EnumUtil.Query.Refer;
                // queryYear goes back to the current calendar year, so the Refer date dialog
                // starts from this year.
                queryYear = Calendar.getInstance().get(Calendar.YEAR);
                break;
            case R.id.tv_market:
                currentQuery = EnumUtil.Query.Sct;
                break;
            case R.id.tv_inquiry:
                currentQuery = EnumUtil.Query.Inquiry;
                break;
            default:
                break;
        }
        // The list area is shown and the inquiry layout hidden, along with the filter bar
        // controls, before the first page for the new query is requested.
        rv_demandList.setVisibility(View.VISIBLE);
        layout_inquiry.setVisibility(View.GONE);
        tv_mark.setVisibility(View.VISIBLE);
        tv_date.setVisibility(View.VISIBLE);
        tv_type.setVisibility(View.VISIBLE);
        v_line.setVisibility(View.VISIBLE);
        showLoading(ct, "查询中");
        loadNewData();
    }


    /**
     * The open Refer date dialog's views; null whenever that dialog is not showing.
     */
    DialogHelper.DialogDemandDate demandDate;
    /**
     * Months with data for queryYear as returned by the month query; null means they have not been
     * loaded for the open dialog yet.
     */
    List<Integer> months;
    /**
     * The year shown in the Refer date dialog; the arrow buttons move it and doDate fetches its
     * months.
     */
    int queryYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The what code for month replies, kept apart from the page codes 100 and 102 handled in
     * handler.
     */
    final int HTTP_QUERYREFERMONTH = 1000;
    /**
     * Asks for the months that have data in the given year. The year is first clamped to the
     * current calendar year, so if that year is Y, doDate(Y + 1) still requests Y.
     */
    private void doDate(int year){
        queryYear = Math.min(year, Calendar.getInstance().get(Calendar.YEAR));
        // If the dialog is open, it shows "查询中..." and the new year until the reply arrives.
        if(demandDate != null) {
            demandDate.tv_empty.setVisibility(View.VISIBLE);
            demandDate.tv_empty.setText("查询中...");
            demandDate.tv_date.setText(String.valueOf(queryYear));
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("year", String.valueOf(queryYear));
        // The reply is routed to handler under HTTP_QUERYREFERMONTH.
        Http2Service.doPost(HttpQueryReferMonthDomain.class, HttpServicePath.QUERY_REFER_MONTH, map, handler, HTTP_QUERYREFERMONTH);
    }

    /**
     * 显示时间
     */
    private void showDateByQuery(){
        // Only Sct and Refer have a date chooser; Inquiry and Supplier fall through and nothing
        // opens.
        switch (currentQuery){
            case Sct:
                showDateByMarket();
                break;
            case Refer:
                showDateByRefer();
                break;
        }
    }

    /**
     * Opens a date picker for Sct. Any date part still at 0 is replaced with today's value before
     * the picker opens.
     */
    private void showDateByMarket() {
        year = year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year;
        // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month used everywhere
        // else here.
        month = month == 0 ? Calendar.getInstance().get(Calendar.MONTH) + 1 : month;
        day = day == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : day;
        // Picking a date sets all three parts, writes the label directly, and reloads the first
        // page.
        TimeTool.showDate(getActivity(), String.format("%d-%d-%d", year, month, day),
                new TimeTool.DateOnClickListener() {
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

    /**
     * Builds the dialog only while demandDate is null, and later calls just refresh its contents.
     * The first call finds months null and asks doDate for them; the month reply calls back here
     * with the dialog already built and fills in the list.
     */
    private void showDateByRefer(){
        if(demandDate == null) {
            View layout = inflater.inflate(R.layout.dialog_demand_date, null);
            demandDate = new DialogHelper.DialogDemandDate(ct);
            ViewUtils.inject(demandDate, layout);

            // Dismissing the dialog clears demandDate and months. The next opening therefore
            // builds a new dialog and fetches the months again, starting from the filtered year
            // or, when none is set, the current year.
            final AlertDialog dialog = new AlertDialog(ct).builder().setView(layout, true).setOnDismiss(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    demandDate = null;
                    months = null;
                    queryYear = year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year;
                }
            });
            dialog.show();

            //点击事件
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        // "All" clears year and month but leaves day unchanged, then reloads.
                        case R.id.tv_all : //查询全部
                            month = 0;
                            year = 0;
                            dialog.dismiss();
                            tv_date.setText("选择期数");
                            showLoading(ct, "查询中");
                            loadNewData();
                            break;
                        // The back arrow has no lower bound, so each press asks for one year
                        // earlier.
                        case R.id.iv_backward : //向左查看
                            doDate(queryYear - 1);
                            break;
                        case R.id.iv_foword : //向右查看
                            // The forward arrow stops at the current calendar year.
                            if(queryYear != Calendar.getInstance().get(Calendar.YEAR)){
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
                    // The month comes from the adapter's item id for the clicked row, and the year
                    // from the year on show. A month of 0 gives a year-only label such as "2015年"
                    // and a year-only query.
                    month = (int) id;
                    year = queryYear;
                    dialog.dismiss();
                    if(month > 0){
                        tv_date.setText(String.format("%s-%s", year, month));
                    } else {
                        tv_date.setText(String.format("%s年", year));
                    }
                    showLoading(ct, "查询中");
                    loadNewData();
                }
            });
        }

        // The year label is only updated when queryYear is positive.
        if(queryYear > 0){
            demandDate.tv_date.setText(String.valueOf(queryYear));
        }
        // Until months arrive, the list is not built; doDate is started and its reply re-enters
        // this method.
        if(months == null){
            doDate(queryYear);
        }else{
            // An empty month list shows the "暂无信息价" message in place of the list.
            demandDate.tv_empty.setVisibility(months.size() == 0 ? View.VISIBLE : View.GONE);
            demandDate.tv_empty.setText(months.size() == 0 ? "暂无信息价" : "");

            AdapterHelper.DialogDemandAdapter adapter = new AdapterHelper.DialogDemandAdapter(ct, months);
            demandDate.listview.setAdapter(adapter);
            //设置列表高度
            int height = Math.max((months.size() / 2) * ViewTool.dip2px(ct, 50), ViewTool.dip2px(ct, 200));
            // Height is half the month count times 50 dp, with a floor of 200 dp. For example, 12
            // months give 6 × 50 = 300 dp, and 5 months give 2 × 50 = 100 dp, which is raised to
            // 200 dp.
            demandDate.listview.getLayoutParams().height = height;
            demandDate.tv_empty.getLayoutParams().height = height;
        }
    }

    /**
     * 显示常用类别选择对话框
     */
    private void showMarkMT(){
        // Without any collected categories, the user is sent to the screen for managing them and
        // no dialog opens.
        if(HMApp.USER.collectMt == null || HMApp.USER.collectMt.size() == 0) {
            showToast("请先添加常用的类别");
            IntentTool.startActivity(ct, BasciPersonalCollectMtActivity.class);
            return;
        }

        // The dialog rows are: position 0 to clear the mark, then the collected categories, then a
        // final row at size + 1 that opens category management.
        final AdapterHelper.DialogMtAdapter adapter = new AdapterHelper.DialogMtAdapter(ct, HMApp.USER.collectMt);
        ListView listView =new  ListView(ct);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(0xff212121));
        listView.setDividerHeight(1);
        final AlertDialog dialog = new AlertDialog(ct).builder().setTitle("请选择查询的类别").setView(listView, true)
                .setOnDismiss(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The last row, at collectMt.size() + 1, only opens the management screen and
                // leaves the filters alone.
                if(position == HMApp.USER.collectMt.size()+1){ //跳转到常用类别管理
                    IntentTool.startActivity((Context) ct, BasciPersonalCollectMtActivity.class);
                } else {
                    TypeList.clear();
                    DirectionList.clear();
                    // Position 0 clears the mark and the type filter but keeps the date filter.
                    if(position == 0){
                        currentMark = null;
                    } else {
                        // Choosing a category clears the date and makes that entry, flagged as
                        // checked, the only type filter before the reload.
                        year = 0;
                        month = 0;
                        day = 0;
                        currentMark = (HttpObject) adapter.getItem(position);
                        currentMark.checked = true;
                        TypeList.add(currentMark);
                    }
                    showLoading(ct, "查询中");
                    loadNewData();
                }
            }
        });

        // The height leaves room for the collected entries plus the two extra rows at 50 dp each,
        // with a floor of 200 dp. For example, 3 entries give 5 × 50 = 250 dp, and 1 entry gives
        // 150 dp, which is raised to 200 dp.
        int height = Math.max((HMApp.USER.collectMt.size()+2) * ViewTool.dip2px(ct, 50), ViewTool.dip2px(ct, 200));
        listView.getLayoutParams().height = height;
    }
}
