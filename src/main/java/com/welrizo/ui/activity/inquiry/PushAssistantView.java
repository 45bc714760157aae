/*
 * A row of three tappable timeline entries, inflated from push_assistant_item into this layout;
 * each entry has a time and info text, and two of them have an optional code label. The
 * constructor that takes listeners stores them and then calls init, which inflates the layout,
 * binds each listener to its row and looks up the text views. The setters only write into those
 * views, so init must have run first.
 */
package com.welrizo.ui.activity.inquiry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrizo.R;

public class PushAssistantView extends LinearLayout {
	private TextView tv_assistantTime, tv_pushFromTime, tv_pushToTime;// 时间线
	private TextView tv_assistantInfo, tv_pushToInfo, tv_pushFromInfo;// 线上的信息
	private LinearLayout ll_A_Ppush, ll_assistant;// 线条

	private TextView tv_pushToCode,tv_assistantCode;
	public LinearLayout ll_ReceivePush;
	public View.OnClickListener AssistantClick;
	public View.OnClickListener APpushClick;
	public View.OnClickListener ReceivePushClick;

	public PushAssistantView(Context context, OnClickListener receivePushClick, OnClickListener pushClick,
			OnClickListener assistantClick) {
		// Delegates to the attribute constructor, which inflates nothing. The listeners must be
		// assigned before init, because init hands their current values to the rows.
		this(context, null);
		ReceivePushClick = receivePushClick;
		APpushClick = pushClick;
		AssistantClick = assistantClick;
		init();
	}

	public PushAssistantView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void init() {
		// Inflating with this as the root attaches the item's views directly under this layout, so
		// later findViewById calls search the same tree.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.push_assistant_item, this);
		ll_ReceivePush = (LinearLayout) v.findViewById(R.id.ll_ReceivePush);
		ll_A_Ppush = (LinearLayout) v.findViewById(R.id.ll_A_Ppush);
		ll_assistant = (LinearLayout) v.findViewById(R.id.ll_assistant);
		ll_ReceivePush.setOnClickListener(ReceivePushClick);
		ll_A_Ppush.setOnClickListener(APpushClick);
		ll_assistant.setOnClickListener(AssistantClick);
		tv_assistantTime = (TextView) findViewById(R.id.tv_assistantTime);
		tv_pushFromTime = (TextView) findViewById(R.id.tv_pushFromTime);
		tv_pushToTime = (TextView) findViewById(R.id.tv_pushToTime);

		tv_assistantInfo = (TextView) findViewById(R.id.tv_assistantInfo);
		tv_pushToInfo = (TextView) findViewById(R.id.tv_pushToInfo);
		tv_pushFromInfo = (TextView) findViewById(R.id.tv_pushFromInfo);

		tv_assistantCode=(TextView)findViewById(R.id.tv_assistantCode);
		tv_pushToCode=(TextView)findViewById(R.id.tv_pushToCode);
	}

	public void setAssistantTime(String tt) {
		tv_assistantTime.setText(tt);
	}

	public void setPushFromTime(String tt) {
		tv_pushFromTime.setText(tt);
	}

	public void setPushToTime(String tt) {
		tv_pushToTime.setText(tt);
	}

	public void setAssistantInfo(String tt) {
		tv_assistantInfo.setText(tt);
	}

	public void setPushToInfo(String tt) {
		tv_pushToInfo.setText(tt);
	}

	public void setPushFromInfo(String tt) {
		tv_pushFromInfo.setText(tt);
	}

	public void setAssistantCode(String tt) {
		// Passing text shows the code label; the overload without arguments hides the label and
		// frees its space with GONE.
		tv_assistantCode.setVisibility(View.VISIBLE);
		tv_assistantCode.setText(tt);
	}
	public void setAssistantCode() {
		tv_assistantCode.setVisibility(View.GONE);
	}

	public void setPushToCode(String tt) {
		tv_pushToCode.setVisibility(View.VISIBLE);
		tv_pushToCode.setText(tt);
	}
	public void setPushToCode() {
		tv_pushToCode.setVisibility(View.GONE);
	}
	
}
