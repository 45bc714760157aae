/*
 * Fills one row of supply and demand results inflated from item_demand_main, and the query mode
 * passed in decides how the row looks. In Refer mode the price stays hidden until the item is
 * read, and tapping the right panel buys the reference price through PayHelper. In other modes the
 * price is shown, and the right panel opens the poster's profile. Tapping the row opens the goods
 * detail screen. The injected views must be bound to the inflated view before setContent runs.
 */
package com.welrizo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.sdk.tool.IntentTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.comm.uitl.EnumUtil.ObjectType;
import com.welrizo.comm.uitl.EnumUtil.Query;
import com.welrizo.domain.queryRefer.HttpQueryReferDomain.HttpQueryReferData;
import com.welrizo.ui.activity.demand.GoodsDetailActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.helper.PayHelper;

import java.util.List;

/**
 * 供求列表条目的通用 ViewHolder.
 */
public class MaterialViewHolder implements ViewHolder<HttpQueryReferData> {

    @ViewInject(R.id.tv_area)
    TextView tv_area;

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_summary)
    TextView tv_summary;

    @ViewInject(R.id.tv_spec)
    TextView tv_spec;

    @ViewInject(R.id.layout_right)
    LinearLayout layout_right;

    /**
     * Defaults to Refer, but the constructor always replaces it.
     */
    EnumUtil.Query currentQuery = Query.Refer;

    Context ct;

    public MaterialViewHolder(Context ct, Query currentQuery) {
        this.ct = ct;
        this.currentQuery = currentQuery;
    }

    public View getConvertView() {
        View convertView = LayoutInflater.from(ct).inflate(R.layout.item_demand_main, null);
        return convertView;
    }

    /**
     * Holds the last bound item. Click handlers read this field when clicked, so after the row is
     * rebound they act on the newest item.
     */
    public HttpQueryReferData data;

    public void setContent(View convertView, List<HttpQueryReferData> loadDataList, int position) {
        data = loadDataList.get(position);
        // A null item returns early and leaves the text and listeners from the earlier binding in
        // place.
        if (data == null) {
            return;
        }
        // 背景
        convertView.setBackgroundResource((position % 2 == 0) ? R.drawable.bg_white_xml : R.drawable.bg_grey_xml);
        // 查看详情
        convertView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The detail key is id, or referPriceId when id is empty. FLAG_ACTIVITY_NEW_TASK
                // lets the screen start from a context that is not an activity.
                Intent intent = new Intent(ct, GoodsDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("args_id", TextUtils.isEmpty(data.id) ? data.referPriceId : data.id);
                intent.putExtra("args_name", data.name);
                intent.putExtra("args_query", currentQuery);
                ct.startActivity(intent);
            }
        });

        // tv_area
        tv_area.setText(new StringBuilder().append(data.area != null ? data.area.name : "")
                .append(TextUtils.isEmpty(data.personalName) ? "" : " " + data.personalName).toString());
        // Refer mode makes the price larger (16sp) than the area (14sp); other modes swap the two
        // sizes.
        tv_area.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentQuery == Query.Refer ? 14 : 16);
        // tv_spec
        tv_spec.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentQuery == Query.Refer ? 16 : 14);
        // tv_name
        tv_name.setText(data.name);
        // tv_summary
        tv_summary.setText(data.summary);
        // tv_spec
        // 如果是查询信息价格查看后才显示金额
        if (currentQuery == Query.Refer && !data.readed) {
            tv_spec.setText("查看价格");
        } else {
            tv_spec.setText(new StringBuilder().append(data.price).append("元/").append(data.unit).toString());
        }
        // 点击查看
        layout_right.setOnClickListener(currentQuery == Query.Refer ? new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only an unread item starts a purchase. On success, the price replaces the
                // placeholder and the listener is removed, so the same row cannot be bought again.
                if (!data.readed) {
                    // 只需要交易一次
                    String title = String.format("%s %s_%s的信息价", data.area.getFullNameByType(ObjectType.Area),
                            data.name, data.getSummary());
                    // The purchase title joins the area's full name, the item name and its
                    // summary.
                    PayHelper.getInstance(ct).buyQefer(title, data.id, new PayHelper.BuyQeferCallBack() {
                        
                        @Override
                        public void call(String price) {
                            // 更新金额
                            tv_spec.setText(new StringBuilder().append(price).append("元/").append(data.unit).toString());
                            // 购买后移除点击事件
                            layout_right.setOnClickListener(null);
                        }
                    });
                }
            }
        } : new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the poster's profile, passing personalId under the same args_id key.
                Intent intent = new Intent(ct, PersonInfoActivity.class);
                intent.putExtra("args_id", data.personalId);
                IntentTool.startActivity(ct, intent);
            }
        });
    }
}
