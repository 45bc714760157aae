// Stand-in for the IM demo's chat screen: shows the text messages with one contact ("recipients") and sends new ones.
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrizo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.storage.MessageStore;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Extras: "recipients" the contact's account id (required); "contact_user", "contact_head" and
 * "contact_position" describe the contact when it is not stored yet; "contact_message" is put in
 * the input box as a draft.
 */
public class ChattingActivity extends Activity {

	private String recipients;
	private EditText im_input;
	private ListView im_msg_list;
	private final List<MessageStore.Message> messages = new ArrayList<MessageStore.Message>();
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recipients = getIntent().getStringExtra("recipients");
		if (TextUtils.isEmpty(recipients)) {
			finish();
			return;
		}
		setContentView(R.layout.im_chatting);
		String name = getIntent().getStringExtra("contact_user");
		String position = getIntent().getStringExtra("contact_position");
		if (!TextUtils.isEmpty(name)) {
			ContactSqlManager.insertContactIgnore(new ECContacts(new ClientUser(recipients, name,
					getIntent().getStringExtra("contact_head"), position)));
		}
		ECContacts contact = ContactSqlManager.getContact(recipients);
		if (TextUtils.isEmpty(name)) {
			name = contact == null || TextUtils.isEmpty(contact.getNickname()) ? recipients : contact.getNickname();
		}
		if (TextUtils.isEmpty(position) && contact != null) {
			position = contact.getPosition();
		}
		((TextView) findViewById(R.id.im_chat_title)).setText(name);
		TextView tv_position = (TextView) findViewById(R.id.im_chat_position);
		tv_position.setText(position);
		tv_position.setVisibility(TextUtils.isEmpty(position) ? View.GONE : View.VISIBLE);

		im_input = (EditText) findViewById(R.id.im_input);
		String draft = getIntent().getStringExtra("contact_message");
		if (!TextUtils.isEmpty(draft)) {
			im_input.setText(draft);
		}
		im_msg_list = (ListView) findViewById(R.id.im_msg_list);
		im_msg_list.setAdapter(adapter);
		findViewById(R.id.im_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	private String me() {
		ClientUser user = CCPAppManager.getClientUser();
		return user == null ? null : user.getUserId();
	}

	private void send() {
		String text = im_input.getText().toString();
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		if (!SDKCoreHelper.isConnected()) {
			Toast.makeText(this, R.string.im_not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		MessageStore.send(me(), recipients, text);
		im_input.setText("");
		reload();
	}

	private void reload() {
		messages.clear();
		if (me() != null) {
			messages.addAll(MessageStore.chat(me(), recipients));
		}
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			im_msg_list.setSelection(messages.size() - 1);
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView bubble;
			if (convertView == null) {
				FrameLayout row = new FrameLayout(ChattingActivity.this);
				int pad = (int) (8 * getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad / 2, pad, pad / 2);
				bubble = new TextView(ChattingActivity.this);
				bubble.setPadding(pad, pad, pad, pad);
				bubble.setTextSize(15);
				row.addView(bubble);
				convertView = row;
			} else {
				bubble = (TextView) ((FrameLayout) convertView).getChildAt(0);
			}
			MessageStore.Message m = messages.get(position);
			boolean mine = m.from.equals(me());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, mine ? Gravity.RIGHT : Gravity.LEFT);
			bubble.setLayoutParams(lp);
			bubble.setBackgroundColor(getResources().getColor(mine ? R.color.im_bubble_me : R.color.im_bubble_other));
			bubble.setText(m.text);
			return convertView;
		}
	}
}
