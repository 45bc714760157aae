/*
 * Standalone screen for publishing a buy request. When an existing demand arrives under
 * "args_obj", the same screen edits it instead: the demand is handed to a ReleaseBuyFragment as
 * its arguments and the title shows which mode applies. Picker and photo results come back here
 * and are forwarded to that fragment.
 */
package com.welrizo.ui.activity.demand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.hm.app.sdk.tool.FragmentTool;
import com.welrizo.R;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.queryRefer.HttpQueryDemandDetailDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.List;

/**
 * 发布求购
 */
public class ReleaseBuyActivity extends BaseFragmentActivity {
    public static final int Type_Selection = 0x1F5;
    //其他
    ReleaseBuyFragment fragment;
    HttpQueryDemandDetailDomain.HttpQueryDemandData data;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_release_buy);
    }

    @Override
    public boolean intentData() {
        // A null extra means a new request, so the fragment gets no arguments.
        data = (HttpQueryDemandDetailDomain.HttpQueryDemandData) getIntent().getSerializableExtra("args_obj");
        fragment = new ReleaseBuyFragment();
        if (data != null) {
            Bundle b = new Bundle();
            b.putSerializable("args_obj", data);
            fragment.setArguments(b);
        }
        // The fragment object is created at once, so onActivityResult can always reach it. It is
        // only put into fl_container after a 100 ms post, which means it has no views until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentTool.replace(getSupportFragmentManager(), R.id.fl_container, fragment, false, false);
            }
        }, 100);

        initTitle(data != null ? "修改求购" : "发布求购");
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The fragment starts the picker on this activity with this request code, so the
                // result lands here.
                case Type_Selection: {
                    List<HttpObject> tempList = (List<HttpObject>) data.getExtras().get("args_list");
                    HttpObject type = null;
                    if (tempList != null && tempList.size() > 0) {
                        type = tempList.get(0);
                    }
                    fragment.setType(type);
                    break;
                }
                case 1001:
                case 1002:
                    fragment.doPhoto(requestCode, data);
                    break;
            }
        }
    }

}
