/*
 * Builds and shows the app's dialogs: a QR card for the current user with share and save actions,
 * a single-choice picker that writes its pick into a TextView, a long-press copy popup, and a
 * searchable multi-select list whose checked items go back to the calling Activity as its result.
 * Most builders size a plain Dialog window from the display width read through WindowManager, then
 * centre it or pin it to the bottom. Search runs from showSearchDialog to ListAdapter.updateByKey,
 * which calls searchList on a worker thread and posts the result back through the adapter's
 * Handler to replace showList and refresh the rows. DialogComment wraps a bottom input sheet that
 * raises the keyboard just after it appears, and DialogDemandDate only holds annotated view fields
 * and a context. The static strCopy keeps the last text handed to the copy popup.
 */
package com.welrizo.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.qr.QRTools;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.PictureUtils;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.ActionSheetDialog.OnSheetItemClickListener;
import com.hm.app.sdk.view.ActionSheetDialog.SheetItemColor;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.app.sdk.view5.materialdesign.views.ButtonFlat;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox.OnCheckListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.tool.MaterialTypeTool;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.comm.uitl.EnumUtil.ObjectType;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpShareDomain;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.business.ChooseAdapter;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对话框的帮助类
 */
public class DialogHelper {
    /**
     * Last trimmed text handed to showCopy; because it is static, every listener made by
     * showCopyLongClickListener writes the same slot.
     */
    static String strCopy;

    /**
     * Shows the current user's QR card centred at 80% of the screen width; its code ends in
     * "_welrizo_" and the personal id, the marker both scanners look for. Tapping the QR opens a
     * share/save sheet. The context must be a BaseFragmentActivity, because the share handler and
     * the save thread cast it to one.
     */
    public static void showQRDialog(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Width in pixels from the deprecated Display.getWidth; a 1080 px screen gives a 648 px QR
        // square and an 864 px dialog.
        int width = display.getWidth();
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcard, null);

        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        final ImageView iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_job = (TextView) view.findViewById(R.id.tv_job);
        TextView tv_code = (TextView) view.findViewById(R.id.tv_code);

        HMImageLoader.displayImage(HMApp.USER.portrait, iv_head);
        tv_name.setText(HMApp.USER.personalName);
        tv_job.setText(HMApp.USER.getPosition());
        tv_code.setText(HMApp.USER.invitCode);

        // The QR view is a square at 60% of the screen width, e.g. (int)(1080 * 0.6) = 648 for
        // both sides.
        iv_qr.getLayoutParams().width = (int) (width * 0.6);
        iv_qr.getLayoutParams().height = (int) (width * 0.6);

        // The encoded text is the fixed prefix followed by the personal id; the generated image
        // lands in iv_qr, whose drawable the share action reads later.
        QRTools.createQRImage("http://download.example/app?_welrizo_" + HMApp.USER.personalId, iv_qr);

        // Matching the minimum width to the window width below keeps the card from rendering
        // narrower than the dialog.
        view.setMinimumWidth((int) (width * 0.8));

        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window win = dialog.getWindow();
        // Clearing the decor padding makes the 80% window width the real content width rather than
        // leaving it reduced by the style's padding.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (width * 0.8);
        lp.height = LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        dialog.show();

        // Created on the calling thread, so it needs that thread's Looper; ShareTool gets it and
        // the outcome arrives here with msg.obj expected to be an HttpResultDomain.
        final Handler handler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                // After normal dispatch the loading indicator is closed, and a status of 0 picks
                // the success icon while any other value picks the warning icon, both showing the
                // returned message.
                super.dispatchMessage(msg);
                ((BaseFragmentActivity) context).cancelLoading();
                HttpResultDomain shareDomain = (HttpResultDomain) msg.obj;
                ((BaseFragmentActivity) context).showTips(shareDomain.status == 0 ? R.drawable.tips_success : R.drawable.tips_warning, shareDomain.message);
            }
        };

        iv_qr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ActionSheetDialog(context).builder().addSheetItem("分享", SheetItemColor.Red, new OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        // The card is closed before sharing, but iv_qr and its drawable stay
                        // reachable through the captured references, so the image below can still
                        // be taken from it.
                        dialog.dismiss();

                        HttpShareDomain share = new HttpShareDomain();
                        share.title = "我的二维码名片";
                        share.content = "邀请码[" + HMApp.USER.invitCode + "]" + "\n" + HMApp.USER.personalName + "\n" + HMApp.USER.getPosition();
                        share.url = "http://download.example/app";
                        share.img = "http://203.0.113.10:9093/logo.png";
                        // The shared picture is a bitmap drawn from the QR view's current
                        // drawable, not the remote logo set in img.
                        share.umImage = new UMImage(context, PictureUtils.drawableToBitmap(iv_qr.getDrawable()));
                        Map<String, String> params = new HashMap<String, String>();
                        // The request pairs a fixed type value with the user's id; ShareTool gets
                        // the service path, these params and the handler that reports the outcome.
                        params.put("type", "4");
                        params.put("id", HMApp.USER.personalId);
                        share.share_url = HttpServicePath.SHARE_PERSONAL;
                        share.share_params = params;
                        ShareTool.show(context, share, handler);
                    }
                }).addSheetItem("保存", SheetItemColor.Red, new OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        dialog.dismiss();
                        // Saving runs on a new thread so the bitmap copy and file write stay off
                        // the UI thread; every toast is posted back through the activity's
                        // UIHandler.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The file name is the current time in milliseconds plus .jpg
                                    // inside PathUtil.PHOTOSAVE.
                                    String path = PathUtil.PHOTOSAVE + "/" + System.currentTimeMillis() + ".jpg";
                                    // The snapshot covers the whole inflated card (portrait, name,
                                    // job, code and QR); createBitmap copies the cache so the
                                    // bitmap survives turning the cache off.
                                    view.setDrawingCacheEnabled(true);
                                    Bitmap obmp = Bitmap.createBitmap(view.getDrawingCache());
                                    view.setDrawingCacheEnabled(false);

                                    // A true result shows the saved-to toast, registers the file
                                    // with the media store and returns; a false result or any
                                    // exception falls through to the failure toast.
                                    if (FileUtils.saveBitmapToFile(obmp, path)) {
                                        ((BaseFragmentActivity) context).UIHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(context, "文件已保存至 " + PathUtil.PHOTOSAVE + "目录下", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        PictureUtils.mediaStoreAddPic(context, path);
                                        // Returning here is what keeps the failure toast below
                                        // from also appearing after a successful save.
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ((BaseFragmentActivity) context).UIHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "文件保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).start();
                    }
                }).show();
            }
        });
    }

    /**
     * 提供多条件选择器
     */
    public static void offerToChoose(Context ct, String title, List<String> dataInfo, final TextView tv) {
        // Each input string is wrapped in an HttpResultDomain with only message set, because
        // ChooseAdapter works on that type; an empty dataInfo gives an empty list.
        View view = LayoutInflater.from(ct).inflate(R.layout.dialog_offer_to_choose, null);
        ListView list = (ListView) view.findViewById(R.id.lv_dilog_list);
        List<HttpResultDomain> data2 = new ArrayList<HttpResultDomain>();
        for (String string : dataInfo) {
            HttpResultDomain obj = new HttpResultDomain();
            obj.message = string;
            data2.add(obj);
        }

        final ChooseAdapter adaptr = new ChooseAdapter(ct, data2);

        list.setAdapter(adaptr);

        // The material Dialog from the sdk takes the title and the inflated list as its body.
        final com.hm.app.sdk.view5.materialdesign.widgets.Dialog dialog = new com.hm.app.sdk.view5.materialdesign.widgets.Dialog(ct, title, view);
        dialog.show();

        dialog.setOnCancelButtonClickListener("取消", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.setOnAcceptButtonClickListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // When getData returns null the TextView keeps its old text; in both cases the
                // dialog is closed.
                if (adaptr.getData() != null) tv.setText(adaptr.getData().message);
                dialog.dismiss();
            }
        });
    }

    /**
     * The content is captured when the listener is built, so later changes to the view's text are
     * not what gets copied.
     */
    public static OnLongClickListener showCopyLongClickListener(final com.hm.app.sdk.activity.BaseFragmentActivity activity, final String content) {

        return new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Null or empty content opens no popup, yet the method still returns true and so
                // consumes the long press.
                if (!TextUtils.isEmpty(content)) {
                    strCopy = content.trim();
                    showCopy(activity, strCopy, v);
                }
                return true;
            }
        };
    }

    /**
     * 显示复制弹窗
     */
    private static void showCopy(final com.hm.app.sdk.activity.BaseFragmentActivity activity, final String content, final View v) {
        // Reuses the photo-choice layout: the second option and its divider are hidden, leaving
        // textView1 as the copy action and textView3 as the one that just closes.
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_poto_picture, null);
        final Dialog dialog = new Dialog(activity, R.style.check_photodailog_style);

        layout.findViewById(R.id.textView2).setVisibility(View.GONE);
        layout.findViewById(R.id.v_line).setVisibility(View.GONE);

        TextView tv1 = (TextView) layout.findViewById(R.id.textView1);
        TextView tv3 = (TextView) layout.findViewById(R.id.textView3);

        tv1.setText("复制");
        ((FrameLayout.LayoutParams) tv1.getLayoutParams()).leftMargin = 60;
        ((FrameLayout.LayoutParams) tv3.getLayoutParams()).leftMargin = 60;

        tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        tv1.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the deprecated text form of ClipboardManager, putting the already trimmed
                // content on the clipboard.
                cmb.setText(content);
                activity.showTips(R.drawable.tips_success, "已成功复制到剪切板");
                dialog.dismiss();
            }
        });

        tv3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        // The pressed view is highlighted while the popup is open; the dismiss listener restores
        // its background, and since cancel also ends in dismiss this covers copy, close, back and
        // outside touches.
        v.setBackgroundResource(R.drawable.shape_bg_tran_);
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                v.setBackgroundResource(R.drawable.bg_tran_xml);
            }
        });
    }

    /**
     * 搜索列表样式对话框
     */
    public static void showSearchDialog(final Context context, final ObjectType type, String hint) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        View v = LayoutInflater.from(context).inflate(R.layout.simple_search_listview, null);

        final EditText ed_comment = (EditText) v.findViewById(R.id.ed_comment);
        final MaterialTextView tv_search = (MaterialTextView) v.findViewById(R.id.tv_search);
        final TextView message = (TextView) v.findViewById(R.id.message);
        final ButtonFlat button_cancel = (ButtonFlat) v.findViewById(R.id.button_cancel);
        final ButtonFlat button_accept = (ButtonFlat) v.findViewById(R.id.button_accept);
        final ListView listView = (ListView) v.findViewById(R.id.listView);

        // The adapter starts with an empty showList, so the list stays empty until the first
        // search tap.
        final ListAdapter adapter = new ListAdapter(context, type, listView, message);
        listView.setAdapter(adapter);

        ed_comment.setHint(hint);

        v.setMinimumWidth((int) (width * 0.8));

        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (width * 0.8);
        lp.height = LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        OnClickListener l = new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.tv_search:
                        // The search key is the trimmed input; an empty key matches every entry,
                        // since contains("") is always true.
                        adapter.updateByKey(ed_comment.getText().toString().trim());
                        break;
                    case R.id.button_accept:
                        // Accept sends the checked items as the "args_list" extra, sets RESULT_OK
                        // and finishes the host, so context must be an Activity here; getSelected
                        // returns an ArrayList, which is what makes the Serializable cast hold.
                        Intent intent = new Intent();
                        intent.putExtra("args_list", (Serializable) adapter.getSelected());
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                        dialog.dismiss();
                        break;
                    case R.id.button_cancel:
                        // Cancel only closes the dialog and leaves the host Activity running with
                        // no result set.
                        dialog.cancel();
                        break;
                }
            }
        };

        tv_search.setOnClickListener(l);
        button_cancel.setOnClickListener(l);
        button_accept.setOnClickListener(l);

        dialog.show();
    }

    /**
     * 获取和关键字匹配的列表
     */
    public static List<HttpObject> searchList(ObjectType type, String like) {

        List<HttpObject> list;
        // Area reads CityTool.areas; every other ObjectType reads MaterialTypeTool.types.
        if (type == ObjectType.Area) list = CityTool.areas;
        else list = MaterialTypeTool.types;
        List<HttpObject> showList = new ArrayList<HttpObject>();
        // When the source list is null the result is an empty list rather than null.
        if (list != null) {
            for (HttpObject httpObject : list) {
                // An entry matches when the key appears in its short name or in its full name for
                // the given type, and its clone() is what is added to the result.
                if (httpObject.name.contains(like) || httpObject.getFullNameByType(type).contains(like)) {
                    showList.add(httpObject.clone());
                }
            }
            return showList;
        }
        return showList;
    }

    /** 搜索对话框--列表项适配器 */
    public static class ListAdapter extends BaseAdapter {
        Context ct;
        ObjectType type;
        /**
         * Replaced wholesale by each finished search; rows, counts and getSelected all read
         * whatever list is current.
         */
        List<HttpObject> showList = new ArrayList<HttpObject>();
        ListView listView;
        TextView message;
        String key = "";
        /**
         * Bound to the thread that builds the adapter, the UI thread in showSearchDialog, so
         * search results are applied there.
         */
        Handler handler = new Handler();

        public ListAdapter(Context ct, ObjectType type, ListView listView, TextView message) {
            this.ct = ct;
            this.type = type;
            this.listView = listView;
            this.message = message;
            showList = new ArrayList<HttpObject>();
            Collections.sort(showList);
        }

        /**
         * Only items checked in the current showList come back; checks made before a later search
         * replaced the list are not included.
         */
        public List<HttpObject> getSelected() {
            List<HttpObject> list = new ArrayList<HttpObject>();

            for (HttpObject obj : showList) {
                if (obj.checked) list.add(obj);
            }
            return list;
        }

        /**
         * key is stored before the search starts so the rebuilt rows highlight with it; if two
         * searches overlap, whichever posts its result last sets showList.
         */
        public void updateByKey(final String key) {
            this.key = key;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final List<HttpObject> result = searchList(type, key);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showList = result;

                            // A non-empty result hides the message and shows the list scrolled to
                            // the top; an empty one shows the message and hides the list.
                            if (showList.size() > 0) {
                                message.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                listView.scrollTo(0, 0);
                            } else {
                                message.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            // The selection reset is posted to the ListView so it runs after the
                            // list has laid out the new rows.
                            notifyDataSetChanged();
                            listView.post(new Runnable() {

                                @Override
                                public void run() {
                                    listView.setSelection(0);
                                }
                            });
                        }
                    });
                }
            }).start();
        }

        @Override
        public int getCount() {
            return showList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the HttpObject at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its annotated holder fields are bound only when no
            // recycled view is offered; otherwise the holder comes back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ct).inflate(R.layout.item_list_check, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.setContent(position, convertView);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.layout_item)
            View layout_item;
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.cb_check)
            CheckBox cb_check;
            HttpObject item;

            public void setContent(final int position, View convertView) {
                // Rows alternate backgrounds by position, e.g. 0 white, 1 grey, 2 white.
                layout_item.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_white_xml : R.drawable.bg_grey_xml);
                cb_check.setChecked(showList.get(position).checked);
                String name = showList.get(position).getFullNameByType(type);
                // Each occurrence of the key is wrapped in a red font tag and rendered as HTML,
                // e.g. key "Bay" turns "North Bay" into "North <font color='#ff0000'>Bay</font>";
                // without a match the plain name is shown.
                if (!key.equals("") && name.contains(key)) {
                    name = name.replace(key, "<font color='#ff0000'>" + key + "</font>");
                    tv_name.setText(Html.fromHtml(name));
                } else {
                    tv_name.setText(name);
                }

                // Listeners are reassigned on every bind, so a recycled row writes its check state
                // to the item at its current position.
                cb_check.setOncheckListener(new OnCheckListener() {

                    @Override
                    public void onCheck(CheckBox view, boolean check) {
                        showList.get(position).checked = check;
                    }
                });

                layout_item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the row flips the box and stores the new state on
                        // the item, matching what the checkbox listener does.
                        boolean checked = cb_check.isCheck() ? false : true;
                        cb_check.setChecked(checked);
                        showList.get(position).checked = checked;
                    }
                });
            }
        }
    }

    /** 键盘输入评论对话框 */
    public static class DialogComment {
        Context context;
        private Dialog dialog;
        public EditText ed_comment;
        public MaterialTextView tv_comment;

        @SuppressWarnings("deprecation")
        public DialogComment(Context context, String btText, String hint) {
            this.context = context;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            View view = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            ed_comment = (EditText) view.findViewById(R.id.ed_comment);
            ed_comment.setHint(hint);
            tv_comment = (MaterialTextView) view.findViewById(R.id.tv_comment);
            tv_comment.setText(btText);

            // The minimum width is the full display width; with bottom gravity and FILL_PARENT
            // below, the sheet spans the screen along its bottom edge.
            view.setMinimumWidth(display.getWidth());
            dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setGravity(Gravity.BOTTOM);
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.FILL_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }

        public void show() {
            dialog.show();
            // The keyboard is requested 100 ms after show, posted on tv_comment, so the dialog
            // window is attached before ViewTool.showSoftInput runs.
            tv_comment.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ViewTool.showSoftInput(ed_comment);
                }
            }, 100);
        }

        public void cancel() {
            dialog.cancel();
        }

        public void setCommentClicker(View.OnClickListener l) {
            tv_comment.setOnClickListener(l);
        }

        /**
         * Switches the field to single-line text with a Search IME action before handing key
         * events to l.
         */
        public void setCommentOnKeyListener(View.OnKeyListener l) {
            ed_comment.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            ed_comment.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            ed_comment.setSingleLine(true);
            ed_comment.setOnKeyListener(l);
        }
    }

    /** 双向时间选择对话框 */
    public static class DialogDemandDate {

        @ViewInject(R.id.tv_date)
        public TextView tv_date;

        @ViewInject(R.id.iv_foword)
        public MaterialImageView iv_foword;

        @ViewInject(R.id.iv_backward)
        public MaterialImageView iv_backward;

        @ViewInject(R.id.listview)
        public GridView listview;

        @ViewInject(R.id.tv_empty)
        public TextView tv_empty;

        @ViewInject(R.id.tv_all)
        public TextView tv_all;

        Context context;

        /**
         * The constructor only stores the context; it neither inflates a layout nor assigns the
         * annotated fields, which stay null until set elsewhere.
         */
        public DialogDemandDate(Context context) {
            this.context = context;
        }
    }
}
