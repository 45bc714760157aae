/*
 * Base activity that fixes the startup order for its subclasses and gathers the screen helpers
 * they share. onCreate stores the context and inflater, then calls initView, ViewUtils.inject and,
 * when intentData agrees, initUI. The other methods are helpers a subclass calls from those hooks:
 * an optional swipe-to-close detector fed from dispatchTouchEvent, a delayed finish, toasts, a
 * modal loading dialog, and an in-layout progress panel that doubles as a tap-to-retry area wired
 * to loadInitData. checkError maps a Message's what code to a toast and its arg1 to that retry
 * panel.
 */
package com.hm.app.sdk.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.sdk.R;
import com.hm.app.sdk.view.CustomToast;
import com.hm.app.sdk.view.LoadingDialog;
import com.hm.app.sdk.view.TipsToast;
import com.lidroid.xutils.ViewUtils;

/**
 * initView sets the content view. ViewUtils.inject then binds annotated fields to it, so
 * intentData may already use them. initUI runs only when intentData returns true.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * An instance field holding the base class name, so a subclass that wants its own tag assigns
     * it itself.
     */
    protected String TAG = BaseFragmentActivity.class.getName();
    /**
     * Same object as this, set in onCreate; null before it.
     */
    protected Context ct;
    // Public because helpers in other packages inflate their dialogs with it.
    public LayoutInflater inflater;
    /**
     * Built when the activity is constructed, on the main thread, so its delayed runnables run
     * there.
     */
    protected Handler uiHandler = new Handler();
    /**
     * Created by the first showTips and reused after that.
     */
    TipsToast tipsToast;
    /**
     * Null until setSwpieBack runs, so dispatchTouchEvent feeds no detector on pages that never
     * call it.
     */
    private GestureDetector swipeBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ct and inflater are set before initView, so subclass code there may already use them.
        ct = this;
        inflater = LayoutInflater.from(ct);
        initView(savedInstanceState);
        ViewUtils.inject(this);
        if (intentData()) {
            initUI();
        }
    }

    /**
     * 开启右滑关闭页面. A fast fling to the right over at least 100 dp, more sideways than up or
     * down, finishes the page. It does not need the content view, so initView may call it first.
     */
    protected void setSwpieBack() {
        // 100 dp in pixels; on a density-3 screen this is 300 px.
        final float minDistance = 100 * getResources().getDisplayMetrics().density;
        swipeBack = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The down event can be null here; returning false leaves the gesture to the
                // normal touch handling.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                // dx must be positive (rightward), above minDistance and more than twice the
                // vertical travel. At density 3, dx 320 px with dy 150 px passes but dy 170 px
                // fails. velocityX is in pixels per second.
                if (dx > minDistance && dx > dy * 2 && velocityX > 500) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches; every event still goes through the normal dispatch.
        if (swipeBack != null) {
            swipeBack.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finishes the page on the main thread after timeout milliseconds.
     */
    protected void finish(long timeout) {
        // Even a timeout of 0 defers the finish to a later turn of the main loop; the runnable is
        // not kept, so it cannot be cancelled.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, timeout);
    }

    /**
     * Built on demand by showLoading with the context given then; cancelLoading drops it.
     */
    protected LoadingDialog mProgressDialog;

    public void showToast(String str) {
        // Always uses the short duration.
        CustomToast.makeText(ct, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * These are looked up again on every setLoadProgerss call, so they refer to whatever the
     * current layout holds.
     */
    protected View progressBar_View;
    protected ImageView iv_progress;
    protected TextView tv_message;

    // 设置加载中, 默认"加载中..."
    protected void setLoadProgerss(boolean isLoading) {
        setLoadProgerss(isLoading, "加载中...");
    }

    // 设置加载中, label
    protected void setLoadProgerss(boolean isLoading, String label) {
        // The layout must hold the progress panel, and iv_progress must hold an AnimationDrawable,
        // or this throws.
        progressBar_View = findViewById(R.id.progressBar_View);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        tv_message = (TextView) findViewById(R.id.tv_message);
        // Panel and spinner are both made visible first, so each branch starts from a shown panel.
        progressBar_View.setVisibility(View.VISIBLE);
        iv_progress.setVisibility(View.VISIBLE);
        if (isLoading) {
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
            animationDrawable.start();
            tv_message.setText(label);
            // Clearing the listener stops a tap from starting a second load while one is running.
            progressBar_View.setOnClickListener(null);
        } else {
            // When not loading, the spinner is hidden and the whole panel becomes tap-to-retry. A
            // tap restarts the spinner and calls loadInitData.
            iv_progress.setVisibility(View.GONE);
            tv_message.setText(label);
            progressBar_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadProgerss(true);
                    // loadInitData does nothing unless a subclass overrides it; the panel stays in
                    // its loading state until something hides it.
                    loadInitData();
                }
            });
        }
    }

    protected void setProgerssDismiss() {
        // Null before the first setLoadProgerss, in which case there is nothing to hide.
        if (progressBar_View != null && progressBar_View.getVisibility() == View.VISIBLE)
            progressBar_View.setVisibility(View.GONE);
    }

    /**
     * timeDelay is in milliseconds.
     */
    protected void setProgerssDismiss(int timeDelay) {
        // The field is checked again when the delay ends.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                if (progressBar_View != null)
                    progressBar_View.setVisibility(View.GONE);
            }
        }, timeDelay);
    }

    /**
     * The toast is built once on the application's base context and reused; icon and text are
     * set after show.
     */
    public void showTips(int res, String message) {
        if (tipsToast != null) {
            // Below API 14 the showing toast is cancelled before it is shown again; from 14 on it
            // is shown again with no cancel.
            if (Build.VERSION.SDK_INT < 14) {
                tipsToast.cancel();
            }
        } else {
            // The toast is built on the application's base context, so the cached toast is not
            // tied to this activity.
            tipsToast = TipsToast.makeText_2(getApplication().getBaseContext(), message, Toast.LENGTH_SHORT);
        }
        tipsToast.show();
        tipsToast.setIcon(res);
        tipsToast.setText(message);
    }

    public void showLoading(Context con) {
        // The empty text becomes the default message in the three-argument form.
        showLoading(con, "");
    }

    public void showLoading(Context con, String text) {
        // The dialog can be cancelled unless the caller says otherwise.
        showLoading(con, text, true);
    }

    /**
     * clicked false forbids closing the dialog by back or an outside touch. If the dialog is
     * already showing, it keeps its old message.
     */
    public void showLoading(Context con, String text, boolean clicked) {
        try {
            // Null and empty text both fall back to 请稍候.
            if (text == null || "".equals(text))
                text = "请稍候";
            // con is used only when the dialog is built; later calls reuse that first dialog, and
            // its context, until cancelLoading.
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(con);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(text);
                mProgressDialog.setCanceledOnTouchOutside(clicked);
                mProgressDialog.setCancelable(clicked);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            // Any exception from building or showing the dialog is printed and swallowed, so
            // callers never see it.
            e.printStackTrace();
        }
    }

    public void cancelLoading() {
        // Dropping the dialog makes the next show build a fresh one with the context passed then.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    public void checkError(Message msg) {
        // Codes not listed here show no toast.
        switch (msg.what) {
        // msg.what carries the error code. For example, what 50 with arg1 100 shows 当前网络不可用 and
        // then turns the progress panel into 轻触重新加载.
        case 4:
            showToast("网络不佳");
            break;
        case 48:
            showToast("返回信息异常");
            break;
        case 50:
            showToast("当前网络不可用");
            break;
        case 51:
            showToast("未知错误");
            break;
        case 199:
            showToast("服务器异常");
            break;
        default:
            break;
        }
        // 重新加载
        if (msg.arg1 == 100) {
            // The catch covers layouts without the progress panel, where setLoadProgerss throws.
            try {
                setLoadProgerss(false, "轻触重新加载");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 初始化组件, 在这里setContentView
    public abstract void initView(Bundle savedInstanceState);

    // 读取传入数据, 返回false时不执行initUI
    public boolean intentData() {
        // The default true lets initUI run for every subclass that reads no intent data.
        return true;
    }

    // 配置组件
    public void initUI() {
    }

    // 加载初始化数据
    protected void loadInitData() {
    }

    // 设置标题
    protected void initTitle(String title) {
    }
}
