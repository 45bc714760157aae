/*
 * Base support-library fragment that drives a fixed lifecycle order and offers shared loading
 * feedback. onCreate stores the host activity as a context and an inflater. onCreateView builds
 * the root through the subclass's initView and injects annotated fields with xUtils ViewUtils.
 * onActivityCreated then calls initUI. A single LoadingDialog is shared by showDialog, showLoading
 * and cancelLoading. setLoadProgerss drives an inline overlay that can turn into a tap-to-reload
 * prompt calling loadInitData. checkError turns a Message into a toast and, when asked, into that
 * reload prompt.
 */
package com.hm.app.sdk.activity.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.sdk.R;
import com.hm.app.sdk.view.CustomToast;
import com.hm.app.sdk.view.LoadingDialog;
import com.hm.app.sdk.view.TipsToast;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseFragment extends Fragment {
    protected String TAG = BaseFragment.class.getName();
    protected View viewRoot;
    /**
     * Holds the host activity from onCreate onward; it is null before onCreate.
     */
    protected Context ct;// android.app.Fragment 用getActivity();
    protected LayoutInflater inflater;
    /**
     * Created once on the first showTips call and reused afterwards, unless a failure clears it.
     */
    TipsToast tipsToast;

    @Override
    public void onCreate(Bundle paramBundle) {
        // The fragment is already attached when onCreate runs, so getActivity returns the host
        // here.
        ct = getActivity();
        inflater = LayoutInflater.from(ct);
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parameter hides the inflater field, so initView gets the framework's inflater.
        // Injection then binds annotated fields against the returned root, so those fields are
        // usable from initUI on.
        viewRoot = initView(inflater);
        ViewUtils.inject(this, viewRoot);
        return viewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so viewRoot and the injected fields are already set when initUI
        // runs.
        initUI();
    }

    /**
     * Shared by showDialog and showLoading; whichever runs first builds it with its own context,
     * and cancelLoading sets it to null so the next call builds a new one.
     */
    protected LoadingDialog mProgressDialog;

    protected void showDialog(String content) {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(getActivity());
        }
        // While the dialog is showing, a new message is ignored rather than replacing the old one.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(content);
            mProgressDialog.show();
        }
    }

    protected void showDialog() {
        showDialog("请稍候...");
    }

    protected void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * An empty hook that subclasses may override.
     */
    public void onFragmentVisible(boolean b) {
    }

    protected void showToast(String str) {
        CustomToast.makeText(ct, str, Toast.LENGTH_SHORT).show();
    }

    protected View progressBar_View;
    protected ImageView iv_progress;
    protected TextView tv_message;

    // 设置加载中, 默认"加载中..."
    protected void setLoadProgerss(boolean isLoading) {
        setLoadProgerss(isLoading, "加载中...");
    }

    // 设置加载中, label
    protected void setLoadProgerss(boolean isLoading, String label) {
        // The activity's layout is searched first. Only when it has no overlay are the fragment's
        // own views used, and their animation is started at once.
        progressBar_View = getActivity().findViewById(R.id.progressBar_View);
        iv_progress = (ImageView) getActivity().findViewById(R.id.iv_progress);
        tv_message = (TextView) getActivity().findViewById(R.id.tv_message);
        if (progressBar_View == null) {
            progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
            iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
            animationDrawable.start();
            tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
        }
        // The overlay becomes visible in both states, loading and tap-to-reload.
        progressBar_View.setVisibility(View.VISIBLE);
        iv_progress.setVisibility(View.VISIBLE);
        if (isLoading) {
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
            animationDrawable.start();
            tv_message.setText(label);
            // Removing the listener stops taps during loading from starting another reload.
            progressBar_View.setOnClickListener(null);
        } else {
            iv_progress.setVisibility(View.GONE);
            tv_message.setText(label);
            // A tap puts the overlay back into loading with the default label, then calls
            // loadInitData.
            progressBar_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadProgerss(true);
                    loadInitData();
                }
            });
        }
    }

    protected void setProgerssDismiss() {
        // The overlay is hidden only if it was found earlier and is visible.
        if (progressBar_View != null && progressBar_View.getVisibility() == View.VISIBLE)
            progressBar_View.setVisibility(View.GONE);
    }

    protected void setProgerssDismiss(int timeDelay) {
        // The Handler uses the calling thread's Looper, and the null check runs when the delay
        // ends, not when it is scheduled.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (progressBar_View != null)
                    progressBar_View.setVisibility(View.GONE);
            }
        }, timeDelay);
    }

    protected void showTips(int iconRsgId, int texrRsgId) {
        try {
            if (tipsToast != null) {
                // Below API 14 the old toast is cancelled before it is shown again; from 14 on,
                // the same toast is simply shown again.
                if (Build.VERSION.SDK_INT < 14) {
                    tipsToast.cancel();
                }
            } else {
                tipsToast = TipsToast.makeText_3(getActivity().getApplication().getBaseContext(), texrRsgId, Toast.LENGTH_SHORT);
            }
            // The toast is shown before its icon and text are set, and the new values are applied
            // to the same toast object.
            tipsToast.show();
            tipsToast.setIcon(iconRsgId);
            tipsToast.setText(texrRsgId);
        } catch (Exception e) {
            // Clearing the cached toast makes the next call build a new one; the String overload
            // below has no such catch.
            tipsToast = null;
            e.printStackTrace();
        }
    }

    protected void showTips(int res, String message) {
        if (tipsToast != null) {
            if (Build.VERSION.SDK_INT < 14) {
                tipsToast.cancel();
            }
        } else {
            tipsToast = TipsToast.makeText_2(getActivity().getApplication().getBaseContext(), message, Toast.LENGTH_SHORT);
        }
        tipsToast.show();
        tipsToast.setIcon(res);
        tipsToast.setText(message);
    }

    public void showLoading(Context con) {
        showLoading(con, "");
    }

    public void showLoading(Context con, boolean clicked) {
        showLoading(con, "", clicked);
    }

    public void showLoading(Context con, String text) {
        try {
            // Both null and "" fall back to the default prompt.
            if (text == null || "".equals(text))
                text = "请稍候";
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(con);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(text);
                // This overload always makes the dialog cancelable by a tap outside or by the back
                // key; the boolean overload lets the caller choose.
                mProgressDialog.setCanceledOnTouchOutside(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading(Context con, String text, boolean clicked) {
        try {
            if (text == null || "".equals(text))
                text = "请稍候";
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
            e.printStackTrace();
        }
    }

    public void cancelLoading() {
        if (mProgressDialog != null) {
            // After cancel, the dialog is dropped so the next show builds it again with the
            // context given then.
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    protected BitmapUtils finalBitmap;

    protected void checkError(Message msg) {
        // Only the listed what codes show a toast; any other value shows nothing.
        switch (msg.what) {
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
            try {
                setLoadProgerss(false, "轻触重新加载");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 初始化组件
    protected abstract View initView(LayoutInflater inflater);

    /**
     * Called once from onActivityCreated after the root view exists.
     */
    protected abstract void initUI();

    // 配置组件
    protected abstract void setUI();

    // 加载初始化数据
    protected abstract void loadInitData();
}
