/*
 * Shows a centered dialog with a press-and-hold record button and drives a RecorderUtil from that
 * button's touches. voiceDialog stores the context, target folder, recorder and inflated views in
 * static fields, which the shared touch listener then reads, so it must run before any touch
 * arrives. Pressing starts recording and the volume animation. Dragging past either side of the
 * button, or 60 px above it, switches the hint to cancel mode. Releasing stops or cancels the
 * recorder and dismisses the dialog; unless the release cancels, it also hands the formatted
 * duration to the callback set through setCallBack.
 */
package com.welrizo.ui.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrizo.R;
import com.welrizo.comm.uitl.RecorderUtil;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;
import com.yuntongxun.ecdemo.common.utils.ResourceHelper;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.File;

public class VoiceHelper {

    static String path;//存放录音文件的文件夹路径
    static Context ct;
    static ImageView iv_end;
    static LinearLayout ll_start;
    static TextView tv_voiceMsg;
    static ImageView iv_volume;
    static RecorderUtil voice;//录音工具类
    static Dialog dialog;
    static Button bt_voice;
    /**
     * Timestamp for the 300 ms touch gate; it starts at 0, so the first touch always passes the
     * gate.
     */
    static long currentTimeMillis = 0;
    /**
     * Loaded in voiceDialog and set as the volume icon background; start and stop toggle it.
     */
    private static AnimationDrawable frameAnim;
    private static boolean mVoiceButtonTouched = false;  //录音触摸监听标记
    /**
     * Receives the duration on a release that does not cancel; the release path calls it without a
     * null check, so setCallBack must run first.
     */
    private static recordingComplete callback;

    /**
     * Hooks raised around recording; the touch listener calls the recording ones through
     * mChattingFooterLinstener only when that field is non-null.
     */
    public interface OnChattingFooterLinstener {
        void OnVoiceRcdStartRequest();

        void OnVoiceRcdInitReuqest();

        void OnVoiceRcdStopRequest();

        void OnVoiceRcdCancelRequest();

        void OnSendCustomEmojiRequest(final int idx, final String text);

        void OnSendTextMessageRequest(final CharSequence text);

        void OnUpdateTextOutBoxRequest(final CharSequence text);

        void OnEmojiDelRequest();

        void OnInEditMode();

        void onResume();

        void onPause();


        void release();
    }

    /*
     * 弹出框
     */
    public static void voiceDialog(Context act, int x, int y, String filePath, final RecorderUtil recorder) {
        path = filePath;
        voice = recorder;
        ct = act;
        // Each call loads a new animation and replaces the previous one, so start and stop act on
        // the latest dialog's icon.
        frameAnim = (AnimationDrawable) act.getResources().getDrawable(R.drawable.volume_animation);
        View layout = LayoutInflater.from(act).inflate(R.layout.dialog_voice, null);
        dialog = new Dialog(act, R.style.check_photodailog_style);
        dialog.setContentView(layout);															//设置显示对话框的样式为用户自定义的样式
        bt_voice = (Button) layout.findViewById(R.id.bt_voice);
        bt_voice.setOnTouchListener(mOnVoiceRecTouchListener);
        tv_voiceMsg = (TextView) layout.findViewById(R.id.tv_voiceMsg);
        iv_end = (ImageView) layout.findViewById(R.id.iv_end);
        ll_start = (LinearLayout) layout.findViewById(R.id.ll_start);
        iv_volume = (ImageView) layout.findViewById(R.id.iv_volume);
        iv_volume.setBackgroundDrawable(frameAnim);

        dialog.setCancelable(true); 				//true,返回键可以关闭对话框
        dialog.setCanceledOnTouchOutside(false); 	//控制“是否可以在视图框外界点击关闭对话框”
        //获得dialog的window窗口
        Window wind = dialog.getWindow();
        //获得window窗口的属性
        WindowManager.LayoutParams lp = wind.getAttributes();
        // With centered gravity, lp.x and lp.y act as offsets from the center of the screen, not
        // as absolute positions; for example, y = 100 shifts the dialog 100 px from center.
        wind.setGravity(Gravity.CENTER);
        lp.x = x; //新位置X坐标  
        lp.y = y;
        //设置窗口的属性
        wind.setAttributes(lp);
        //噹mDialog 調用 show方法后，顯視
        dialog.show();
    }

    /**
     * 开启声音动画
     */
    protected static void start() {
        // The guard keeps a repeated start from restarting the animation and skips calls made
        // before voiceDialog has loaded it.
        if (frameAnim != null && !frameAnim.isRunning()) {
            frameAnim.start();
        }
    }

    /**
     * 关闭声音动画
     */
    protected static void stop() {
        if (frameAnim != null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
    }

    /**
     * 按每秒约650字节估算音频时长，结果限制在1到60秒之间，文件不存在时返回0
     */
    public static int calculateVoiceTime(String filename) {
        File _file = new File(filename);
        if (!_file.exists()) {
            return 0;
        }
        // Example: 1300 bytes gives 2; 300 bytes gives 0 and is raised to 1; 50,000 bytes gives 76
        // and is capped at 60.
        int seconds = (int) (Math.ceil(_file.length() / (5 * 130)));
        if (seconds > 60) {
            seconds = 60;
        } else if (seconds < 1) {
            seconds = 1;
        }
        return seconds;

    }

    /**
     * Pixels above the button's top edge that a finger must pass before a drag or release counts
     * as cancelling; sideways, any point at or past either edge already counts.
     */
    private static final int CANCLE_DANSTANCE = 60;

    private static OnChattingFooterLinstener mChattingFooterLinstener;

    private static View.OnTouchListener mOnVoiceRecTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //判断 sdcard 存储 10MB
            if (getAvailaleSize() < 10) {
                // With under 10 MB free, the touch only shows a toast and nothing is recorded.
                ToastUtil.showMessage(R.string.media_no_memory);
            } else {
                long time = System.currentTimeMillis() - currentTimeMillis;
                // Events within 300 ms of the stored timestamp are dropped and move the timestamp
                // forward.
                if (time <= 300) {
                    currentTimeMillis = System.currentTimeMillis();
                } else {
                    if (!FileAccessor.isExistExternalStore()) {
                        ToastUtil.showMessage(R.string.media_ejected);
                    } else {
                        // Raised for every event that passes the checks, including moves and
                        // releases, not just the press.
                        if(mChattingFooterLinstener != null) {
                            mChattingFooterLinstener.OnVoiceRcdStartRequest();
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                tv_voiceMsg.setVisibility(View.VISIBLE);
                                mVoiceButtonTouched = true;
                                if(mChattingFooterLinstener != null) {
                                    mChattingFooterLinstener.OnVoiceRcdInitReuqest();
                                }
                                //开始录音
                                voice.setStart(true);
                                voice.setAUDIO_ROOTPATH(path);

                                voice.start_recorder();

                                bt_voice.setBackgroundDrawable(ResourceHelper.getDrawableById(ct, R.drawable.rectangle_white));
                                bt_voice.setText(R.string.chatfooter_releasetofinish);
                                bt_voice.setTextColor(ct.getResources().getColor(R.color.black_text));
                                start();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Cancel zone: x at or left of 0, x at or past the button width,
                                // or y 60 px or more above the top; for example, y = -75 cancels
                                // and y = -40 does not.
                                if (event.getX() <= 0 || event.getY() <= -CANCLE_DANSTANCE || event.getX() >= bt_voice.getWidth()) { //放弃
                                    tv_voiceMsg.setText("放弃 录音");
                                    iv_end.setVisibility(View.VISIBLE);
                                    ll_start.setVisibility(View.GONE);
                                    stop();
                                } else {            //移动
                                    start();
                                    tv_voiceMsg.setText("手指上滑，取消录音");
                                    iv_end.setVisibility(View.GONE);
                                    ll_start.setVisibility(View.VISIBLE);

                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // Restores the idle look of the button before the outcome of the
                                // release is decided.
                                resetVoiceRecordingButton();
                                tv_voiceMsg.setVisibility(View.INVISIBLE);
                                iv_end.setVisibility(View.GONE);
                                ll_start.setVisibility(View.VISIBLE);

                                // Stop failures are printed and ignored, so the dialog is still
                                // dismissed and the callback still fires. A release in the cancel
                                // zone drops the recording.
                                boolean cancel = event.getX() <= 0 || event.getY() <= -CANCLE_DANSTANCE || event.getX() >= bt_voice.getWidth();
                                // The recorder is stopped or cancelled only when it reports that
                                // it started.
                                if (voice.isStart()) {
                                    try {
                                        if (cancel) voice.cancelRecorder(); else voice.stopRecorder();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                dialog.dismiss();
                                stop();
                                if (!cancel) {
                                    // The duration is the recorder's end time minus its start
                                    // time, formatted by the recorder.
                                    callback.onComplete(voice.getFormat(voice.getEndTime() - voice.getStartTime()));
                                }
                                break;
                        }
                    }
                }
            }
            // Returning false leaves the event to the Button's own handling as well.
            return false;
        }
    };

    public interface recordingComplete {
        public void onComplete(String recordTime);
    }

    /**
     * 获取SDCARD剩余存储空间（MB）
     */
    public static long getAvailaleSize() {
        // Example: 5000 available blocks of 4096 bytes are 20,480,000 bytes, which truncate to 19
        // MB.
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024;
    }
    /**
     * 重置语音录制按钮
     */
    private static void resetVoiceRecordingButton() {
        mVoiceButtonTouched = false;
        bt_voice.setBackgroundDrawable(ResourceHelper.getDrawableById(ct, R.drawable.rectangle_bluel));
        bt_voice.setText(R.string.chatfooter_presstorcd);
        bt_voice.setTextColor(ct.getResources().getColor(
                R.color.white));

        // Tells the optional footer listener that recording has ended.
        if(mChattingFooterLinstener != null) {
            mChattingFooterLinstener.OnVoiceRcdCancelRequest();
        }
        else if(mChattingFooterLinstener != null) {
            mChattingFooterLinstener.OnVoiceRcdStopRequest();
        }
    }
    /**
     * 设置录音完成接口
     */
    public static void setCallBack(recordingComplete callBack){
        // Stored statically, so a later call replaces the earlier callback for every dialog.
        callback = callBack;
    }
}
