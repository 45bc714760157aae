// Stand-in for the IM service's message storage: text messages kept in memory for the app process.
package com.yuntongxun.ecdemo.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All accounts of the process share one list, so a message from A to B is in A's chat with B and,
 * once B logs in within the same process, in B's chat with A.
 */
public class MessageStore {

	public static class Message {
		public final String from;
		public final String to;
		public final String text;
		public final long time;
		boolean read;

		Message(String from, String to, String text, long time) {
			this.from = from;
			this.to = to;
			this.text = text;
			this.time = time;
		}

		/** The other party as seen by account me. */
		public String peer(String me) {
			return me.equals(from) ? to : from;
		}
	}

	private static final List<Message> messages = new ArrayList<Message>();

	public static synchronized Message send(String from, String to, String text) {
		Message m = new Message(from, to, text, System.currentTimeMillis());
		messages.add(m);
		return m;
	}

	/**
	 * The chat between me and peer, oldest first; messages to me are marked read.
	 */
	public static synchronized List<Message> chat(String me, String peer) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages) {
			if ((me.equals(m.from) && peer.equals(m.to)) || (peer.equals(m.from) && me.equals(m.to))) {
				if (me.equals(m.to)) {
					m.read = true;
				}
				list.add(m);
			}
		}
		return list;
	}

	/**
	 * The latest message with each peer of me, newest first.
	 */
	public static synchronized List<Message> conversations(String me) {
		Map<String, Message> latest = new LinkedHashMap<String, Message>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			if ((me.equals(m.from) || me.equals(m.to)) && !latest.containsKey(m.peer(me))) {
				latest.put(m.peer(me), m);
			}
		}
		return new ArrayList<Message>(latest.values());
	}

	public static synchronized int unreadCount(String me, String peer) {
		int n = 0;
		for (Message m : messages) {
			if (!m.read && me.equals(m.to) && (peer == null || peer.equals(m.from))) {
				n++;
			}
		}
		return n;
	}
}
