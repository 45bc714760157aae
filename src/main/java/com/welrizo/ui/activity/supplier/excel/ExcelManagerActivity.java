/*
 * Shows the supplier's uploaded quotation spreadsheets as a paged list and lets the user start a
 * new upload. loadInitData posts the page number and page size to the market-import query
 * endpoint, and the handler receives the reply. Message 100 replaces the list and builds the
 * adapter through setUI, while message 102 appends a further page. The isInit flag stays true
 * until the first successful page arrives; after that, each onResume reloads so that records added
 * on the upload screen appear. Each row reads loadDataList directly and colours and labels its
 * status badge from two parallel arrays.
 */
package com.welrizo.ui.activity.supplier.excel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.supplier.HttpPhotoSupplierDomain;
import com.welrizo.domain.supplier.HttpPhotoSupplierDomain.HttpPhotoSupplier;
import com.welrizo.ui.activity.base.BaseListFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelManagerActivity extends BaseListFragmentActivity {

    /**
     * Request code checked in onActivityResult, and only for results returned with RESULT_OK.
     */
    final private int RE_SELECTION = 0X44;

    @ViewInject(R.id.lv_action)
    FloatingActionButton lv_action;

    @ViewInject(R.id.iv_title_right)
    MaterialImageView iv_title_right;

    ListAdapter adapter;

    /**
     * Holds every record shown so far; the adapter counts and reads rows from it, so it is
     * replaced on the first page and appended to on later pages.
     */
    List<HttpPhotoSupplier> loadDataList = new ArrayList<HttpPhotoSupplier>();
    /**
     * Holds only the latest page from a load-more request; its elements are copied into
     * loadDataList by addAll.
     */
    List<HttpPhotoSupplier> loadMoreList = new ArrayList<HttpPhotoSupplier>();

    /**
     * Indexed by status minus one, so status 1 takes element 0; colors and labels must keep the
     * same six entries in the same order, and a status outside 1 to 6 throws an index exception in
     * setContent.
     */
    int colors[] = {0xff7CB342, 0xff7CB342, 0xffEF5350, 0xff2196F3, 0xff2196F3,
            0xffEF5350};
    String labels[] = {"已上传", "处理中", "未成功", "已入库", "已入库", "未成功"};

    @Override
    public void initView(Bundle savedInstanceState) {
        // Twenty records are requested per page, and the value also goes into the query parameters
        // in loadInitData.
        pageSize = 20;
        setSwpieBack();
        setContentView(R.layout.activity_supplier_photo_manager);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because isInit is still true; once setUI has run, returning
        // from the upload screen calls loadNewData to refresh the list.
        if (!isInit) {
            loadNewData();
        }
    }

    /**
     * True until a successful first-page response reaches setUI; onResume uses it to tell the
     * first display from a later return.
     */
    boolean isInit = true;

    private void setUI() {
        // Clearing the flag here rather than in onResume means refresh-on-resume starts only after
        // a load has succeeded.
        isInit = false;
        initList();
    }

    @Override
    protected void loadInitData() {
        Map<String, String> params = new HashMap<String, String>();
        // page and pageSize come from the list base class, and the reply comes back to handler
        // under the message code held in what.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        Http2Service.doPost(HttpPhotoSupplierDomain.class,
                HttpServicePath.QUERY_MARKET_IMPORT, params, handler, what);
    }

    @Override
    public void initUI() {
        initTitle("报价清单管理");
        // The right title icon opens the upload screen; no manual refresh is needed afterwards
        // because onResume reloads the list.
        iv_title_right.setImageResource(R.drawable.icon_add);
        iv_title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                IntentTool.startActivity(ct, ExcelUploadActivity.class);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // These three calls run for every message before the switch, so the pull indicator,
            // progress dialog and loading view are cleared whether the request succeeded or
            // failed.
            onPullDownUpRefreshComplete();
            setProgerssDismiss(500);
            cancelLoading();
            switch (msg.what) {
                case 100:
                    HttpPhotoSupplierDomain personalList = (HttpPhotoSupplierDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, personalList)) {
                        // A null data field becomes an empty list, so the size checks below and
                        // the adapter's getCount work on a real list.
                        loadDataList = personalList.data != null ? personalList.data
                                : new ArrayList<HttpPhotoSupplier>();
                        // Reports how many records this page held, such as 20 for a full page, to
                        // the base class's paging logic.
                        hasMoreData(loadDataList.size());
                        // setUI builds a new adapter over loadDataList on each successful
                        // first-page load, replacing the previous one.
                        setUI();
                        if (loadDataList.size() == 0) {
                            showTips(R.drawable.tips_error, "没有找到相关数据");
                        }
                    }
                    // Returns rather than breaks, so checkError is not reached for message 100.
                    return;
                case 102:// 加载更多
                    HttpPhotoSupplierDomain loadMoreDomain = (HttpPhotoSupplierDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
                        // Clearing the previous batch does not affect the shown rows, because its
                        // elements were already copied into loadDataList.
                        if (loadMoreList != null) {
                            loadMoreList.clear();
                        }
                        loadMoreList = loadMoreDomain.data;
                        if ((loadMoreList == null)
                                || (loadMoreList.size() == 0)) {
                            showToast("没有更多");
                            // An empty or missing page ends the pull-up state with false instead
                            // of appending anything.
                            onPullDownUpRefreshComplete(false);
                        } else {
                            loadDataList.addAll(loadMoreList);
                            // The new rows go into the same list the adapter reads, so
                            // notifyDataSetChanged is enough to show them.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // When a load-more request fails, the base class is told of the error and
                        // the server's message is shown.
                        loadMoreError(true);
                        showToast(loadMoreDomain.message);
                    }
                    break;
            }
            ;
            // Reached only for message 102 and any other code, since case 100 returns first.
            checkError(msg);
        }
    };

    private void initList() {
        adapter = new ListAdapter();
        actualListView.setAdapter(adapter);

        // 设置FloatingActionButton随着滑动出现与消失
        lv_action.setVisibility(View.GONE);
        lv_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps the list back to its first row.
                actualListView.setSelection(0);
            }
        });
        actualListView.setOnScrollListener(new PauseOnScrollListener(
                mPullRefreshListView, lv_action));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RE_SELECTION:
                    List<File> list = (List<File>) data.getExtras().get(
                            "args_list");
                    if (list != null && list.size() > 0) {
                        File file = list.get(0);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Rows map one-to-one to loadDataList; getItem and getItemId both return the position itself,
     * not the record.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return loadDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            // Row views are recycled: a row is inflated and its fields injected only when no view
            // is passed in; otherwise the holder stored in the tag is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_supplier_photo_manager,
                        null);
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.setContent(i, view);
            // Backgrounds alternate by position: even rows such as 0 and 2 get the white drawable,
            // and odd rows get the grey one.
            view.setBackgroundResource(i % 2 == 0 ? R.drawable.bg_white_xml
                    : R.drawable.bg_grey_xml);
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_name)
            TextView tv_name;

            @ViewInject(R.id.tv_time)
            TextView tv_time;

            @ViewInject(R.id.tv_status)
            RippleButton tv_status;

            HttpPhotoSupplier data;

            public void setContent(int i, View view) {
                // The record is read again on every call because a recycled holder may have shown
                // a different position.
                data = loadDataList.get(i);
                if (data != null) {
                    tv_name.setText(data.name);
                    tv_time.setText(data.time);
                    // Status 4, for example, selects colors[3] and labels[3].
                    tv_status.setBackgroundColor(colors[data.status - 1]);
                    tv_status.setText(labels[data.status - 1]);
                    tv_status
                            .setOnClickListener(data.status != 6 ? null
                                    : new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            final Dialog dialog = new Dialog(
                                                    ct, "错误原因",
                                                    data.getError());
                                            dialog.show();
                                            dialog.setOnAcceptButtonClickListener(
                                                    "重新上传",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                View view) {
                                                            // The dialog is closed before the upload screen
                                                            // opens, and finish(500) then closes this list; a
                                                            // successful upload opens a new list screen.
                                                            dialog.dismiss();
                                                            IntentTool
                                                                    .startActivity(
                                                                            ct,
                                                                            ExcelUploadActivity.class);
                                                            finish(500);
                                                        }
                                                    });
                                            dialog.setOnCancelButtonClickListener(
                                                    "取消",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                View view) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        }
                                    });

                }
            }

        }

    }
}
