/*
 * Shows a three-page image guide in a ViewPager and leaves from the last page. intentData reads
 * args_id, builds one ImageView per drawable in resIds, then attaches the adapter, which serves
 * those same views by position. Tapping the last image opens LoginActivity and closes, unless
 * args_id was 1, in which case it only closes.
 */
package com.welrizo.ui.activity.logo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hm.app.sdk.tool.IntentTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class LogoSwitchActivity extends BaseFragmentActivity {
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    /**
     * One guide page is built per drawable; the last entry is the page that gets the exit tap.
     */
    int resIds[] = { R.drawable.logo_switch_1, R.drawable.logo_switch_2, R.drawable.logo_switch_3 };
    List<Fragment> fragmentList;
    ArrayList<View> viewpageList;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logoswitch);
    }
    
    private int status ;// 默认为 -1；为 1 时点击最后一页直接关闭，否则跳转登录
    public boolean intentData() {
        // A missing extra gives -1, which leads to LoginActivity like every value except 1.
        status = getIntent().getIntExtra("args_id", -1);
        viewpageList = new ArrayList<View>();
        
        for (int i = 0; i < resIds.length; i++) {
            ImageView iv = new ImageView(ct);
            iv.setImageResource(resIds[i]);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewpageList.add(iv);
            // Only the last page gets a click listener; the earlier pages are just swiped past.
            if(i == resIds.length - 1){
                iv.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(status != 1){
                            IntentTool.startActivity(ct, LoginActivity.class);
                            finish();
                        }else{
                            finish();
                        }
                    }
                });
            }
        }
        // The adapter is set only after viewpageList is full, because getCount and instantiateItem
        // read from it.
        initFragmentUI();
        return true;
    }

    private void initFragmentUI() {
        mAdapter = new MyPagerAdapter();
        viewpager.setAdapter(mAdapter);
    }

    MyPagerAdapter mAdapter;

    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return viewpageList.size();
        }

        /**
         * The views stay in viewpageList, so removing one only detaches it, and instantiateItem
         * can add the same instance back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View childAt = viewpageList.get(position);
            container.removeView(childAt);
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject can compare by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View childAt = viewpageList.get(position);
            container.addView(childAt);
            return childAt;
        }
    }
}
