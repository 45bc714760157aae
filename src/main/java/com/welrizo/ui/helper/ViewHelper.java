/*
 * Static view utilities: sizing a ListView so all its rows show, checking a text field for blank
 * input, and styling a label from an authentication state code.
 */
package com.welrizo.ui.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrizo.R;

public class ViewHelper {
	
	public static void setListViewHeight(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (listAdapter != null) {
			// Each row view is created fresh by the adapter and measured with unspecified width
			// and height.
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// height最后得到整个ListView完整显示需要的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Sums row heights plus dividers between rows; for example, three 40px rows with a 1px
			// divider give 120 + 2 = 122.
			int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			// Both the minimum height and the layout height are set; getLayoutParams must return
			// non-null, so the list needs layout params already.
			listView.setMinimumHeight(height);
			params.height = height;
			listView.setLayoutParams(params);
		}
	}

	public static boolean isEmpty(TextView tv) {
		// Whitespace-only text counts as empty because it is trimmed first.
		return TextUtils.isEmpty(tv.getText().toString().trim());
	}

	/**
	 * 根据用户认证状态设置TextView文字颜色和内容
	 * 
	 * @param ct
	 * @param tv
	 * @param auth
	 */
	public static void setTextViewStyleByAuthState(Context ct, TextView tv, int auth) {
		// Any auth value other than 1 to 3 gets grey with the pending-review label; 1 means under
		// review, 2 means not approved, and 3 means verified.
		int color = R.color.grey1;
		String label = "待审核";
		switch (auth) {
		case 1:
			color = R.color.blue1;
			label = "审核中";
			break;
		case 2:
			color = R.color.red_text2;
			label = "未通过";
			break;
		case 3:
			color = R.color.grenn1;
			label = "已认证";
			break;
		default:
			break;
		}
		tv.setTextColor(ct.getResources().getColor(color));
		tv.setText(label);

	}

}
