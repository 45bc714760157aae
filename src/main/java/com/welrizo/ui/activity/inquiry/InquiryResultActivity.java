/*
 * Shows who a push reached: it loads the people for the pushId from the intent, then pops their
 * avatars up at random free spots around the user's own centred avatar over a ripple background.
 * loadInitData posts the request, and the handler stores personList and calls setUI, which calls
 * startAnim. startAnim runs a worker thread that, for each round of up to ten people, posts
 * showPerson calls through UIHandler and then schedules itself again, going back to the first
 * round after the last. The pasue, click and time fields are shared by the worker, the posted
 * callbacks and the lifecycle methods, which stop the loop when a tapped avatar opens another
 * screen and restart it from round zero on return.
 */
package com.welrizo.ui.activity.inquiry;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.database.table.User;
import com.welrizo.domain.HttpPersonalList;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.widget.RippleBackground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 询价结果
 */
public class InquiryResultActivity extends BaseFragmentActivity {

    String args_id;

    @ViewInject(R.id.tv_jump)
    MaterialTextView tv_jump;
    @ViewInject(R.id.iv_self)
    ImageView iv_self;
    @ViewInject(R.id.tv_label)
    TextView tv_label;
    @ViewInject(R.id.content)
    RippleBackground content;
    @ViewInject(R.id.layout)
    AbsoluteLayout layout;
    /**
     * 最大、最小值，小宽度活动的范围
     */
    int max = 120;
    int min = 60;
    /**
     * 获取屏幕高度和宽度，以及中心圈圈。
     */
    int screenWidth;
    int screenHeight;
    /**
     * Vertical band for avatar tops: a square of side screenWidth centred on the screen, inset 100
     * px top and bottom; for example, 1080 wide and 1920 high gives 520..1400.
     */
    int minY;
    int maxY;
    /**
     * 裁切后的中心圈圈
     */
    AbsoluteLayout.LayoutParams center;
    /**
     * 随机数发生器
     */
    Random random = new Random();
    /**
     * 圆圈们
     */
    List<AbsoluteLayout.LayoutParams> lpList = new ArrayList<>();
    /**
     * 人们
     */
    List<User> personList;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inquiry_result);

        WindowManager wm = this.getWindowManager();

        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        minY = screenHeight / 2 - screenWidth / 2 + 100;
        maxY = screenHeight / 2 + screenWidth / 2 - 100;

        // A 64 dp square centred on the screen, under the user's own avatar. Putting it first in
        // lpList makes showPerson keep new avatars off it, and it makes lpList.size() - 1 the
        // count of avatars placed this round.
        center = new AbsoluteLayout.LayoutParams(ViewTool.dip2px(this, 64), ViewTool.dip2px(this, 64), screenWidth / 2 - (ViewTool.dip2px(this, 64)) / 2, screenHeight / 2 - (ViewTool.dip2px(this, 64)) / 2);
        lpList.add(center);
    }

    @Override
    public boolean intentData() {
        boolean b = true;
        args_id = getIntent().getStringExtra("args_id");
        b = (args_id != null) ? true : false;
        if (!b) {
            showToast("参数不完整");
            finish();
        }
        return b;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("onNewIntent");
        super.onNewIntent(intent);
        // Reuses the running screen for another push: the new id replaces args_id and the list is
        // requested again.
        args_id = intent.getStringExtra("args_id");
        boolean b = (args_id != null) ? true : false;
        if (!b) {
            showToast("参数不完整");
            finish();
        }
        loadInitData();
    }

    @Override
    public void initUI() {
        super.initUI();
        loadInitData();
    }

    private void setUI() {
        HMImageLoader.displayImage(HMApp.USER.portrait, iv_self, HMImageLoader.CircleDisplayImageOptions(R.drawable.iv_deault_head_circle));
        startAnim();
        // The label starts empty; showPerson fills it in as avatars appear.
        tv_label.setText("");

        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Interrupting the worker before finishing stops further rounds, because an interrupted
        // sleep makes the worker return without posting startAnim.
        content.stopRippleAnimation();
        if (thread != null) {
            thread.interrupt();
        }
        super.finish();
    }

    /**
     * 是否需要暂停的标志
     */
    boolean pasue = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when the user left by tapping an avatar; stopping clears every placed
        // avatar.
        if (click) {
            if (content != null && content.isRippleAnimationRunning()) {
                pasue = true;
                if (thread != null) {
                    thread.interrupt();
                }
                stopAnim();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (click) {
            // Coming back from the tapped person's page restarts the show from the first round of
            // ten, on an empty board.
            if (content != null && !content.isRippleAnimationRunning()) {
                click = false;
                pasue = false;
                time = 0;
                startAnim();
            }
        }
    }

    /**
     * 停止动画的方法
     */
    private void stopAnim() {
        // Setting pasue first makes the worker loop and any showPerson already posted do nothing.
        // lpList is emptied including the centre square, which startAnim adds back.
        pasue = true;
        if (thread != null) {
            thread.interrupt();
        }
        content.stopRippleAnimation();
        layout.removeAllViews();
        lpList.clear();
    }

    Thread thread;
    /**
     * 开始动画的方法
     */
    private void startAnim() {
        // Each call resets the board: it removes the avatars, re-registers the centre square and
        // replaces any earlier worker, so only one loop posts avatars.
        if (!pasue) {
            if (!content.isRippleAnimationRunning()) {
                content.startRippleAnimation();
            }
            layout.removeAllViews();
            lpList.clear();
            lpList.add(center);
            if (thread != null) {
                thread.interrupt();
            }
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Round time covers indices time*10 to time*10+9, capped by the list size. One
                    // showPerson is posted per index, each set to run 2 s after it is queued, with
                    // 1 s between posts.
                    int i = time * 10;
                    for (; i < personList.size() && i < (time + 1) * 10; ) {
                        if (pasue) {
                            break;
                        }
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPerson();
                            }
                        }, 2000);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                        i++;
                    }
                    // Keeps the finished round on screen for 3 s before the next one.
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Goes back to round 0 after the last person. With 25 people, rounds 0, 1 and
                    // 2 show indices 0-9, 10-19 and 20-24; i then reaches 25 and time returns to
                    // 0.
                    if (i >= personList.size()) {
                        time = 0;
                    } else {
                        time++;
                    }
                    // The next round is scheduled through UIHandler rather than run on this
                    // worker, and that call replaces this thread as the worker.
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAnim();
                        }
                    }, 100);
                }
            });
            thread.start();
        }
    }

    /**
     * UI更新的，当前的是第几轮
     */
    int time = 0;

    @Override
    protected void loadInitData() {
        showLoading(ct);
        Map<String, String> params = new HashMap<>();
        params.put("pushId", args_id);
        // Passes 100 as the what code that handler treats as this request's reply.
        Http2Service.doPost(HttpPersonalList.class, HttpServicePath.QUERY_PUSH_PERSONAL, params, handler, 100);
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Every reply ends the loading indicator; any other what code goes to checkError.
            cancelLoading();
            switch (msg.what) {
                case 100:
                    HttpPersonalList resultDomain = (HttpPersonalList) msg.obj;
                    if (HttpResultTool.checkErrors(ct, resultDomain)) {
                        // setUI runs again on each successful load, for example after onNewIntent,
                        // and restarts the animation with the new list.
                        personList = resultDomain.data;
                        setUI();
                    }
                    break;
                default:
                    checkError(msg);
                    break;
            }
        }
    };

    /**
     * 是否是由于点击索引的
     */
    boolean click = false;

    /**
     * 是否已显示到最后一人
     */
    boolean rePlay = false;

    /**
     * 显示人的方法
     */
    private void showPerson() {
        if (!pasue) {
            // Width falls in 60..120 px: nextInt(120) gives 0..119, and modulo 61 folds that into
            // 0..60, to which min is added. In the same way, x falls in 20..screenWidth-1 and y
            // falls in minY..maxY.
            int width = random.nextInt(max) % (max - min + 1) + min;
            int x = random.nextInt(screenWidth - 20) % (screenWidth - 20 + 1) + 20;
            int y = random.nextInt(maxY) % (maxY - minY + 1) + minY;

            // A circle that would cross the right edge is pulled back so it ends 20 px short of
            // the edge.
            if (x + width > screenWidth) {
                x = screenWidth - width - 20;
            }

            // If the spot overlaps the centre square or any avatar placed this round, the method
            // tries again with fresh random values.
            for (AbsoluteLayout.LayoutParams item : lpList) {
                RectF rect = new RectF(item.x, item.y, item.x + item.width, item.y + item.height);
                RectF rectThis = new RectF(x, y, x + width, y + width);
                boolean b = RectF.intersects(rect, rectThis);
                if (b) {
                    showPerson();
                    return;
                }
            }

            int size = lpList.size();
            User user;
            try {
                // lpList holds the centre square plus this round's avatars, so size-1 is how many
                // are shown so far; for example, round 1 with three placed gives index 13. An
                // index past the end of the list ends the call.
                user = personList.get(size - 1 + time * 10);
                if (user == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Once the last person has been shown, the label stays at the total and stops
            // counting. Until then it shows index+1 as the number notified.
            if (!rePlay) {
                rePlay = size - 1 + time * 10 == personList.size() - 1;
                tv_label.setText(rePlay ? "本次共通知（" + personList.size() + "）人" : "已通知（" + (size + time * 10) + "）人");
            }

            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            HMImageLoader.displayImage(user.portrait, iv, HMImageLoader.CircleDisplayImageOptions());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the exit as an avatar tap, so onPause stops the loop and onResume
                    // restarts it.
                    click = true;
                    Intent intent = new Intent(ct, PersonInfoActivity.class);
                    intent.putExtra("args_id", user.personalId);
                    IntentTool.startActivity(ct, intent);
                }
            });
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, width, x, y);
            layout.addView(iv, lp);
            iv.setVisibility(View.INVISIBLE);
            // Recording the new rectangle makes later placements this round avoid it, and it moves
            // the index on to the next person.
            lpList.add(lp);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            ArrayList<Animator> animatorList = new ArrayList<Animator>();

            // Pops the avatar in from nothing, overshooting to 1.2 before settling at full size
            // over 500 ms.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "ScaleX", 0f, 1.2f, 1f);
            animatorList.add(scaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "ScaleY", 0f, 1.2f, 1f);
            animatorList.add(scaleY);
            animatorSet.playTogether(animatorList);
            iv.setVisibility(View.VISIBLE);
            animatorSet.start();
        }
    }
}
