/*
 * Wraps a Dialog pinned to the bottom-left corner at full screen width. The constructor only reads
 * display metrics; builder() inflates the layout and creates the Dialog, so it must run before
 * setTitle, setOnDismiss or show, which use what it made. addSheetItem only records items, and the
 * rows are made, and made again, on every show().
 */
package com.hm.app.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hm.app.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that slides up from the bottom edge, with a cancel button under it. Build it
 * with builder(), add items, then show(). Items are numbered from 1 in the order they were added,
 * and that number is what the listener receives.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	/**
	 * Null until the first addSheetItem call; insertion order gives each item its number.
	 */
	private List<SheetItem> sheetItemList;
	private DisplayMetrics display;

	public ActionSheetDialog(Context context) {
		this.context = context;
		display = context.getResources().getDisplayMetrics();
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// The sheet spans the whole width of the screen.
		view.setMinimumWidth(display.widthPixels);
		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the sheet without calling any item listener.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Gravity LEFT|BOTTOM with x and y at 0 puts the window's bottom-left corner on the
		// screen's, and the width matches the screen, so the sheet spans the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = display.widthPixels;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// setSheetItems reads this visibility to decide whether the first item gets a dividing
		// line above it.
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setOnDismiss(OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	/**
	 * @param strItem 条目名称
	 * @param color   条目字体颜色，默认蓝色
	 * @param listener 点击回调，参数是条目的序号，从1开始
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Builds the item rows. The title, when shown, is parted from the first item by a line, and
	 * so is every item from the next. More than seven items scroll inside half the screen.
	 */
	private void setSheetItems() {
		// Clearing first keeps rows from doubling when show() is called more than once on the same
		// sheet.
		lLayout_content.removeAllViews();
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		int size = sheetItemList.size();
		// With seven or fewer items the scroll view keeps its height from the layout; above that
		// it is capped at half the screen, e.g. 960 pixels on a 1920-pixel-high display.
		if (size > 7) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
			params.height = display.heightPixels / 2;
			sLayout_content.setLayoutParams(params);
		}
		// Every row is 45dp high and every divider 1 pixel, whatever the density.
		int itemHeight = dip2px(45);
		for (int i = 1; i <= size; i++) {
			// The index is copied into a final local so each click listener reports its own
			// 1-based number, not the loop's last value.
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			if (i > 1 || txt_title.getVisibility() == View.VISIBLE) {
				View line = new View(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.alertdialog_line));
				lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			// A null color falls back to blue.
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(context.getResources().getColor(color.getColorId()));
			// The choice is reported before the sheet closes, so a dismiss listener already
			// sees what the choice changed.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	public void show() {
		// Rows are built just before showing, so items added after an earlier show() appear the
		// next time.
		setSheetItems();
		dialog.show();
	}

	private int dip2px(float dp) {
		// Same rounding as ViewTool.dip2px, using the metrics read in the constructor: 45dp at
		// density 3 gives 135 pixels.
		return (int) (dp * display.density + 0.5f);
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

		private int colorId;

		SheetItemColor(int colorId) {
			this.colorId = colorId;
		}

		public int getColorId() {
			return colorId;
		}
	}
}
