/*
 * Activity base that registers each instance with HMActivityManager and HMApp on creation, sets
 * the title bar's left area to go back or return to main, and forwards resume, pause and touch
 * events to Bugtags. finish(long) waits on a worker thread and then sends UI_ACITITY_FINISH to
 * uiHandler, which clears the loading dialog and closes the activity. checkError maps message
 * codes to toasts, a delayed logout for code 2, and a reload hint when arg1 is 100.
 */
package com.welrizo.ui.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.welrizo.R;
import com.welrizo.android.app.HMActivityManager;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.baidulocation.LocationProvider;
import com.umeng.message.PushAgent;

public abstract class BaseFragmentActivity extends com.hm.app.sdk.activity.BaseFragmentActivity  {

    protected String args_title;
    protected final int UI_ACITITY_FINISH =0x00ff1001;


    protected Handler uiHandler;
    protected HMApp hmApp;

    public Handler UIHandler = new Handler();

    protected LocationProvider locationProvider;

    public BaseFragmentActivity() {
    // Created in the constructor, so it is bound to the looper of the thread that builds the
    // activity. Because it overrides dispatchMessage, every message it receives first cancels the
    // loading dialog, not just UI_ACITITY_FINISH.
    uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            cancelLoading();//取消提示框
            switch (msg.what) {
                case UI_ACITITY_FINISH://关闭页面

                    finish();
                    break;
            }
        }
    };
}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These steps run before super.onCreate, so hmApp, locationProvider and the current
        // activity in HMApp are already set when the base class starts its own creation.
        HMActivityManager.getActivityManager().addActivity(this);
        hmApp = HMApp.getInstance();
        locationProvider = hmApp.getLocationProvider();
        hmApp.setActivity(this);
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(ct).onAppStart();
    }

    @Override
    public void initUI() {
    }

    @Override
    public boolean intentData() {
        return true;
    }

    @Override
    protected void loadInitData() {
    }
    @Override
    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.iv_title_label)).setText(title);
        findViewById(R.id.layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A long press on the back area finishes this activity and then asks HMActivityManager to
        // unwind to the main screen.
        findViewById(R.id.layout_left).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                finish();
                HMActivityManager.getActivityManager().finishToMain(ct);
                return true;
            }
        });
    }
    /**
     * Sleeps on a new thread rather than blocking the UI, so finish(500) closes the page about
     * half a second later. An interrupt only shortens the wait; the close message is still sent.
     */
    protected void finish(long timeout) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                uiHandler.sendEmptyMessage(UI_ACITITY_FINISH);
            }
        }).start();

    }
    Handler mHandler =new Handler();
    @Override
    public void checkError(Message msg) {
        switch (msg.what) {
            case 4:
                showToast("网络不佳");
                break;
            case 199:
                showToast("服务器异常");
                break;
            case 48:
                showToast("返回信息异常");
                break;
            case 51:
                showToast("未知错误");
                break;
            case 2:// 请重新登录
                showTips(R.drawable.tips_warning, msg.obj.toString());
                //Tips弹框消失后操作
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        HMApp.getInstance().LoginOut();
                    }
                }, 1000);
                return;
            case 50:
                showToast("当前网络不可用");
                break;
        }
        // Reached for every code except 2, including codes with no case. When arg1 is 100 the
        // progress view is switched off with a tap-to-reload text.
        if (msg.arg1 == 100) {
            try {
                setLoadProgerss(false, "轻触重新加载");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

}
