package com.welrizo.ui.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.AlertDialog;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.StringTool;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;
import com.welrizo.ui.widget.MyGridView;
import com.welrizo.ui.widget.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布商圈动态
 */
public class ActivePostActivity extends BaseFragmentActivity {

    @ViewInject(R.id.rootLayout)
    MyScrollView rootLayout;//根布局

    @ViewInject(R.id.tv_title_right)
    MaterialTextView tv_title_right;//发布按钮

    @ViewInject(R.id.ed_content)
    EditText ed_content;//发布内容


    @ViewInject(R.id.gridview)
    MyGridView gridview;//多图视图

    GridAdapter adapter;//适配器
    /**
     * initPhotoView replaces this list. The empty placeholder is always kept as the last entry, so
     * grid positions of real pictures match their indexes in the list.
     */
    List<String> imgUpPath = new ArrayList<>();//发布的图片集合

    final int ACTION_TAKE_PHOTO = 11;
    final int ACTION_CHOOSE_PHOTO = 12;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_active_post);
    }

    ArrayList<String> listCopy;

    /**
     * 初始化UI
     */
    @Override
    public void initUI() {
        initTitle("发布商圈动态");
        initPhotoView();


        //光标滚动监听
        rootLayout.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int oritention) {
                if (oritention == 10) {
                    ed_content.setSelection(ed_content.length());
                    rootLayout.fullScroll(MyScrollView.FOCUS_DOWN);
                }
                System.out.println(" 滚动监听   " + oritention);
            }
        });

        rootLayout.onScreenStateChanged(MyScrollView.FOCUS_DOWN);
    }

    boolean goDetail;//发布成功后是否跳转到商圈动态列表

    /**
     * 处理传进来的参数
     */
    @Override
    public boolean intentData() {
        // A missing extra means false, so by default a successful post returns RESULT_OK to the
        // caller instead of opening the list screen.
        goDetail = getIntent().getBooleanExtra("goDetail", false);
        return true;
    }

    /**
     * @param title 标题
     */
    @Override
    public void initTitle(String title) {
        super.initTitle(title);

        findViewById(R.id.layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用于判断文本框是否有填写内容，提醒用户
                if ((imgUpPath.size() > 0 && !imgUpPath.get(0).equals("")) || //是否有图片
                        !TextUtils.isEmpty(ed_content.getText().toString().trim())) {//是否有文字
                    new AlertDialog(ct).builder().setCancelable(true).setTitle("提示").
                            setMsg("您还没有发布呢，需要发布吗？", Gravity.CENTER).
                            setNegativeButton("放弃并退出", new View.OnClickListener() {//放弃并退出
                                @Override
                                public void onClick(View v) {
                                    try {
                                        onBackPressed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setPositiveButton("立即发布", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//执行发布操作
                            ViewTool.hideSoftInputFromWindow(ed_content);//隐藏输入法
                            String content = ed_content.getText().toString().trim();
                            if (TextUtils.isEmpty(content)) {//提醒输入文本
                                showTips(R.drawable.tips_warning, "请先填写发布内容");
                            } else if (StringTool.getWordCount(content) > 10000) {//判断文本字数是否超过限制
                                showTips(R.drawable.tips_warning, "发送失败，请减少一半内容");
                            } else {
                                doSend(content);//执行发送操作
                            }
                        }
                    }).show();
                } else {//没有发布内容，点击返回直接返回上一步
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //发布按钮，跟上面的发布按键区别不大
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("发布");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTool.hideSoftInputFromWindow(ed_content);
                String content = ed_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showTips(R.drawable.tips_warning, "请先填写发布内容");
                } else if (StringTool.getWordCount(content) > 10000) {
                    showTips(R.drawable.tips_warning, "发送失败，请减少一半内容");
                } else {
                    doSend(content);
                }
            }
        });
    }

    /**
     * 初始化图片选择的临时集合
     */
    private void initPhotoView() {
        // The list starts with only the placeholder, so the grid first shows a single add cell and
        // the picker is offered 10 - 1 = 9 slots.
        imgUpPath = new ArrayList<>();
        imgUpPath.add("");  //先添加一个，作为添加图片的占位符
        adapter = new GridAdapter();
        gridview.setAdapter(adapter);
    }

    /**
     * 发送动态
     *
     * @param content 发布的文本
     */
    private void doSend(String content) {
        showLoading(ct);//开始动画
        List<String> upPaths = new ArrayList<>(imgUpPath);
        for (int i = upPaths.size() - 1; i > -1; i--) {//去掉无效路径图片
            if (TextUtils.isEmpty(upPaths.get(i)))
                upPaths.remove(i);
            else
                upPaths.set(i, upPaths.get(i).replace("file://", ""));
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);//发布的文本
        params.put("type", "1");//动态类型
        // The reply is delivered to handler with what 104, where success is processed.
        Http2Service.uploadImage(HttpResultDomain.class, HttpServicePath.ADD_BLOG,
                params, upPaths, handler, 104);//发布多张图片到服务器操作
    }

    /**
     * @param requestCode 请求code
     * @param resultCode  响应code
     * @param data        插入界面的图片或者系统图库的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1001 and 1002 with RESULT_OK are handled. The loading indicator shown
        // here is cancelled by the handler when the next message arrives.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                case 1002:
                    showLoading(ct);
                    FileHelper.doPhoto(requestCode, data, handler);
                    break;
            }
        }
    }


    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            // Every message dismisses the progress dialog. The loading indicator stays up only for
            // messages 105 and 106.
            setProgerssDismiss();
            if (msg.what != 105 && msg.what != 106) {
                cancelLoading();
            }

            switch (msg.what) {
                case 13://图片处理完成
                    if (msg.obj != null) {
                        // The placeholder is removed first, so new paths go after the existing
                        // pictures and the placeholder can be re-appended at the end.
                        for (int i = imgUpPath.size() - 1; i > -1; i--) {
                            if (TextUtils.isEmpty(imgUpPath.get(i))) {
                                imgUpPath.remove(i);
                            }
                        }

                        if (msg.obj instanceof List) {//多选图片
                            ArrayList<String> data = (ArrayList<String>) msg.obj;
                            for (int i = 0; i < data.size(); i++) {
                                imgUpPath.add("file://" + data.get(i));
                            }
                        } else {//拍照
                            imgUpPath.add("file://" + msg.obj);
                        }

                        // The add cell is re-added only while there are fewer than 9 entries: with
                        // 8 pictures the list becomes 8 paths plus the placeholder, and with 9
                        // pictures no add cell is shown.
                        if (imgUpPath.size() < 9)//最多添加9张
                            imgUpPath.add("");
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast("图片处理失败");
                    }
                    break;
                case 104://插入商圈动态
                    HttpResultDomain resultDomain = (HttpResultDomain) msg.obj;
                    // checkErrors decides success. On failure nothing further happens in this
                    // case, so the post screen stays open with its content.
                    if (HttpResultTool.checkErrors(ct, resultDomain)) {
                        showTips(R.drawable.tips_success, resultDomain.message);
                        HMApp.USER.blogCount++;//自增1
                        FileUtils.destroyTakePhto();

                        // With goDetail set, the list screen opens after 1000 ms and this screen
                        // then calls finish(500). Otherwise RESULT_OK is set and finish(1000) is
                        // called.
                        if (goDetail) {
                            //发布动态成功后跳转商圈动态列表
                            UIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ct, ActiveListActivity.class);
                                    intent.putExtra("args_title", "商圈");
                                    IntentTool.startActivity(ct, intent);
                                    finish(500);
                                }
                            }, 1000);
                        } else {
                            setResult(RESULT_OK);
                            finish(1000);
                        }
                    }
                    break;

                default:
                    checkError(msg);
                    break;
            }
        }
    };


    /**
     * 适配器
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count includes the placeholder, so the grid shows one add cell after the
            // pictures while room remains.
            return imgUpPath.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cells are plain 70dp-square ImageViews created on demand. Recycled views are reused,
            // which is why click and long-click listeners are reassigned on every bind.
            if (convertView == null) {
                ImageView iv = new ImageView(ct);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewTool.dip2px(ct, 70), ViewTool.dip2px(ct, 70)));
                convertView = iv;
            }
            final String src = imgUpPath.get(position);
            if (src.equals("")) {//占位符，点击添加图片
                HMImageLoader.displayImage("drawable://2130838823", (ImageView) convertView);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is offered the free slots: 10 minus the list size, where the
                        // size includes this placeholder. With 3 pictures the size is 4, so 6 more
                        // may be chosen, reaching 9.
                        PhotoHelper.checkPhoto((Activity) ct, 0, 0, 10 - imgUpPath.size());//多选最多9张
                    }
                });
                // A recycled view may still carry the delete handler of a picture cell, so it is
                // cleared here.
                convertView.setOnLongClickListener(null);
            } else {
                //显示图片
                HMImageLoader.displayImage(src, (ImageView) convertView);
                convertView.setOnClickListener(new View.OnClickListener() {//查看图片大图
                    @Override
                    public void onClick(View v) {
                        // The preview receives only real paths. position still indexes the right
                        // picture because the placeholder is the last entry.
                        ArrayList<String> photoList = new ArrayList<>();
                        for (String s : imgUpPath) {
                            if (!TextUtils.isEmpty(s)) {
                                photoList.add(s);
                            }
                        }
                        Intent intent = new Intent(ct, PreviewDialogActivity.class);
                        intent.putExtra("extra_photos", photoList);
                        intent.putExtra("extra_nowCurrent", position);
                        IntentTool.startActivity(ct, intent);
                    }
                });
                //删除图片操作
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new ActionSheetDialog(ct).builder()
                                .setTitle("删除这张图片？")
                                .addSheetItem("是的", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {//删除这张图片
                                                // remove(Object) drops the first entry equal to src,
                                                // so if the same path appears twice only one copy
                                                // goes. The placeholder is then restored when there
                                                // is room; for example, deleting one of 9 pictures
                                                // leaves 8 and brings back the add cell.
                                                imgUpPath.remove(src);
                                                if (imgUpPath.size() < 9 && !imgUpPath.contains("")) {//不足9张且没有占位符时补上占位符
                                                    imgUpPath.add("");
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        }).show();
                        return true;
                    }
                });
            }
            return convertView;
        }

    }

}
