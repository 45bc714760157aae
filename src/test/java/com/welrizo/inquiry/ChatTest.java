/*
 * Tests the chat part of the messages tab: the IM login when the main tab starts, the conversation
 * list under the push headers, and sending text in a chat. The other side's message is put
 * straight into MessageStore before start, so the row and its unread mark come from the store. The
 * test then checks that the sent text reaches the store on the other side and that opening the
 * chat clears the unread count.
 */
package com.welrizo.inquiry;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.row;
import static com.welrizo.Screen.seen;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welrizo.R;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.yuntongxun.ecdemo.storage.MessageStore;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import org.junit.Test;

import java.util.List;

import standin.UserRecord;

/** Job 6: the IM login at the main tab, the conversation list under the push header, a chat. */
public class ChatTest extends InquiryTestCase {

	@Test
	public void messagesTabListsTheConversationAndTheChatSendsText() {
		UserRecord other = user("13900000061", "韩经理", "310100115", "301");
		UserRecord me = user("13900000062", "杨采购", "110100105", "202");
		// Logs out first, so the connection awaited after start comes from the main tab's own
		// login.
		SDKCoreHelper.logout(false);
		// the other side's phone writes first
		MessageStore.send(other.mobile, me.mobile, "你好，还有货吗？");

		MainTabActivity main = start(me);
		waitUntil("IM login", SDKCoreHelper::isConnected);
		click(main, R.id.rb_4th);
		View tab = main.findViewById(R.id.im_conversation_root);
		for (String header : new String[] { "收到的推送", "发送的推送", "搜材通小助手" })
			seen(tab, header);
		// The status bar is hidden once the IM is connected.
		assertEquals(View.GONE, main.findViewById(R.id.im_status).getVisibility());
		View row = row(seen(tab, "你好，还有货吗？"));
		// One unread message from the other side shows as "(1)".
		assertEquals("(1)", text(row, R.id.im_unread));

		ListView conversations = (ListView) main.findViewById(R.id.im_conversation_list);
		// The click is given the row's own position, as a real tap would be.
		conversations.performItemClick(row, conversations.getPositionForView(row), 0);
		ChattingActivity chat = next(ChattingActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.im_msg_list);
		seen(messages, "你好，还有货吗？");
		((EditText) chat.findViewById(R.id.im_input)).setText("有的，欢迎来看");
		click(chat, R.id.im_send);
		seen(messages, "有的，欢迎来看");
		// The input is cleared after sending.
		assertEquals("", text(chat, R.id.im_input));
		List<MessageStore.Message> seenByOther = MessageStore.chat(other.mobile, me.mobile);
		assertEquals("有的，欢迎来看", seenByOther.get(seenByOther.size() - 1).text);
		// Opening the chat has marked the other side's message as read.
		assertTrue(MessageStore.unreadCount(me.mobile, other.mobile) == 0);
	}
}
