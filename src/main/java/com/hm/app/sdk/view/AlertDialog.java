/*
 * Wraps a Dialog whose layout holds a title, a message, a slot for a caller's view and a button
 * row. builder() must run first, because every setter uses the views and Dialog it creates. The
 * button setters only record text, listeners and two flags, and show() turns those flags into
 * visibilities just before the Dialog appears.
 */
package com.hm.app.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.sdk.R;

/**
 * A centred card with a title, a message or a caller's view, and up to two buttons. Build it with
 * builder(), set its parts, then show(). A button runs its listener and then closes the dialog. A
 * dialog with no button has no button row.
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private LinearLayout dialog_content_view;
	private View iv_alertdialog_line;
	private View dialog_button_group;
	private TextView btn_neg;
	private TextView btn_pos;
	private View img_line;
	/**
	 * Set by the button setters and never cleared, so a button that was set once stays shown on
	 * every later show().
	 */
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		dialog_content_view = (LinearLayout) view.findViewById(R.id.dialog_content_view);
		iv_alertdialog_line = view.findViewById(R.id.iv_alertdialog_line);
		dialog_button_group = view.findViewById(R.id.dialog_button_group);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		img_line = view.findViewById(R.id.img_line);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// 宽度为屏幕的85%
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setVisibility(View.VISIBLE);
		txt_msg.setText(msg);
		return this;
	}

	/**
	 * @param gravity 文字的对齐方式，如 Gravity.CENTER
	 */
	public AlertDialog setMsg(String msg, int gravity) {
		// Goes through setMsg(String) so the message is also made visible.
		setMsg(msg);
		txt_msg.setGravity(gravity);
		return this;
	}

	public AlertDialog setView(View view) {
		return setView(view, false);
	}

	/**
	 * Puts the caller's view in the body, under the title.
	 *
	 * @param outsideCancel true lets a touch outside the card close the dialog, for dialogs that
	 *                      are answered by a pick in the view rather than by a button
	 */
	public AlertDialog setView(View view, boolean outsideCancel) {
		// Any earlier view is removed, so only the last view passed is shown.
		dialog_content_view.removeAllViews();
		dialog_content_view.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog_content_view.setVisibility(View.VISIBLE);
		// A later setView call overrides the outsideCancel of an earlier one.
		dialog.setCanceledOnTouchOutside(outsideCancel);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setOnDismiss(OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes the button simply close the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Shows the buttons that were set: with both, a line parts them; with none, the row and the
	 * line above it are hidden.
	 */
	private void setLayout() {
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider between the buttons needs both of them.
		img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		// One visibility serves for the row and the line above it, and it also picks the bottom
		// padding: 10dp at density 2.0 is 20 pixels, otherwise 0.
		int buttons = showPosBtn || showNegBtn ? View.VISIBLE : View.GONE;
		dialog_button_group.setVisibility(buttons);
		iv_alertdialog_line.setVisibility(buttons);
		// Without buttons the card still keeps a margin under its body.
		lLayout_bg.setPadding(0, 0, 0, buttons == View.GONE ? (int) (10 * context.getResources().getDisplayMetrics().density) : 0);
	}

	public void show() {
		// Visibilities are recomputed on every show, so buttons set after an earlier show() take
		// effect the next time.
		setLayout();
		dialog.show();
	}

	public void dismiss() {
		// Closes the dialog without running any button listener; a listener from setOnDismiss
		// still runs.
		dialog.dismiss();
	}
}
