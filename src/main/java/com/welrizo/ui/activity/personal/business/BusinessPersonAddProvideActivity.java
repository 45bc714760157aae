/*
 * Lets a certified user publish a new supply entry or edit an existing one: category, name, unit,
 * price, optional details, tree or stone specs picked from server-loaded choice lists, and up to
 * three photos. The intent title decides the mode. The provide title means a new upload; any other
 * title loads the entry named by args_id through queryMarketInfo and later saves it through
 * modifyMarketInfo. The category id prefix sets offerTyoe (1 trees, 2 stone, 0 ordinary), which
 * switches the visible rows, where the unit is read from, and which spec JSON is sent. Network
 * replies, photo results and the shared choice lists all arrive through one handler keyed by
 * message what codes. Photo paths, deleted server image ids and the loaded entry are kept in
 * fields that the upload reads.
 */
package com.welrizo.ui.activity.personal.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view.popwindow.AbstractSpinerAdapter;
import com.hm.app.sdk.view.popwindow.CustemObject;
import com.hm.app.sdk.view.popwindow.CustemSpinerAdapter;
import com.hm.app.sdk.view.popwindow.SpinerPopWindow;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.comm.tool.StringTool;
import com.welrizo.comm.uitl.CommUtil;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryDetail.HttpQueryDetailDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.demand.ReleaseActivity;
import com.welrizo.ui.activity.personal.PersonSettingActivity;
import com.welrizo.ui.helper.DialogHelper;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 供求管理添加供应信息页面
 *
 */
public class BusinessPersonAddProvideActivity extends BaseFragmentActivity {
    /**
     * The request codes are set here so they match the literal cases 678 and 98 in the handler's
     * switch. Changing either value means changing the matching case as well.
     */
    public BusinessPersonAddProvideActivity() {
        QUERY_MARK_DECOD = 678;
        MS_ENUM_CODE = 98;
    }

    //材料分类ID
    private String materialTypeID;
    //供求ID
    private String marketID;
    //苗木1  石材2  其它0
    private int offerTyoe;
    //查询到的供求详情
    private HttpQueryDetailDomain.HttpQueryDetailData dataMarket;

    /**
     * Each input that initUI puts into editTexts sits in a row whose parent also holds a divider
     * view right after that row. initUI depends on this layout to find the divider used for focus
     * highlighting.
     */
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_unit)
    EditText et_unit;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_summary)
    EditText et_summary;
    @ViewInject(R.id.et_quality)
    EditText et_quality;
    @ViewInject(R.id.et_brand)
    EditText et_brand;
    @ViewInject(R.id.et_storage)
    EditText et_storage;
    @ViewInject(R.id.et_location)
    EditText et_location;
    /**
     * Title-bar action whose text initTitle sets to upload or save. Its click runs checkRequired
     * and then sends the matching request.
     */
    @ViewInject(R.id.tv_title_right)
    MaterialTextView tv_title_right;
    @ViewInject(R.id.iv_title_right)
    MaterialImageView iv_title_right;

    /**
     * Add-photo button. It is hidden once three photos are present and shown again when a deletion
     * leaves fewer than three in imgUpPath.
     */
    @ViewInject(R.id.iv_add)
    MaterialImageView iv_add;
    /**
     * Category row. Tapping it opens MaterialActivity with listMater preselected.
     */
    @ViewInject(R.id.ll_Material)
    LinearLayout ll_Material;
    /**
     * Free-text unit row. It is hidden in tree mode, where the unit comes from tv_choose1 instead.
     */
    @ViewInject(R.id.ll_unit)
    LinearLayout ll_unit;
    @ViewInject(R.id.ll_unit_toLine)
    View ll_unit_toLine;

    //树木信息
    @ViewInject(R.id.ll_trees_uint)
    LinearLayout ll_trees_uint;//单位linear
    @ViewInject(R.id.ll_trees_m)
    LinearLayout ll_trees_m;//米径
    @ViewInject(R.id.ll_trees_chest)
    LinearLayout ll_trees_chest;//胸径
    @ViewInject(R.id.ll_trees_to)
    LinearLayout ll_trees_to;//地径
    @ViewInject(R.id.ll_trees_heigh)
    LinearLayout ll_trees_heigh;//高度
    @ViewInject(R.id.ll_trees_crown)
    LinearLayout ll_trees_crown;//冠幅

    /**
     * Tree unit picker and treeView[0]. It is sent as unit in tree mode and filled from data.unit
     * when an entry is edited.
     */
    @ViewInject(R.id.tv_choose1)
    TextView tv_choose1;//单位
    /**
     * tv_choose2 to tv_choose6 are treeView[1] to treeView[5]. Their texts go into treesJson and
     * are refilled from the split summary when an entry is edited.
     */
    @ViewInject(R.id.tv_choose2)
    TextView tv_choose2;//米径
    @ViewInject(R.id.tv_choose3)
    TextView tv_choose3;//胸径
    @ViewInject(R.id.tv_choose4)
    TextView tv_choose4;//地径
    @ViewInject(R.id.tv_choose5)
    TextView tv_choose5;//高度
    @ViewInject(R.id.tv_choose6)
    TextView tv_choose6;//冠幅

    /**
     * tv_choose7 to tv_choose11 are stoneView[0] to stoneView[4], in that order. They feed
     * tonesJson and are refilled when a stone entry is edited.
     */
    @ViewInject(R.id.tv_choose7)
    TextView tv_choose7;//颜色
    @ViewInject(R.id.tv_choose8)
    TextView tv_choose8;//板面状态
    @ViewInject(R.id.tv_choose9)
    TextView tv_choose9;//厚度
    @ViewInject(R.id.tv_choose10)
    TextView tv_choose10;//级别
    @ViewInject(R.id.tv_choose11)
    TextView tv_choose11;//产地

    /**
     * Stone spec panel, visible only in stone mode.
     */
    @ViewInject(R.id.ll_stone_choose)
    LinearLayout ll_stone_choose;

    //石材信息

    @ViewInject(R.id.ll_stone_color)
    LinearLayout ll_stone_color;//颜色
    @ViewInject(R.id.ll_stone_layout)
    LinearLayout ll_stone_layout;//板面状态
    @ViewInject(R.id.ll_stone_thickness)
    LinearLayout ll_stone_thickness;//厚度
    @ViewInject(R.id.ll_stone_level)
    LinearLayout ll_stone_level;//级别
    @ViewInject(R.id.ll_stone_origin)
    LinearLayout ll_stone_origin;


    /**
     * Holds the photo thumbnails added by addImg. Tapping it opens the preview of imgUpPath, and
     * deleteImg anchors its popup below it.
     */
    @ViewInject(R.id.ll_imgList)
    LinearLayout ll_imgList;
    /**
     * Tree spec panel, visible only in tree mode.
     */
    @ViewInject(R.id.ll_trees_choose)
    LinearLayout ll_trees_choose;
    /**
     * Shows the full name of the chosen category.
     */
    @ViewInject(R.id.tv_theMain)
    TextView tv_theMain;

    /**
     * Prompt texts in the same order as the five tree spec pickers, from 米径 to 冠幅. They are shaped
     * as the message array for showToastInfo.
     */
    String[] treeText = {"请选择米径", "请选择胸径", "请选择地径", "请选择高度", "请选择冠幅"};
    /**
     * Prompt texts in the same order as the five stone pickers, from color to origin.
     */
    String[] stoneText = {"请选择颜色", "请选择板面状态", "请选择厚度", "请选择级别", "请选择产地"};
    /**
     * Built in initUI, and only for certified users. Index 0 is the unit picker, so the tree specs
     * start at index 1.
     */
    TextView[] treeView;
    /**
     * The five stone pickers in the order color, face, thickness, level, origin.
     */
    TextView[] stoneView;

    /**
     * Local paths of newly picked photos, sent as files by upMarketInfo. Server images shown while
     * editing are never added here, so only new photos count toward its size.
     */
    private ArrayList<String> imgUpPath = new ArrayList<String>();
    /**
     * Fields that get divider highlighting and hint hiding through Focus. et_summary is handled
     * separately because no divider is looked up for it.
     */
    private ArrayList<EditText> editTexts = new ArrayList<EditText>();
    /**
     * View id for the next photo that arrives as a single path. It is incremented per photo and
     * reset to 0 when three are reached, which keeps the ids in the 0 to 2 range that the click
     * switch previews.
     */
    private int IMG_ID = 0;// 图片ID

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_add_provide);
    }

    /**
     * Reads the title and the entry id, then returns whether setup may go on. If not, it shows a
     * toast and finishes the screen.
     */
    @Override
    public boolean intentData() {
        Intent intent = getIntent();
        args_title = intent.getStringExtra("args_title");
        marketID = intent.getStringExtra("args_id");
        // A missing or empty title falls back to a default text before the null check runs.
        if (TextUtils.isEmpty(args_title))
            args_title = "详细材料信息";
        boolean z = args_title != null;
        if (!z) {
            showToast("参数不完整");
            finish();
        }
        return z;
    }

    /**
     * Category selection shared with MaterialActivity. It is passed out as the preselection and
     * replaced by the returned list; index 0 is the category used everywhere else.
     */
    private List<HttpObject> listMater = new ArrayList<HttpObject>();

    @Override
    public void initUI() {

        super.initUI();
        // initTitle runs before the certification check. In edit mode the detail query is
        // therefore sent even when the screen is about to close.
        initTitle(args_title);

        // Only users whose identity, business or specialist auth equals 3 get a working form.
        // Everyone else takes the else branch below.
        if (HMApp.USER.identifionAuth == 3 || HMApp.USER.businessAuth == 3 || HMApp.USER.specialistAuth == 3) {
            treeView = new TextView[]{tv_choose1, tv_choose2, tv_choose3, tv_choose4, tv_choose5, tv_choose6};
            stoneView = new TextView[]{tv_choose7, tv_choose8, tv_choose9, tv_choose10, tv_choose11};
            iv_add.setOnClickListener(click);
            ll_Material.setOnClickListener(click);
            ll_imgList.setOnClickListener(click);
            editTexts.add(et_name);
            editTexts.add(et_unit);
            editTexts.add(et_price);
            editTexts.add(et_quality);
            editTexts.add(et_brand);
            editTexts.add(et_storage);
            editTexts.add(et_location);
            for (EditText editText : editTexts) {
                LinearLayout p = (LinearLayout) editText.getParent();
                LinearLayout pp = (LinearLayout) p.getParent();
                int ppSize = pp.getChildCount();
                // 找到输入框所在行后面的那条分割线
                for (int i = 0; i < ppSize; i++) {
                    if (pp.getChildAt(i) == p) {
                        // The row's index plus one points at the next sibling, which is the
                        // divider under this field. Example: a row at child 4 gives the divider at
                        // child 5.
                        ppSize = i + 1;
                        break;
                    }
                }
                View line = pp.getChildAt(ppSize);
                // The hint is stored in the tag so it can be restored after being cleared on
                // focus.
                editText.setTag(editText.getHint());
                editText.setOnFocusChangeListener(new Focus(line));
            }
            et_summary.setTag(et_summary.getHint());
            // Same hint swap as Focus, but there is no divider to recolor.
            et_summary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText edit = (EditText) v;
                    if (hasFocus) {
                        edit.setHint("");
                    } else {
                        String hint = edit.getTag().toString();
                        edit.setHint(hint);
                    }
                }
            });
            et_summary.addTextChangedListener(new TextWatcher() {
                // Limit checked in afterTextChanged with StringTool.getWordCount. Longer text is
                // cut with StringTool.substring and a toast is shown.
                int mMaxLenth = 100;

                /**
                 * 字符过滤
                 *
                 * @param str
                 * @return
                 * @throws PatternSyntaxException
                 */
                String stringFilter(String str) throws PatternSyntaxException {
                    // The pattern removes slash, colon, asterisk, question mark, angle brackets,
                    // pipe, double quote, newline and tab. The backslash in the pattern only
                    // escapes the colon.
                    String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
                    Pattern p = Pattern.compile(regEx);
                    return p.matcher(str).replaceAll("");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String editable = et_summary.getText().toString();
                    String str = stringFilter(editable);
                    // setText fires this watcher again. The filtered text already passes the
                    // filter unchanged, so the second pass does not call setText and the recursion
                    // stops.
                    if (!editable.equals(str)) {
                        et_summary.setText(str);
                    }
                    // The cursor is moved to the end on every change, including after filtering.
                    et_summary.setSelection(et_summary.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (StringTool.getWordCount(s.toString()) > mMaxLenth) {
                        et_summary.setText(StringTool.substring(s.toString(), mMaxLenth));
                        showToast("输入内容过长");
                    }
                }
            });
            // Keeps the price a plain decimal: at most two decimals, a lone dot becomes 0., and a
            // leading 0 may only be followed by a dot. Each setText fires this watcher again on
            // the corrected text.
            et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //删除“.”后面超过2位后的数据
                    if (s.toString().contains(".")) {
                        // Digits after the dot = length - 1 - dot index. Example: 12.345 gives 6 -
                        // 1 - 2 = 3, so it is cut to dot index + 3 = 5 characters, which is 12.34.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            et_price.setText(s);
                            et_price.setSelection(s.length());
                        }
                    }
                    //如果"."在起始位置,则起始位置自动补0
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_price.setText(s);
                        et_price.setSelection(2);
                    }

                    //如果起始位置为0,且第二位跟的不是".",则无法后续输入
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_price.setText(s.subSequence(0, 1));
                            et_price.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Listeners are set on all spec rows whatever the mode. Visibility decides which rows
            // can actually be tapped.
            initTreesClick();
            // Choice lists are fetched only when HMApp.USER.choose is null. The handler's case 98
            // stores them there.
            if (HMApp.USER.choose == null) {
                initMSEnum();
            }
            if (TextUtils.isEmpty(marketID) && HMApp.USER.conductClass != null) {//如果是这个新加供应记录一下分类
                HttpObject currentType = HMApp.USER.conductClass.clone();
                currentType.checked = true;
                currentType.parent = currentType.getParent(EnumUtil.ObjectType.Material);
                materialTypeID = currentType.id;
                String materNmae = currentType.getFullNameByType(EnumUtil.ObjectType.Material);
                tv_theMain.setText(materNmae);
                // The prefix decides the mode: 0400 is trees (offerTyoe 1), 0303 is stone (2), and
                // anything else is ordinary (0). onActivityResult repeats the same rule.
                if (currentType.id.startsWith("0400")) {
                    setunTreesStatus();
                    offerTyoe = 1;
                } else if (currentType.id.startsWith("0303")) {
                    setunStoneStatus();
                    offerTyoe = 2;
                } else {
                    offerTyoe = 0;
                    setStatus();
                }
                // Recorded so that the category picker opens with this category preselected.
                listMater.add(currentType);
            }
        } else {// 需要认证
            // Uncertified users see a warning tip, PersonSettingActivity is started, and this
            // screen finishes through finish(500).
            showTips(R.drawable.tips_warning, "请先通过商家或者专家认证");
            IntentTool.startActivity(ct, PersonSettingActivity.class);
            finish(500);
        }
    }

    /**
     * 初始化常量数据
     */
    public void initMSEnum() {
        // Sends an empty parameter map to QUERY_MS_ENUM. The reply comes back to the handler under
        // MS_ENUM_CODE, which is 98.
        showLoading(ct);
        Class<HttpResultDomainMSEnum> c = HttpResultDomainMSEnum.class;
        Map<String, String> params = new HashMap<String, String>();

        Http2Service.doPost(c, HttpServicePath.QUERY_MS_ENUM, params, handler,
                MS_ENUM_CODE);
    }

    /**
     * 初始化树木和石材的点击事件
     */
    public void initTreesClick() {

        // All eleven spec rows share the click listener. It maps each row id to its choice list
        // and its target text view.
        ll_trees_uint.setOnClickListener(click);
        ll_trees_m.setOnClickListener(click);
        ll_trees_chest.setOnClickListener(click);
        ll_trees_to.setOnClickListener(click);
        ll_trees_heigh.setOnClickListener(click);
        ll_trees_crown.setOnClickListener(click);

        ll_stone_color.setOnClickListener(click);
        ll_stone_layout.setOnClickListener(click);
        ll_stone_thickness.setOnClickListener(click);
        ll_stone_level.setOnClickListener(click);
        ll_stone_origin.setOnClickListener(click);

    }

    /**
     * The mode is chosen from the args_title field rather than from the parameter. In edit mode
     * this also starts queryMarketInfo, whose reply fills the form through the handler.
     */
    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
        if (args_title.equals(getResources().getString(R.string.privode_title))) {
            tv_title_right.setText("上传");
        } else {
            tv_title_right.setText("保存");
            queryMarketInfo();
        }
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setOnClickListener(click);
        // The list icon leads to ReleaseActivity through the click listener.
        iv_title_right.setImageResource(R.drawable.icon_main_list);
        iv_title_right.setOnClickListener(click);
    }

    /**
     * Precondition: v is an EditText whose tag holds its hint, as set in initUI. The tag is read
     * back with toString when focus is lost.
     */
    public void hitCkeck(View v, View line, boolean hasFocus) {
        EditText edit = (EditText) v;
        if (hasFocus) {
            line.setBackgroundColor(this.getResources().getColor(R.color.blue1));
            edit.setHint("");
        } else {
            String hint = edit.getTag().toString();
            edit.setHint(hint);
            line.setBackgroundColor(this.getResources().getColor(
                    android.R.color.darker_gray));
        }
    }

    /**
     * ID becomes the view id and path becomes the tag. Callers pass the position for server
     * images, and either IMG_ID or the list index for new photos.
     */
    public void addImg(String path, int ID) {
        ImageView imgView = new ImageView(this);
        // The size and margins are raw pixel values, because LayoutParams and setMargins take
        // pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
        lp.setMargins(32, 1, 1, 1);
        imgView.setLayoutParams(lp);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (path != null) {
            // Remote URLs load as given. Local paths get a file:/ prefix for the loader.
            if (path.startsWith("http")) {
                HMImageLoader.displayImage(path, imgView);
            } else {
                HMImageLoader.displayImage("file:/" + path, imgView);
            }
        }

        imgView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteImg(v);
                return true;
            }
        });
        imgView.setOnClickListener(click);
        // The view id doubles as the image's position. The click switch only opens the preview for
        // ids 0 to 2, and deleteImg matches the image by the path kept in its tag.
        imgView.setTag(path);
        imgView.setId(ID);
        ll_imgList.addView(imgView);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_title_right:// 上传或保存
                    // New entry: uploads through UP_MARKET with no market id. Otherwise
                    // checkRequired runs again below and the entry is saved through
                    // modifyMarketInfo.
                    if (checkRequired() && args_title.equals(getResources().getString(R.string.privode_title))) {//发布供求信息
                        upMarketInfo(HttpServicePath.UP_MARKET, null);
                        break;
                    }
                    if (checkRequired()) {
                        modifyMarketInfo();
                    }
                    break;
                case R.id.iv_add:// 选择图片
                    // The last argument is how many photos may still be picked. Example: with one
                    // new photo held, 3 - 1 = 2.
                    PhotoHelper.checkPhoto((Activity) ct, 0, 0, 3 - imgUpPath.size());
                    break;
                case R.id.ll_Material:
                    //点击返回分类
                    Intent in = new Intent(ct, MaterialActivity.class);
                    in.putExtra("args_title", "选择报价材料分类");
                    // The current selection goes out as a Serializable extra. The result returns
                    // in onActivityResult under MATERIAL_FICATION.
                    in.putExtra("args_list", (Serializable) listMater);
                    in.putExtra("args_singular", new boolean[]{true, true, true});
                    IntentTool.startActivityForResult((Activity) ct, in, MATERIAL_FICATION);
                    break;
                case R.id.ll_trees_uint://单位
                    // When the lists are missing, chooseLoaded requests them and returns false.
                    // That tap then does nothing, and the user must tap again once the lists
                    // arrive.
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择单位", HMApp.USER.choose.unit, tv_choose1);
                    break;
                case R.id.ll_trees_m://米径
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择米径", HMApp.USER.choose.meter, tv_choose2);
                    break;
                case R.id.ll_trees_chest://胸径
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择胸径", HMApp.USER.choose.chest, tv_choose3);
                    break;
                case R.id.ll_trees_to://地径
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择地径", HMApp.USER.choose.basal, tv_choose4);
                    break;
                case R.id.ll_trees_heigh://高度
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择高度", HMApp.USER.choose.height, tv_choose5);
                    break;
                case R.id.ll_trees_crown://冠幅
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择冠幅", HMApp.USER.choose.breadth, tv_choose6);
                    break;
                case R.id.ll_stone_color://颜色
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择颜色", HMApp.USER.choose.color, tv_choose7);
                    break;

                case R.id.ll_stone_layout://板面状态
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择板面状态", HMApp.USER.choose.face, tv_choose8);
                    break;

                case R.id.ll_stone_thickness://厚度
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择厚度", HMApp.USER.choose.thickness, tv_choose9);
                    break;

                case R.id.ll_stone_level://级别
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择级别", HMApp.USER.choose.level, tv_choose10);
                    break;

                case R.id.ll_stone_origin://产地
                    if (chooseLoaded())
                        DialogHelper.offerToChoose(ct, "选择产地", HMApp.USER.choose.place, tv_choose11);
                    break;
                // The image row and the thumbnails with ids 0 to 2 all open the preview of
                // imgUpPath, which holds only new local photos.
                case R.id.ll_imgList:
                case 0:
                case 1:
                case 2:
                    Intent intent = new Intent(ct, PreviewDialogActivity.class);
                    intent.putExtra("extra_photos", imgUpPath);
                    IntentTool.startActivity(ct, intent);
                    break;
                case R.id.iv_title_right:
                    // Leaves this form for ReleaseActivity and closes it.
                    IntentTool.startActivity(ct, ReleaseActivity.class);
                    finish(500);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true when the choice lists are held. Otherwise it starts initMSEnum, which shows a
     * loading indicator, and returns false.
     */
    private boolean chooseLoaded() {
        if (HMApp.USER.choose == null) {
            initMSEnum();
            return false;
        }
        return true;
    }

    /**
     * 组装一个苗木条件
     *
     * @return
     */
    public String treesJson() {
        // Only pickers that hold a value set their field, so unfilled specs stay null in the
        // holder. The unit picker tv_choose1 is left out because upMarketInfo sends it as unit.
        TreesInfo tree = new TreesInfo();
        if (!CommUtil.infoTextViewIsEmpty(tv_choose4))
            tree.basal = (tv_choose4.getText().toString());
        if (!CommUtil.infoTextViewIsEmpty(tv_choose6))
            tree.breadth = (tv_choose6.getText().toString());
        if (!CommUtil.infoTextViewIsEmpty(tv_choose2))
            tree.meter = (tv_choose2.getText().toString());
        if (!CommUtil.infoTextViewIsEmpty(tv_choose5))
            tree.height = (tv_choose5.getText().toString());
        if (!CommUtil.infoTextViewIsEmpty(tv_choose3))
            tree.chest = (tv_choose3.getText().toString());
        return GsonUtil.toJson(tree);
    }

    /**
     * 排列成石头的类型
     *
     * @return
     */
    public String tonesJson() {
        // Same pattern as treesJson, applied to the five stone pickers.
        StoneInfo stone = new StoneInfo();
        if (!CommUtil.infoTextViewIsEmpty(tv_choose7))
            stone.color = tv_choose7.getText().toString();
        if (!CommUtil.infoTextViewIsEmpty(tv_choose8))
            stone.face = tv_choose8.getText().toString();
        if (!CommUtil.infoTextViewIsEmpty(tv_choose10))
            stone.level = tv_choose10.getText().toString();
        if (!CommUtil.infoTextViewIsEmpty(tv_choose11))
            stone.place = tv_choose11.getText().toString();
        if (!CommUtil.infoTextViewIsEmpty(tv_choose9))
            stone.thickness = tv_choose9.getText().toString();
        return GsonUtil.toJson(stone);
    }


    /**
     * 上传供求信息
     *
     * @param marketID 当前的供求ID 能过传“null” 就是上传信息
     *                 不能过传供求的ID，就是修改信息
     */
    public void upMarketInfo(String url, String marketID) {
        // The marketID parameter shadows the field. It is null for a new upload and the entry id
        // when modifying.
        showLoading(ct);
        Map<String, String> params = new HashMap<String, String>();

        params.put("materialType", materialTypeID);
        params.put("name", et_name.getText().toString());
        // Tree mode takes the unit from the picker; the other modes take it from the text field.
        if (offerTyoe == 1) {
            params.put("unit", tv_choose1.getText().toString());
        } else {
            params.put("unit", et_unit.getText().toString());
        }
        params.put("price", et_price.getText().toString());

        // The free-text summary is sent only for ordinary materials. Trees and stone send
        // formatSummary instead.
        if (offerTyoe == 0)
            params.put("summary", et_summary.getText().toString());
        if (!TextUtils.isEmpty(marketID))
            params.put("marketId", marketID);
        // Ids of server images removed in deleteImg, sent as a JSON array.
        if (imgID.size() > 0)
            params.put("deleteImage", GsonUtil.toJson(imgID));
        if (!CommUtil.infoEditIsEmpty(et_quality))
            params.put("quality", et_quality.getText().toString());
        if (!CommUtil.infoEditIsEmpty(et_brand))
            params.put("brand", et_brand.getText().toString());
        if (!CommUtil.infoEditIsEmpty(et_storage))
            params.put("storage", et_storage.getText().toString());
        if (!CommUtil.infoEditIsEmpty(et_location))
            params.put("location", et_location.getText().toString());
        if (offerTyoe == 1) {
            params.put("formatSummary", treesJson());
        } else if (offerTyoe == 2) {
            params.put("formatSummary", tonesJson());
        }

        // imgUpPath is passed as the files to upload. The reply reaches the handler under what
        // 104.
        Http2Service.uploadImage(HttpQueryDetailDomain.class, url, params, imgUpPath, handler,
                104);
    }

    /**
     * Posts the entry id. The reply is handled under 678, which calls setMarketInfo and then
     * stores dataMarket.
     */
    public void queryMarketInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", marketID);
        Http2Service.doPost(HttpQueryDetailDomain.class,
                HttpServicePath.QUERY_MARK_DETAIL, params, handler, QUERY_MARK_DECOD);
    }

    public void setMarketInfo(HttpQueryDetailDomain.HttpQueryDetailData data) {
        // The category is appended and index 0 names it. initUI only adds to listMater when
        // marketID is empty, so in edit mode this is normally the first entry.
        listMater.add(data.materialType);
        materialTypeID = data.materialType.id;
        tv_theMain.setText(listMater.get(0).getFullNameByType(EnumUtil.ObjectType.Material));
        if (data.images != null) {
            // Server images get view ids 0, 1, 2 and so on by position. They are not added to
            // imgUpPath.
            for (int i = 0; i < data.images.size(); i++) {
                addImg(data.images.get(i).bigUrl, i);
            }
        }

        // Three or more server images hide the add button.
        if (data.images != null && data.images.size() >= 3) {
            iv_add.setVisibility(View.GONE);
        }

        et_name.setText(data.name);
        et_unit.setText(data.unit);
        et_price.setText(data.price);
        et_summary.setText(data.summary);
        et_quality.setText(data.quality);
        et_brand.setText(data.brand);
        et_storage.setText(data.storage);
        et_location.setText(data.location);
        String[] len;
        // Spec views are refilled only for especial entries. The summary holds space-separated
        // pieces, and the first three characters of each piece are dropped before display.
        if (data.especial && data.materialType.id.startsWith("0400")) {
            setunTreesStatus();
            offerTyoe = 1;
            // treeView[0] is the unit picker, so summary piece i goes to treeView[i + 1]. Example:
            // piece 0 fills tv_choose2.
            treeView[0].setText(data.unit);
            if (!TextUtils.isEmpty(data.summary)) {
                len = data.summary.split(" ");
                for (int i = 0; i < len.length; i++) {
                    treeView[i + 1].setText(len[i].substring(3));
                }
            }
        }
        if (data.especial && data.materialType.id.startsWith("0303")) {
            setunStoneStatus();
            offerTyoe = 2;
            if (!TextUtils.isEmpty(data.summary)) {
                len = data.summary.split(" ");
                for (int i = 0; i < len.length; i++) {
                    // Stone pieces map straight to stoneView[i], so piece 0 fills the color
                    // picker.
                    stoneView[i].setText(len[i].substring(3));
                }
            }

        }
        et_name.requestFocus();
    }

    /**
     * 修改供求的信息
     */
    public void modifyMarketInfo() {
        // Same request as a new upload, but sent to MODIFY_MARK with the loaded id. The
        // deleteImage list and the new photos therefore apply to that entry.
        upMarketInfo(HttpServicePath.MODIFY_MARK, marketID);
    }

    /**
     * 判断必填项是否填写
     *
     * @return true 所有必填项都输入 相反false
     */
    public boolean checkRequired() {
        // Checks run in order and only the first missing item is reported. The unit passes if
        // either the text field or the tree unit picker has a value, and the summary is required
        // only when offerTyoe is 0.
        boolean r = false;
        if (materialTypeID == null) {
            showTips(R.drawable.tips_warning, "请选择分类");
        } else if (CommUtil.infoEditIsEmpty(et_name)) {
            showTips(R.drawable.tips_warning, "请输入材料名称");
        } else if (CommUtil.infoEditIsEmpty(et_unit) && CommUtil.infoTextViewIsEmpty(tv_choose1)) {
            showTips(R.drawable.tips_warning, "请输入材料单位");
        } else if (CommUtil.infoEditIsEmpty(et_price)) {
            showTips(R.drawable.tips_warning, "请输入材料裸价");
        } else if (offerTyoe == 0 && CommUtil.infoEditIsEmpty(et_summary)) {
            showTips(R.drawable.tips_warning, "请输入材料规格说明");
        } else {
            r = true;
        }
        return r;
    }

    /**
     * 判断这些属性都有没有选择
     *
     * @param v 属性
     * @param t 错误的提示消息
     * @return true 所有必填都选择了 相反false
     */
    public boolean showToastInfo(TextView[] v, String[] t) {
        // v and t are parallel arrays. The message for the first empty view is toasted and false
        // is returned; true comes back only when every view has text.
        boolean is = false;
        for (int i = 0; i < v.length; i++) {
            if (CommUtil.infoTextViewIsEmpty(v[i])) {
                showToast(t[i]);
                return is;
            }
        }
        return is = true;
    }

    /**
     * 提示删除图片
     */
    public void deleteImg(final View vv) {
        // The popup entries come from R.array.ProvideDeleteImg, and only entry 0 deletes.
        String types[] = getResources().getStringArray(R.array.ProvideDeleteImg);
        List<CustemObject> nameList = new ArrayList<CustemObject>();
        for (int i = 0; i < types.length; i++) {
            CustemObject obj = new CustemObject();
            obj.data = types[i];
            nameList.add(obj);
        }
        CustemSpinerAdapter adapterPopu = new CustemSpinerAdapter(ct);
        adapterPopu.refreshData(nameList, 0);
        final SpinerPopWindow popWindow = new SpinerPopWindow(ct);
        popWindow.setListBaground(getResources().getDrawable(R.drawable.dialog_box));
        popWindow.setAdatper(adapterPopu);
        popWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                switch (pos) {
                    case 0:// 如果点击删除
                        // Only the first popup entry deletes. The view's tag holds its path
                        // and is used both to drop that path and to look up the
                        // server image id.
                        ll_imgList.removeView(vv);// 就删除当前的图片
                        // indexOf returns the first matching index, so only one copy of the path
                        // is dropped. A server image's URL is not in imgUpPath, so its index is -1
                        // and every path is kept.
                        ArrayList<String> imgUpPathNew = new ArrayList<String>();
                        for (int i = 0; i < imgUpPath.size(); i++) {
                            if (i != imgUpPath.indexOf(vv.getTag())) {
                                imgUpPathNew.add(imgUpPath.get(i));
                            }
                        }
                        imgUpPath = imgUpPathNew;
                        // For a loaded entry, the tag URL is matched against the server images to
                        // record the id sent as deleteImage. New local photos match none of them.
                        if (dataMarket != null && dataMarket.images != null) {
                            for (int i = 0; i < dataMarket.images.size(); i++) {
                                if (TextUtils.equals(dataMarket.images.get(i).bigUrl, (String) vv.getTag())) {
                                    imgID.add(dataMarket.images.get(i).id);
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs after any entry is chosen, so the add button reappears whenever fewer than
                // three new photos are held.
                if (imgUpPath.size() < 3) {// 如果当前的图片数量没有到3就显示添加图片按钮
                    iv_add.setVisibility(View.VISIBLE);
                }
            }
        });
        popWindow.showShade(false);
        // Square popup one fifth of the screen width, shown below the photo row.
        popWindow.setWidth(CompatibilityTool.SCREEN_WIDTH / 5);
        popWindow.setHeight(CompatibilityTool.SCREEN_WIDTH / 5);
        popWindow.showAsDropDown(ll_imgList);
    }

    /**
     * 设置普通材料的状态
     */
    private void setStatus() {
        // Ordinary mode: the free summary and the unit field are shown; both spec panels and the
        // tree unit row are hidden.
        et_summary.setVisibility(View.VISIBLE);
        ll_trees_choose.setVisibility(View.GONE);
        ll_stone_choose.setVisibility(View.GONE);
        ll_unit.setVisibility(View.VISIBLE);
        ll_trees_uint.setVisibility(View.GONE);
        et_name.requestFocus();
    }

    /**
     * 设置树木的状态
     */
    private void setunTreesStatus() {
        // Tree mode: the tree panel and the tree unit row are shown; the summary, the stone panel
        // and the free unit row are hidden.
        et_summary.setVisibility(View.GONE);
        ll_stone_choose.setVisibility(View.GONE);
        ll_trees_choose.setVisibility(View.VISIBLE);
        ll_unit.setVisibility(View.GONE);
        ll_trees_uint.setVisibility(View.VISIBLE);
        ll_trees_uint.setBackgroundResource(R.drawable.bg_white_xml);
        et_name.requestFocus();
    }

    /**
     * 设置石材状态
     */
    private void setunStoneStatus() {
        // Stone mode keeps the free unit field but hides the summary and the tree rows.
        ll_stone_choose.setVisibility(View.VISIBLE);
        ll_trees_choose.setVisibility(View.GONE);
        et_summary.setVisibility(View.GONE);
        ll_unit.setVisibility(View.VISIBLE);
        ll_trees_uint.setVisibility(View.GONE);
        et_name.requestFocus();
    }

    /**
     * 选择分类或者选取照片后返回的回调
     *
     * @param requestCode 请求代码
     * @param resultCode  返回代码，RESULT_OK 时才处理
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including cancelled picks.
        if (resultCode == RESULT_OK) {
            // 监听从哪一个Activity返回的
            switch (requestCode) {
                case 1001:// 拍照或相册获得的照片
                case 1002:
                    // FileHelper.doPhoto receives the handler. The handler's case 13 is where
                    // image paths become thumbnails.
                    FileHelper.doPhoto(requestCode, data, handler);
                    break;
                case MATERIAL_FICATION://选择分类id
                    // The returned list replaces listMater, so the next picker launch starts from
                    // this choice. The id prefix of its first entry picks the mode, as in initUI.
                    listMater = (List<HttpObject>) data.getExtras().get("args_list");
                    if (listMater != null && listMater.size() > 0) {
                        materialTypeID = listMater.get(0).id;
                        String materNmae = listMater.get(0).getFullNameByType(EnumUtil.ObjectType.Material);
                        tv_theMain.setText(materNmae);
                        if (listMater.get(0).id.startsWith("0400")) {
                            setunTreesStatus();
                            offerTyoe = 1;
                        } else if (listMater.get(0).id.startsWith("0303")) {
                            setunStoneStatus();
                            offerTyoe = 2;
                        } else {
                            offerTyoe = 0;
                            setStatus();
                        }
                    }
                // The category case has no break and falls into default, which only breaks.
                default:
                    break;
            }
        }
    }

    /**
     * Server image ids marked for deletion. deleteImg fills the list and upMarketInfo sends it.
     */
    private List<String> imgID = new ArrayList<String>();
    final int QUERY_MARK_DECOD;
    final int MS_ENUM_CODE;
    /**
     * dispatchMessage is overridden, so every message is handled here directly. Progress is always
     * dismissed, and the loading indicator is cancelled for every what except 105 and 106.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setProgerssDismiss();
            if (msg.what != 105 && msg.what != 106) {
                cancelLoading();
            }
            switch (msg.what) {
                case 98:// 常量数据
                    HttpResultDomainMSEnum emu = (HttpResultDomainMSEnum) msg.obj;
                    if (HttpResultTool.checkErrors(ct, emu)) {
                        // Stored on the shared user object so that chooseLoaded and later initUI
                        // runs find the lists and skip the request.
                        HMApp.USER.choose = emu.data;
                    }
                    break;
                case 13:// 图片处理完成
                    if (msg.obj == null) {
                        showToast("图片处理失败");
                        break;
                    }
                    // A list of paths gets view ids from 0 upward by position. A single path uses
                    // IMG_ID, which is then incremented.
                    if (msg.obj instanceof List) {
                        ArrayList<String> list = (ArrayList<String>) msg.obj;
                        for (int i = 0; i < list.size(); i++) {
                            addImg(list.get(i), i);
                            imgUpPath.add(list.get(i));
                        }
                    } else {
                        addImg((String) msg.obj, IMG_ID);
                        imgUpPath.add((String) msg.obj);
                        IMG_ID++;
                    }
                    // At three photos the add button is hidden and IMG_ID restarts at 0.
                    if (imgUpPath.size() >= 3) {
                        iv_add.setVisibility(View.GONE);
                        IMG_ID = 0;
                    }
                    break;
                case 104:// 上传供求信息
                    HttpResultDomain resultData = (HttpResultDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, resultData)) {
                        showTips(R.drawable.tips_success, resultData.message);
                        FileUtils.destroyTakePhto();
                        // After a delay of 1500, the list screen opens and this screen finishes.
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent inProvide = new Intent(ct, BusinessPersonProvideActivity.class);
                                // The counts reach the list screen through static fields and are
                                // copied before marketCount is incremented.
                                BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount;
                                BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount;
                                inProvide.putExtra("args_title", "我的供求");
                                inProvide.putExtra("args_id",
                                        HMApp.USER.personalId);
                                IntentTool.startActivity(ct, inProvide);
                                HMApp.USER.marketCount++;
                                finish(500);
                            }
                        }, 1500);
                    }
                    break;
                case 678:// 查看供求的
                    HttpQueryDetailDomain obj = (HttpQueryDetailDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, obj)) {
                        setMarketInfo(obj.data);
                        // dataMarket is set after the form is filled. deleteImg reads it to map a
                        // URL to a server image id.
                        dataMarket = obj.data;
                    }
                    break;
                default:
                    // Any other what value goes to checkError.
                    checkError(msg);
                    break;

            }
        }
    };


    /**
     * Focus listener for one field. It keeps the divider found in initUI and passes it to
     * hitCkeck.
     */
    class Focus implements View.OnFocusChangeListener {
        View line;

        public Focus(View line) {
            this.line = line;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            hitCkeck(v, line, hasFocus);
        }

    }

    /**
     * Tree spec holder that treesJson fills and turns into the formatSummary string with
     * GsonUtil.toJson.
     */
    public class TreesInfo {
        public String meter;
        public String basal;
        public String chest;
        public String breadth;
        public String height;
    }

    /**
     * Stone spec holder that tonesJson fills and turns into the formatSummary string with
     * GsonUtil.toJson.
     */
    public class StoneInfo {
        public String level;
        public String place;
        public String thickness;
        public String color;
        public String face;
    }

    /**
     * 0xF3 is 243. It is the request code sent with the MaterialActivity launch and matched in
     * onActivityResult.
     */
    private static final int MATERIAL_FICATION = 0xF3;// 选择新的产品分类请求代码

}
