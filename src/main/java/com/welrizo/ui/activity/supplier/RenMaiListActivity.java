/*
 * Hosts a filterable list fragment under a title bar whose label shows the chosen region.
 * intentData copies the launch extras into fields, and initUI passes them to a new DemandFragment
 * in a Bundle. initUI also wires the map icon and the region picker, and starts a background
 * thread that sets an initial region from the device location or a fixed fallback city. Picker
 * results come back through onActivityResult, which saves the first chosen name and relabels the
 * title; when args_type is "1" it also pushes the list into the same fragment. initUI reads the
 * fields intentData fills, so those must be set first.
 */
package com.welrizo.ui.activity.supplier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.hm.app.sdk.tool.FragmentTool;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.baidulocation.LocationProvider;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.demand.DemandFragment2;
import com.welrizo.ui.activity.map.MapActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenMaiListActivity extends BaseFragmentActivity {

    /**
     * Extra key for the serializable EnumUtil.Query value; intentData reads it and initUI forwards
     * it unchanged to the fragment under the same key.
     */
    public static final String ARGS_QUERY = "args_query";
    public static final String ARGS_NEW_TYPE = "args_new_query";
    String args_key;
    String args_area;
    String args_type;
    String new_type;
    String args_materialType;
    /**
     * This default Refer is overwritten in intentData by the ARGS_QUERY extra, which is null when
     * the caller omits it; a null value then counts as non-Market in the picker.
     */
    EnumUtil.Query currentQuery = EnumUtil.Query.Refer;

    int year;
    int month;
    int day;

    @ViewInject(R.id.tv_title_label)
    MaterialTextView tv_title_label;

    @ViewInject(R.id.iv_title_right)
    MaterialImageView iv_title_right;
    /**
     * Created in initUI; both the location thread and onActivityResult push region, type or
     * direction lists into this same instance.
     */
    DemandFragment fragment;
    String args_url;
    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_container);
    }

    @Override
    public boolean intentData() {
        Intent intent = getIntent();
        args_title = intent.getStringExtra("args_title");
        args_key = intent.getStringExtra("args_key");
        args_area = intent.getStringExtra("args_area");
        args_type = intent.getStringExtra("args_type");
        new_type = intent.getStringExtra(ARGS_NEW_TYPE);
        args_materialType = intent.getStringExtra("args_materialType");
        currentQuery = (EnumUtil.Query) intent.getSerializableExtra(ARGS_QUERY);
        args_url = intent.getStringExtra("args_url");
        if(args_title != null){
        }
        // A missing or empty args_type becomes "1". This value makes the picker use
        // DemandFragment.RegionList and lets picker results reach the fragment, and it keeps the
        // later args_type.equals calls from running on null.
        if(TextUtils.isEmpty(args_type)) args_type = "1";


        return true;
    }

    @Override
    public void initUI() {
        super.initUI();
        initTitle(args_title);
        iv_title_right.setImageResource(R.drawable.icon_peopleonmap);
        iv_title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                IntentTool.startActivity(ct, MapActivity.class);

            }
        });

        Bundle bundle = new Bundle();

        // The URL goes into the Bundle only when it is non-empty, so the fragment sees no args_url
        // key rather than an empty one; the other extras are copied even when null.
        if(!TextUtils.isEmpty(args_url)){
            bundle.putString("args_url", args_url);
        }
        bundle.putString("args_key", args_key);
        bundle.putString("args_area", args_area);
        bundle.putString("args_type", args_type);
        bundle.putString("args_materialType", args_materialType);
        bundle.putSerializable(ARGS_QUERY, currentQuery);


        fragment = new DemandFragment();

        fragment.setArguments(bundle);

        FragmentTool.replace(getSupportFragmentManager(), R.id.fl_container, fragment, false, false);
        tv_title_label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct,CityActivity.class);
                // The picker title depends only on whether the query is Market.
                intent.putExtra("args_title",currentQuery == EnumUtil.Query.Market ?"供应地区选择":"报价地区选择");
                // The current selection comes from DemandFragment when args_type is "1" and from
                // DemandFragment2 otherwise; the cast to Serializable lets it travel as an extra.
                intent.putExtra("args_list", (Serializable) (args_type.equals("1") ? DemandFragment.RegionList: DemandFragment2.RegionList));
                // The last of the three args_singular flags is true only for Market queries, while
                // args_showCheck is fixed at false, true, true.
                intent.putExtra("args_singular", new boolean[]{true, true, currentQuery == EnumUtil.Query.Market});
                intent.putExtra("args_showCheck",new boolean[]{false, true, true});
                // Request code 100 is matched by the region case in onActivityResult.
                IntentTool.startActivityForResult((Activity)ct, intent, 100);
            }
        });

        // Wait up to about five seconds for a location fix, falling back to a default city
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // count tracks failed checks. Each failure sleeps one second before the
                    // increment, so the sixth consecutive failure makes count 6 > 5 and triggers
                    // the fallback, roughly six seconds after the thread starts.
                    int count = 0;
                    while (true) {
                        // Any state other than SCUCESS counts as not yet located and keeps the
                        // loop polling.
                        if(LocationProvider.getInstance().isSuccessfulPositioning() != LocationProvider.LocationType.SCUCESS){
                            Thread.sleep(1000);

                            if(++count > 5){
                                // UI changes are posted to uiHandler because this loop runs on a
                                // background thread, and views may only be touched on the main
                                // thread.
                                uiHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The fallback looks up a fixed city name; if CityTool
                                        // finds no match, the label and the fragment are left
                                        // unchanged.
                                        final HttpObject curretnArea = CityTool.getAreaByName("成都市");
                                        if (curretnArea != null) {
                                            curretnArea.checked = true;
                                            tv_title_label.setText(curretnArea.name);
                                            Drawable drawable =  getResources().getDrawable(R.drawable.icon_arrow_down);
                                            // The arrow needs explicit bounds because
                                            // setCompoundDrawables, unlike its WithIntrinsicBounds
                                            // variant, draws with the bounds already set on the
                                            // drawable.
                                            drawable.setBounds(5, 0,32, 22);
                                            tv_title_label.setCompoundDrawables(null, null,drawable,null);
                                            // The fragment gets a one-element list holding only
                                            // the matched area, already marked checked.
                                            List<HttpObject> RegionList = new ArrayList<HttpObject>();
                                            RegionList.add(curretnArea);
                                            fragment.setRegionList(RegionList);
                                        }
                                    }
                                });
                                // Returning ends the thread after a single fallback post, so any
                                // later location fix is not applied here.
                                return ;
                            }
                        }else{
                            // The location is read on the background thread and captured for the
                            // posted runnable, which resolves its city name through CityTool.
                            final BDLocation area = LocationProvider.getInstance().getLocation();

                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    final HttpObject curretnArea = CityTool.getAreaByName(area.getCity());
                                    if (curretnArea != null) {
                                        curretnArea.checked = true;
                                        tv_title_label.setText(curretnArea.name);
                                        Drawable drawable =  getResources().getDrawable(R.drawable.icon_arrow_down);
                                        drawable.setBounds(5, 0,32, 22);
                                        tv_title_label.setCompoundDrawables(null, null,drawable,null);
                                        List<HttpObject> RegionList = new ArrayList<HttpObject>();
                                        RegionList.add(curretnArea);
                                        fragment.setRegionList(RegionList);
                                    }
                                }
                            });
                            // The success path also stops polling after a single post.
                            return ;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and changes nothing.
        if(resultCode == RESULT_OK){
            List<HttpObject> RegionList;
            switch (requestCode) {
                case 100: //城市

                    RegionList = (List<HttpObject>) data.getExtras().get("args_list");
                    if(RegionList != null){
                        if(RegionList.size() > 0){
                            // The first chosen region's name is saved to shared preferences under
                            // PathUtil.SP_CITY_NAME.
                            SharedPreferencesTool.setEditor(ct, PathUtil.SP_CITY_NAME, RegionList.get(0).name);
                        }
                        // Only args_type "1" pushes the regions to the fragment. The label below
                        // is updated whenever at least one region was chosen.
                        if(args_type.equals("1")) fragment.setRegionList(RegionList);
                        // For example, regions A and B give the label "A等", a single region gives
                        // "A", and an empty list keeps the old text.
                        if(RegionList.size() > 0) tv_title_label.setText(RegionList.get(0).name + (RegionList.size() > 1 ? "等" : ""));
                        // The arrow icon is reset even when the returned list is empty.
                        Drawable drawable =  getResources().getDrawable(R.drawable.icon_arrow_down);
                        drawable.setBounds(5, 0,32, 22);
                        tv_title_label.setCompoundDrawables(null, null,drawable,null);
                    }

                    break;
                case 101: //分类

                    // Results for codes 101 and 102 reach the fragment only when args_type is "1";
                    // for other types they are ignored.
                    List<HttpObject> TypeList = (List<HttpObject>) data.getExtras().get("args_list");
                    if (TypeList != null) {
                        if (args_type.equals("1")) fragment.setTypeList(TypeList);
                    }

                    break;

                case 102: //方向
                    List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList = (List<HttpQueryDirectionDomain.HttpQueryDirectionData>) data.getExtras().get("args_list");
                    if (DirectionList != null) {
                        if (args_type.equals("1")) fragment.setDirectionList(DirectionList);

                    }

                    break;
            }
        }
    }

}
