/*
 * Shows a contacts hub whose search icon and six rows each open another activity. setUI clears
 * three count labels and makes this fragment the click listener for the icon and the rows. onClick
 * then builds one Intent for the clicked view, fills in the extras the target screen reads, and
 * starts it through IntentTool with the fragment's context ct.
 */
package com.welrizo.ui.activity.supplier;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.personal.attention.AttentionPersonalActivity;
import com.welrizo.ui.activity.search.SearchActivity;

public class RenMaiFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.iv_search)
    ImageView iv_search;
    @ViewInject(R.id.ed_comment)
    EditText ed_comment;
    @ViewInject(R.id.layout_newrenmai)
    RelativeLayout layout_newrenmai;
    @ViewInject(R.id.layout_interest)
    RelativeLayout layout_interest;

    @ViewInject(R.id.layout_friend)
    RelativeLayout layout_friend;
    @ViewInject(R.id.layout_watch)
    RelativeLayout layout_watch;
    @ViewInject(R.id.layout_follow)
    RelativeLayout layout_follow;
    @ViewInject(R.id.layout_more)
    RelativeLayout layout_more;

    /**
     * These labels are static and public, so all instances of the fragment share whichever views
     * were injected last, and other classes can write to them; setUI blanks three of them.
     */
    @ViewInject(R.id.tv_newrenmai)
    public static TextView tv_newrenmai;
    @ViewInject(R.id.tv_interest)
    public static TextView tv_interest;
    @ViewInject(R.id.tv_my_friend_count)
    public static TextView tv_my_friend_count;
    @ViewInject(R.id.tv_my_watch_count)
    public static TextView tv_my_watch_count;
    @ViewInject(R.id.tv_my_follow_count)
    public static TextView tv_my_follow_count;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // a container.
        return inflater.inflate(R.layout.frg_renmai_main, null);
    }

    @Override
    protected void setUI() {

        // The three count labels start empty each time the UI is set up, and stay blank until
        // something else sets them.
        tv_my_friend_count.setText("");
        tv_my_watch_count.setText("");
        tv_my_follow_count.setText("");

        iv_search.setOnClickListener(this);
        layout_newrenmai.setOnClickListener(this);
        layout_interest.setOnClickListener(this);
        layout_friend.setOnClickListener(this);
        layout_watch.setOnClickListener(this);
        layout_follow.setOnClickListener(this);
        layout_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view not handled below, and the null check at the end then skips
        // starting an activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_search:
                intent = new Intent(ct,SearchActivity.class);
                // The trimmed search text is copied into the Intent as a String before the box is
                // cleared, so clearing it does not change the query sent; an empty box sends an
                // empty key.
                intent.putExtra("key", ed_comment.getText().toString().trim());
                intent.putExtra("type", 2);
                ed_comment.setText("");
                break;
            // This row and the interest row open the same list screen with the same URL and
            // showType; only the title and args_type differ ("3" here, "6" for the interest row).
            case R.id.layout_newrenmai:
                intent = new Intent(ct, SupplierListActivity.class);
                intent.putExtra("args_title", "新增用户");
                intent.putExtra("args_type", "3");
                intent.putExtra("args_url", HttpServicePath.QUERY_LAST);
                intent.putExtra("showType", 1);
                break;
            case R.id.layout_interest:
                intent = new Intent(ct, SupplierListActivity.class);
                intent.putExtra("args_title", "猜你感兴趣的人");
                intent.putExtra("args_type", "6");
                intent.putExtra("args_url", HttpServicePath.QUERY_LAST);
                intent.putExtra("showType", 1);
                break;
            // The friend, watch and follow rows share AttentionPersonalActivity and differ only in
            // title and args_query_type: "2", "1" and "3" respectively.
            case R.id.layout_friend:
                intent = new Intent(ct,AttentionPersonalActivity.class);
                intent.putExtra("args_title", "我的好友");
                intent.putExtra("args_query_type", "2");
                break;
            case R.id.layout_watch:
                intent = new Intent(ct,AttentionPersonalActivity.class);
                intent.putExtra("args_title", "关注的人");
                intent.putExtra("args_query_type", "1");
                break;
            case R.id.layout_follow:
                intent = new Intent(ct,AttentionPersonalActivity.class);
                intent.putExtra("args_title", "我的粉丝");
                intent.putExtra("args_query_type", "3");
                break;
            case R.id.layout_more:
                // Opens the list activity with no extras, so RenMaiListActivity falls back to its
                // defaults: args_type becomes "1" and no args_url reaches its fragment.
                intent = new Intent(ct,RenMaiListActivity.class);
                break;
            default:
                break;
        }
        if(intent != null)
            IntentTool.startActivity(ct, intent);
    }

}
