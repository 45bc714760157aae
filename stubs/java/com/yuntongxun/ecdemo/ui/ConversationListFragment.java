// Stand-in for the IM demo's conversation list (the main tab's message page): the header the caller passes, then one row per contact with the latest text.
package com.yuntongxun.ecdemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.app.sdk.tool.INotificationHelper;
import com.welrizo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.storage.MessageStore;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationListFragment extends Fragment {

	/**
	 * The hosting activity hears of it whenever the list (and so the unread counts) is reloaded.
	 */
	public interface OnUpdateMsgUnreadCountsListener {
		void OnUpdateMsgUnreadCounts();
	}

	private LinearLayout mHeader;
	private boolean mConnected;
	private INotificationHelper mNotificationHelper;

	private TextView mStatus;
	private ListView mListView;
	private final List<MessageStore.Message> mData = new ArrayList<MessageStore.Message>();
	private final ConversationAdapter mAdapter = new ConversationAdapter();

	/** Used only when the system recreates the fragment. */
	public ConversationListFragment() {
	}

	/**
	 * @param header shown above the conversations
	 * @param connected whether the chat login has already succeeded
	 * @param notificationHelper kept for chat notifications; the stand-in service delivers none
	 */
	public ConversationListFragment(LinearLayout header, boolean connected, INotificationHelper notificationHelper) {
		mHeader = header;
		mConnected = connected;
		mNotificationHelper = notificationHelper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.im_conversation_list, container, false);
		if (mHeader != null) {
			if (mHeader.getParent() != null) {
				((ViewGroup) mHeader.getParent()).removeView(mHeader);
			}
			root.addView(mHeader, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mStatus = (TextView) root.findViewById(R.id.im_status);
		mListView = (ListView) root.findViewById(R.id.im_conversation_list);
		mListView.setEmptyView(root.findViewById(R.id.im_conversation_empty));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String peer = peerOf(mData.get(position));
				ECContacts contact = ContactSqlManager.getContact(peer);
				Intent intent = new Intent(getActivity(), ChattingActivity.class);
				intent.putExtra("recipients", peer);
				if (contact != null) {
					intent.putExtra("contact_user", contact.getNickname());
					intent.putExtra("contact_head", contact.getPortrait());
					intent.putExtra("contact_position", contact.getPosition());
				}
				startActivity(intent);
			}
		});
		refresh();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Called once the chat login succeeded; the view may not exist yet.
	 */
	public void connectSuccess() {
		mConnected = true;
		refresh();
	}

	private String me() {
		return CCPAppManager.getClientUser() == null ? null : CCPAppManager.getClientUser().getUserId();
	}

	private String peerOf(MessageStore.Message m) {
		return m.peer(me());
	}

	private void refresh() {
		if (mListView == null) {
			return;
		}
		mStatus.setVisibility(mConnected ? View.GONE : View.VISIBLE);
		mData.clear();
		if (me() != null) {
			mData.addAll(MessageStore.conversations(me()));
		}
		mAdapter.notifyDataSetChanged();
		if (getActivity() instanceof OnUpdateMsgUnreadCountsListener) {
			((OnUpdateMsgUnreadCountsListener) getActivity()).OnUpdateMsgUnreadCounts();
		}
	}

	private class ConversationAdapter extends BaseAdapter {

		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_conversation_item, parent, false);
			}
			MessageStore.Message m = mData.get(position);
			String peer = peerOf(m);
			ECContacts contact = ContactSqlManager.getContact(peer);
			String name = contact == null || contact.getNickname() == null ? peer : contact.getNickname();
			int unread = MessageStore.unreadCount(me(), peer);
			((TextView) convertView.findViewById(R.id.im_name)).setText(name);
			((TextView) convertView.findViewById(R.id.im_unread)).setText(unread > 0 ? "(" + unread + ")" : "");
			((TextView) convertView.findViewById(R.id.im_time)).setText(format.format(new Date(m.time)));
			((TextView) convertView.findViewById(R.id.im_last_msg)).setText(m.text);
			return convertView;
		}
	}
}
