/*
 * Shows a paged, searchable list of followed users and lets the user unfollow them either one at a
 * time by swiping or in a batch by ticking checkboxes. The query type from the launching intent
 * decides whether the menu icon and swipe are available. loadInitData posts the query, and the
 * Handler receives every HTTP reply: it rebuilds the adapter on a first page, appends rows on
 * later pages, and updates the list after a removal. batchCode and index record which kind of
 * removal is in flight, so the removal reply knows whether to replace the list or drop one row. A
 * group picker and a QR scanner are started for results, and both report back through
 * onActivityResult.
 */
package com.welrizo.ui.activity.personal.attention;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.qr.CaptureActivity;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.popwindow.AbstractSpinerAdapter;
import com.hm.app.sdk.view.popwindow.CustemSpinerAdapter;
import com.hm.app.sdk.view.popwindow.SpinerPopWindow;
import com.hm.app.sdk.view5.MaterialRippleLayout;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.database.table.User;
import com.welrizo.domain.HttpPersonalList;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseSwipeListViewFragmentActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.helper.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionPersonalActivity extends BaseSwipeListViewFragmentActivity {

    @ViewInject(R.id.bt_detel)
    RippleButton bt_detel;
    @ViewInject(R.id.bt_groupChat)
    RippleButton bt_groupChat;
    @ViewInject(R.id.iv_title_right)
    MaterialImageView iv_title_right;
    @ViewInject(R.id.iv_title_right2)
    MaterialImageView iv_title_right2;
    @ViewInject(R.id.layout_attentionGroup)
    LinearLayout layout_attentionGroup;
    @ViewInject(R.id.ll_RightView)
    LinearLayout ll_RightView;
    @ViewInject(R.id.tv_query)
    TextView tv_query;

    /**
     * Request code for the QR scanner. onActivityResult matches it to find scan results, while the
     * group picker uses 100.
     */
    final int QR_requestCode = 203;
    /**
     * Message what for removal replies. The Handler switches on it alongside the load codes 100
     * and 102.
     */
    private static final int HTTP_REMOVE_NOTIC = 202;

    /**
     * Created in initList after each successful first-page load and stays null until then;
     * headFunction guards against that null.
     */
    private Adapter adapter;
    /**
     * True while row checkboxes are shown for batch selection. getView reads it for every row, and
     * Back turns it off.
     */
    private boolean boxStatus = false;
    /**
     * Records which removal is pending: 1 for the checkbox batch, 2 for a single swiped row. The
     * removal reply uses it to decide how to update loadDataList.
     */
    private int batchCode;
    /**
     * Row position of a single swiped removal, which is removed from loadDataList once the server
     * confirms.
     */
    private int index;
    /**
     * Ids of the users to unfollow in the current request. It is cleared after a successful
     * removal, on Back, and before each single removal.
     */
    private List<String> noticID = new ArrayList<>();
    /**
     * The users left unchecked when a batch removal starts. It becomes loadDataList if the server
     * accepts the removal.
     */
    private List<User> newAttentionDataList;
    /**
     * Group id chosen in the group picker, sent as "id" only once it has been set.
     */
    private String id;
    /**
     * Search keyword, sent as "content" when non-null. Opening the group picker resets it to null.
     */
    private String contentSerach;
    String args_title, args_query_type;
    /**
     * Sent as "type" on every query. It starts as "5" and is replaced by the type returned from
     * the group picker.
     */
    private String type = "5";
    /**
     * Rows shown by the adapter. The whole list is replaced on a first page and after a batch
     * removal, and rows are appended on later pages.
     */
    List<User> loadDataList = new ArrayList<User>();
    /**
     * The most recent page of load-more results; its rows are copied into loadDataList.
     */
    List<User> loadMoreList = new ArrayList<User>();

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention);
    }

    @Override
    public boolean intentData() {
        args_title = getIntent().getStringExtra("args_title");
        args_query_type = getIntent().getStringExtra("args_query_type");
        boolean result = true;
        if (TextUtils.isEmpty(args_query_type)) {
            showTips(R.drawable.tips_error, "参数不完整");
            finish();
            result = false;
        }
        return result;
    }

    /**
     * Sets both title icons and their shared click listener. The list menu icon is shown only for
     * query types "1" and "2", so headFunction can be reached only there.
     */
    protected void initTitle(String strTitle) {
        super.initTitle(strTitle);
        iv_title_right.setImageResource(R.drawable.icon_main_list);
        iv_title_right2.setImageResource(R.drawable.icon_search);
        iv_title_right.setOnClickListener(clickListener);
        iv_title_right2.setOnClickListener(clickListener);
        iv_title_right.setVisibility((args_query_type.equals("1") || args_query_type.equals("2")) ? View.VISIBLE : View.GONE);
    }

    /**
     * Both submit paths store the trimmed keyword, call loadInitData and close the dialog. Only
     * the Enter path rejects empty input, so the click path can store an empty keyword, which is
     * then sent as content.
     */
    public void showSearchDialog() {
        final DialogHelper.DialogComment dialog = new DialogHelper.DialogComment(ct, "搜索", "输入搜索关键字");
        dialog.setCommentClicker(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog.ed_comment.getText().toString().trim();
                contentSerach = content;
                loadInitData();
                dialog.cancel();
            }
        });
        dialog.setCommentOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent keyevent) {
                // For an empty text it returns true, which consumes the key and keeps the dialog
                // open. After a search it returns false, so the event is not marked as consumed.
                if (keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
                    String content = dialog.ed_comment.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showTips(R.drawable.tips_warning, "请输入搜索内容");
                        return true;
                    }
                    contentSerach = content;
                    loadInitData();
                    dialog.cancel();
                }
                return false;
            }
        });
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final String newId = data.getStringExtra("id");
            id = newId;
            type = data.getStringExtra("type");
            String name = data.getStringExtra("name");
            tv_query.setText(name);
            loadInitData();
        }

        if (resultCode == RESULT_OK && data != null && requestCode == QR_requestCode) {
            String msg = data.getStringExtra("handleDecode");
            if (msg != null) {
                // Only the text after the "_welrizo_" marker is used as the person id, so
                // "abc_welrizo_42" opens id "42". Codes without the marker are ignored.
                int index = msg.indexOf("_welrizo_");
                if (index > -1) {
                    msg = msg.substring(index + "_welrizo_".length());
                    Intent intent = new Intent(ct, PersonInfoActivity.class);
                    intent.putExtra("args_id", msg);
                    intent.putExtra("args_key", true);
                    IntentTool.startActivity(ct, intent);
                }
            }
        }
    }

    /**
     * Binds loadDataList to rows. getItem returns the position itself rather than a User, so
     * callers must index loadDataList.
     */
    public class Adapter extends BaseAdapter {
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
        public View getView(final int position, View contentView, ViewGroup parent) {
            final ViewHolder holder;
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = inflater.inflate(R.layout.item_personal_attention, null);
                ViewUtils.inject(holder, contentView);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            holder.setContent(position);
            return contentView;
        }

        /**
         * Holds one row's views and the User it last bound. The listeners created in setContent
         * capture that User and its position.
         */
        public class ViewHolder {

            @ViewInject(R.id.layout_item)
            MaterialRippleLayout layout_item;
            @ViewInject(R.id.layout_content)
            RelativeLayout layout_content;
            @ViewInject(R.id.iv_head)
            ImageView iv_head;
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.tv_job)
            TextView tv_job;
            @ViewInject(R.id.tv_type)
            TextView tv_type;
            @ViewInject(R.id.label_power)
            TextView label_power;
            @ViewInject(R.id.tv_power)
            TextView tv_power;
            @ViewInject(R.id.iv_delete)
            MaterialImageView iv_delete;
            @ViewInject(R.id.tv_business)
            ImageView tv_business;
            @ViewInject(R.id.tv_specialist)
            ImageView tv_specialist;
            @ViewInject(R.id.tv_identifion)
            ImageView tv_identifion;
            @ViewInject(R.id.ll_auth)
            LinearLayout ll_auth;
            @ViewInject(R.id.v_line)
            View v_line;
            @ViewInject(R.id.box)
            CheckBox box;
            User data;


            /**
             * Rebinds every view of the row at position, listeners included, because recycled rows
             * keep the listeners of the last row they showed. A null entry leaves the recycled
             * views unchanged.
             */
            public void setContent(final int position) {
                data = loadDataList.get(position);
                if (data != null) {
                    HMImageLoader.displayImage(data.portrait, iv_head, data.isMan() ? R.drawable.iv_head_man : R.drawable.iv_head_woman);
                    tv_name.setText(data.personalName);
                    tv_job.setText(data.getPosition());
                    if (data.jobDirection != null) {
                        tv_type.setVisibility(View.VISIBLE);
                        tv_type.setText(data.jobDirection.getName());
                    } else {
                        tv_type.setVisibility(View.GONE);
                    }
                    label_power.setVisibility(View.VISIBLE);
                    tv_power.setText(data.power + "");
                    // Single unfollow from the swipe panel: records batchCode 2 and the position,
                    // empties noticID, closes the open swipe panel and sends just this user's id.
                    iv_delete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            batchCode = 2;
                            index = position;
                            clearNoticeId();
                            actualListView.hiddenRight();
                            noticID.add(data.personalId);
                            if (noticID != null) {
                                removeNotic(noticID);
                            }
                        }
                    });

                    // Each badge is shown only when its auth value is exactly 3.
                    tv_business.setVisibility(data.businessAuth == 3 ? View.VISIBLE : View.GONE);
                    tv_specialist.setVisibility(data.specialistAuth == 3 ? View.VISIBLE : View.GONE);
                    tv_identifion.setVisibility(data.identifionAuth == 3 ? View.VISIBLE : View.GONE);
                    if (data.businessAuth == 3 || data.specialistAuth == 3 || data.identifionAuth == 3) {
                        ll_auth.setVisibility(View.VISIBLE);
                        // Only visible badges get spacing: the first gets a left margin of 0 and
                        // each later one gets 5dp. When two badges show, the earlier child sits
                        // flush and the later one sits 5dp from it.
                        boolean isFirst = true;
                        for (int j = 0; j < ll_auth.getChildCount(); j++) {
                            View v = ll_auth.getChildAt(j);
                            if (v.getVisibility() == View.VISIBLE) {
                                if (isFirst) {
                                    isFirst = false;
                                    ((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin = 0;
                                } else {
                                    ((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin = ViewTool.dip2px(ct, 5);
                                }
                            }
                        }
                    } else {
                        ll_auth.setVisibility(View.GONE);
                    }
                    // Checkboxes appear only in selection mode. Their checked state is read from
                    // User.status and written back to it, and the batch delete reads that field.
                    box.setVisibility(boxStatus ? View.VISIBLE : View.GONE);
                    box.setChecked(data.status);
                    box.setOncheckListener(new CheckBox.OnCheckListener() {

                        @Override
                        public void onCheck(CheckBox view, boolean check) {
                            data.status = check;
                        }
                    });
                    // The divider is hidden only on the last row, for example at position 4 of 5
                    // rows.
                    v_line.setVisibility(position == loadDataList.size() - 1 ? View.GONE : View.VISIBLE);
                    // Tapping the row opens that user's profile with only args_id, whereas the QR
                    // path also passes args_key.
                    layout_item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ct, PersonInfoActivity.class);
                            intent.putExtra("args_id", data.personalId);
                            IntentTool.startActivity(ct, intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts the id list, serialized with GsonUtil.toJson, as the single "noticeId" parameter. The
     * reply arrives at the Handler as HTTP_REMOVE_NOTIC, where the loading indicator shown here is
     * cancelled.
     */
    public void removeNotic(List<String> noticId) {
        showLoading(ct);
        Map<String, String> params = new HashMap<>();
        params.put("noticeId", GsonUtil.toJson(noticId));
        Http2Service.doPost(HttpResultDomain.class, HttpServicePath.RemoveNotice, params, handler, HTTP_REMOVE_NOTIC);
    }

    /**
     * Builds the drop-down menu from the AttentionFunctionType array, a quarter of the screen wide
     * and anchored under the list icon.
     */
    private void headFunction() {
        String[] Functions = getResources().getStringArray(R.array.AttentionFunctionType);
        CustemSpinerAdapter adapterPopu = new CustemSpinerAdapter(this);
        adapterPopu.refreshData2(Functions, 0);
        SpinerPopWindow popWindow = new SpinerPopWindow(this);
        popWindow.setListBaground(getResources().getDrawable(R.drawable.dialog_box));
        popWindow.setAdatper(adapterPopu);
        popWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Case 0 opens the QR scanner and falls through to the break of case 2. Case 1
                // shows the delete button, hides group chat and falls through into default, so it,
                // like any position above 2, switches on checkbox mode and redraws. Position 2
                // does nothing.
                switch (pos) {
                    case 0:
                        IntentTool.startActivityForResult(AttentionPersonalActivity.this, CaptureActivity.class, QR_requestCode);
                    case 2:
                        break;
                    case 1:
                        bt_detel.setVisibility(View.VISIBLE);
                        bt_groupChat.setVisibility(View.GONE);
                    default:
                        boxStatus = true;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        popWindow.showShade(false);
        popWindow.showShade(false);
        popWindow.setWidth(CompatibilityTool.SCREEN_WIDTH / 4);
        // The y offset of -50 pixels pulls the menu up toward the icon.
        popWindow.showAsDropDown(iv_title_right, 0, -50);
    }

    @Override
    protected void loadInitData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("type", type);
        params.put("queryType", args_query_type);
        if (id != null) {
            params.put("id", id);
        }
        if (contentSerach != null) {
            params.put("content", contentSerach);
        }
        Http2Service.doPost(HttpPersonalList.class, HttpServicePath.QUERY_NOTICE, params, handler, what);
    }

    @Override
    public void initUI() {
        initTitle(args_title);
        bt_detel.setOnClickListener(clickListener);
        bt_groupChat.setOnClickListener(clickListener);
        loadDataList = new ArrayList<>();
        noticID = new ArrayList<>();
    }

    /**
     * Called after each successful first-page load. It rebuilds the adapter instead of notifying
     * the old one.
     */
    private void setUI() {
        layout_attentionGroup.setOnClickListener(clickListener);
        initList();
    }

    private void initList() {
        adapter = new Adapter();
        // Swipe-to-unfollow is enabled only for query type "1"; the revealed right panel is 130dp
        // wide.
        actualListView.setCanSwipe(args_query_type.equals("1"));
        actualListView.setRightViewWidth(ViewTool.dip2px(ct, 130));
        actualListView.setAdapter(adapter);
    }


    /**
     * One listener serves the group entry, both bottom buttons and both title icons, dispatching
     * on the view id.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_attentionGroup:
                    // Clearing the keyword first means the reload after a group is picked filters
                    // by group alone.
                    contentSerach = null;
                    Intent inGroup = new Intent(AttentionPersonalActivity.this, AttentionGroupActivity.class);
                    inGroup.putExtra("type", type);
                    inGroup.putExtra("args_query_type", args_query_type);
                    IntentTool.startActivityForResult(AttentionPersonalActivity.this, inGroup, 100);
                    break;
                // Splits the rows: unchecked users go to newAttentionDataList, and the ids of
                // checked users go to noticID. With three rows where only the second is checked,
                // the new list holds rows one and three and one id is sent. Checkbox mode ends and
                // the button hides before the reply arrives.
                case R.id.bt_detel:
                    boxStatus = false;
                    batchCode = 1;
                    newAttentionDataList = new ArrayList<>();
                    for (int i = 0; i < loadDataList.size(); i++) {
                        if (!loadDataList.get(i).status) {
                            newAttentionDataList.add(loadDataList.get(i));
                        } else {
                            noticID.add(loadDataList.get(i).personalId);
                        }
                    }
                    if (noticID != null) {
                        removeNotic(noticID);
                    }
                    bt_detel.setVisibility(View.GONE);
                    break;
                case R.id.bt_groupChat:
                    // Only leaves selection mode and shows a toast saying the feature is in
                    // development; no request is sent.
                    boxStatus = false;
                    adapter.notifyDataSetChanged();
                    showToast("开发中");
                    bt_groupChat.setVisibility(View.GONE);
                    break;
                case R.id.iv_title_right2:
                    showSearchDialog();
                    break;
                case R.id.iv_title_right:
                    headFunction();
                    break;
            }

        }
    };

    Handler handler = new Handler() {
        // Overrides dispatchMessage rather than handleMessage, so for every message the pull
        // refresh, progress and loading indicators are closed before the switch, whether or not
        // the request succeeded.
        @Override
        public void dispatchMessage(android.os.Message msg) {
            onPullDownUpRefreshComplete();
            setProgerssDismiss();
            cancelLoading();
            switch (msg.what) {
                // First-page reply: a null data list becomes empty, paging is told how many rows
                // arrived, and setUI builds a new adapter over the new list.
                case 100:
                    HttpPersonalList userList = (HttpPersonalList) msg.obj;
                    if (HttpResultTool.checkErrors(ct, userList)) {
                        loadDataList = userList.data;
                        if (loadDataList == null) loadDataList = new ArrayList<>();
                        hasMoreData(loadDataList.size());
                        setUI();
                        if (loadDataList.size() == 0) {
                            showTips(R.drawable.tips_error, "没有找到相关数据");
                        }
                    }
                    break;
                // Load-more reply: an empty or null page tells the list there is no more data;
                // otherwise the rows are appended. On an error result, the load is marked as
                // failed and the server message is shown.
                case 102:
                    HttpPersonalList loadMoreDomain = (HttpPersonalList) msg.obj;
                    if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
                        // Clearing the previous page does not affect the displayed rows, since
                        // addAll already copied them into loadDataList.
                        if (loadMoreList != null) {
                            loadMoreList.clear();
                        }
                        loadMoreList = loadMoreDomain.data;
                        if (loadMoreList == null || loadMoreList.size() == 0) {
                            showToast("没有更多");
                            onPullDownUpRefreshComplete(false);
                        } else {
                            loadDataList.addAll(loadMoreList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        loadMoreError(true);
                        showToast(loadMoreDomain.message);
                    }
                    break;
                // Status 0 is treated as success. noticID is emptied and batchCode selects the
                // update: 1 replaces the list with the unchecked users, and 2 removes the swiped
                // row at index. Any other status only shows the message.
                case HTTP_REMOVE_NOTIC:
                    HttpResultDomain dataObj = (HttpResultDomain) msg.obj;
                    if (dataObj.status == 0) {
                        showToast(dataObj.message);
                        clearNoticeId();
                        if (batchCode == 1) {
                            loadDataList = newAttentionDataList;
                        } else if (batchCode == 2) {
                            loadDataList.remove(index);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(dataObj.message);
                    }
                    break;
                // Any other what value is passed to the base class's checkError.
                default:
                    checkError(msg);
                    break;
            }

        }
    };

    /**
     * Empties the pending id list in place, keeping the same list object.
     */
    public void clearNoticeId() {
        if (noticID.size() != 0) {
            noticID.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && boxStatus) {
            boxStatus = false;
            noticID.clear();
            for (User data : loadDataList) {
                data.status = false;
            }
            bt_detel.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
