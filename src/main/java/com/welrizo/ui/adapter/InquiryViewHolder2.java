/*
 * Binds a demand record to a compact, zebra-striped list row that opens GoodsDetailActivity2 when
 * tapped. The public showDelete flag, read during setContent, picks between two layouts. Owner
 * mode shows the material type in the area slot and a void-out button. The normal mode shows the
 * area and the material type side by side. The void-out button posts the item id, and the reply
 * comes back to the handler under code 103, which shows a success tip, decrements
 * HMApp.USER.demandCount and triggers a delayed reload.
 */
package com.welrizo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryRefer.HttpQueryDemandDetailDomain.HttpQueryDemandData;
import com.welrizo.ui.activity.demand.GoodsDetailActivity2;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InquiryViewHolder2 implements ViewHolder<HttpQueryDemandData> {

    /**
     * Filled by xUtils view injection from the IDs in the item_inquiry2 layout; setContent assumes
     * that has already happened.
     */
    @ViewInject(R.id.tv_name) TextView tv_name;
    @ViewInject(R.id.tv_time) TextView tv_time;
    @ViewInject(R.id.tv_area) TextView tv_area;
    @ViewInject(R.id.tv_type) TextView tv_type;
    @ViewInject(R.id.tv_delete)
    TextView tv_delete; //删除

    Context ct;
    HttpQueryDemandData data;
    /**
     * Must be set before setContent runs, since it is only read there; a later change has no
     * effect until the row is bound again.
     */
    public boolean showDelete;

    public InquiryViewHolder2(Context ct) {
        super();
        this.ct = ct;
    }

    @Override
    public View getConvertView() {
        // With a null parent, the inflater does not build layout params for the row root.
        View convertView = LayoutInflater.from(ct).inflate(
                R.layout.item_inquiry2, null);
        return convertView;
    }

    @Override
    public void setContent(View convertView,
                           List<HttpQueryDemandData> list, int position) {
        // A null entry skips binding and leaves the row's old text and listeners in place.
        data = list.get(position);
        if (data != null) {

            // Alternates backgrounds by position: 0, 2 and 4 get white, while 1, 3 and 5 get grey.
            convertView
                    .setBackgroundResource(position % 2 == 0 ? R.drawable.bg_white_xml
                            : R.drawable.bg_grey_xml);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ct, GoodsDetailActivity2.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity, which Android otherwise refuses.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The detail screen gets the id, the title and the Inquiry query kind; data is
                    // read at click time, so it reflects the latest binding.
                    intent.putExtra("args_id", data.id);
                    intent.putExtra("args_name", data.title);
                    intent.putExtra("args_query", EnumUtil.Query.Inquiry);
                    ct.startActivity(intent);
                }
            });
            tv_name.setText(data.title); //名称
            tv_time.setText(data.validityTime); //有效期时间

            if(showDelete){
                // A missing material type clears the text instead of leaving the previous row's
                // value.
                if(data.materialType!=null){
                    tv_area.setText(data.materialType.getFullNameByType(EnumUtil.ObjectType.Material));
                }else {
                    tv_area.setText("");
                }

                // tv_type is GONE in owner mode, so the area slot carries the material name
                // instead.
                tv_type.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing the red entry posts demandId to DELETE_DEMAND; the outcome
                        // arrives as message 103.
                        ActionSheetDialog dialog = new ActionSheetDialog(ct).builder()
                                .setTitle("是否确定设置失效？")
                                .addSheetItem("设为失效", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("demandId", data.id);
                                                String url = HttpServicePath.DELETE_DEMAND;
                                                Http2Service.doPost(HttpResultDomain.class, url, params, handler, 103);
                                            }
                                        });
                        dialog.show();
                    }
                });
            }else {
                // Normal mode puts the area name in the area slot and the material type beside it,
                // and hides the delete button.
                tv_area.setText(data.area.name); //地区
                if(data.materialType!=null){
                    tv_type.setText(data.materialType.getFullNameByType(EnumUtil.ObjectType.Material));
                }else {
                    tv_type.setText("");
                }
                tv_type.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the constructing thread; it
     * acts only on code 103.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 103:
                {
                    HttpResultDomain res = (HttpResultDomain) msg.obj;
                    // checkErrors decides success; on failure nothing further happens here.
                    boolean flag = HttpResultTool.checkErrors(ct, res);
                    if (flag) {
                        try {
                            // Any other context type makes the cast throw; the catch logs it and
                            // skips the tip, the counter change and the reload.
                            final BusinessPersonProvideActivity activity = (BusinessPersonProvideActivity)ct;
                            activity.showTips(R.drawable.tips_success, res.message);
                            HMApp.USER.demandCount --;
                            // loadNewData runs 1000 ms later on a fresh Handler, which leaves the
                            // tip on screen for that time.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.loadNewData();
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
}
