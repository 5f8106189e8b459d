// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imlib;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IM's client library (io.rong.imlib, not on Maven Central; the real one
 * needs native code, Rong's servers and an app key). The IM service and this phone's copy of it
 * are one in-process store: each user's conversations with their messages and unread counts. The
 * app's backend hands out tokens (GET /im/token) that are the Base64 of "userId@nonce"; connecting
 * with one makes that user the current one, and a message sent goes into both sides'
 * conversations, unread on the other side. Calls answer at once; io.rong.imkit.RongIM makes them
 * off the main thread.
 */
public class RongIMClient {
	private static final RongIMClient instance = new RongIMClient();
	/** Each user's conversations, by "TYPE:targetId". */
	private final Map<String, Map<String, Chat>> chats = new HashMap<String, Map<String, Chat>>();
	private String currentUserId;
	/** Counts messages, so that conversations can be ordered by their latest one. */
	private long sequence;

	public abstract static class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode e);
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode e);
	}

	public enum ErrorCode {
		/** Not connected. */
		RC_NET_CHANNEL_INVALID
	}

	private static class Chat {
		final List<Message> messages = new ArrayList<Message>();
		int unread;
		long latest;
	}

	public static RongIMClient getInstance() {
		return instance;
	}

	/** The user the token names becomes the current one; null when the token names none. */
	public synchronized String connect(String token) {
		try {
			String text = new String(Base64.decode(token, Base64.DEFAULT), "UTF-8");
			currentUserId = text.indexOf('@') > 0 ? text.substring(0, text.indexOf('@')) : null;
		} catch (Exception e) {
			currentUserId = null;
		}
		return currentUserId;
	}

	public synchronized void logout() {
		currentUserId = null;
	}

	/** The last count messages with targetId, oldest first; null when not connected. */
	public synchronized List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
		if (currentUserId == null) {
			return null;
		}
		List<Message> messages = chat(currentUserId, type, targetId).messages;
		return new ArrayList<Message>(messages.subList(Math.max(0, messages.size() - count), messages.size()));
	}

	/** From the current user to targetId; null when not connected. */
	public synchronized Message sendMessage(ConversationType type, String targetId, MessageContent content) {
		if (currentUserId == null) {
			return null;
		}
		Message message = new Message(currentUserId, content);
		Chat mine = chat(currentUserId, type, targetId);
		mine.messages.add(message);
		mine.latest = ++sequence;
		Chat theirs = chat(targetId, type, currentUserId);
		theirs.messages.add(message);
		theirs.unread++;
		theirs.latest = sequence;
		return message;
	}

	public synchronized boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
		if (currentUserId == null) {
			return false;
		}
		chat(currentUserId, type, targetId).unread = 0;
		return true;
	}

	/** Drops the current user's conversations of these types, with their messages. */
	public synchronized boolean clearConversations(ConversationType... types) {
		if (currentUserId == null) {
			return false;
		}
		for (Iterator<String> keys = mine().keySet().iterator(); keys.hasNext(); ) {
			if (ofTypes(keys.next(), types)) {
				keys.remove();
			}
		}
		return true;
	}

	/** The current user's conversations of these types that hold messages, the latest first; null when not connected. */
	public synchronized List<Conversation> getConversationList(ConversationType... types) {
		if (currentUserId == null) {
			return null;
		}
		List<Map.Entry<String, Chat>> chats = new ArrayList<Map.Entry<String, Chat>>();
		for (Map.Entry<String, Chat> chat : mine().entrySet()) {
			if (ofTypes(chat.getKey(), types) && !chat.getValue().messages.isEmpty()) {
				chats.add(chat);
			}
		}
		Collections.sort(chats, new Comparator<Map.Entry<String, Chat>>() {
			public int compare(Map.Entry<String, Chat> a, Map.Entry<String, Chat> b) {
				return Long.compare(b.getValue().latest, a.getValue().latest);
			}
		});
		List<Conversation> list = new ArrayList<Conversation>();
		for (Map.Entry<String, Chat> chat : chats) {
			List<Message> messages = chat.getValue().messages;
			list.add(new Conversation(chat.getKey().split(":", 2)[1], chat.getValue().unread,
					messages.get(messages.size() - 1).getContent()));
		}
		return list;
	}

	/** The current user's unread messages in conversations of these types; 0 when not connected. */
	public synchronized int getUnreadCount(ConversationType... types) {
		int count = 0;
		if (currentUserId != null) {
			for (Map.Entry<String, Chat> chat : mine().entrySet()) {
				count += ofTypes(chat.getKey(), types) ? chat.getValue().unread : 0;
			}
		}
		return count;
	}

	private Map<String, Chat> mine() {
		return own(currentUserId);
	}

	private Map<String, Chat> own(String userId) {
		Map<String, Chat> own = chats.get(userId);
		if (own == null) {
			own = new LinkedHashMap<String, Chat>();
			chats.put(userId, own);
		}
		return own;
	}

	private Chat chat(String userId, ConversationType type, String targetId) {
		Chat chat = own(userId).get(type + ":" + targetId);
		if (chat == null) {
			chat = new Chat();
			own(userId).put(type + ":" + targetId, chat);
		}
		return chat;
	}

	private static boolean ofTypes(String key, ConversationType... types) {
		for (ConversationType type : types) {
			if (key.startsWith(type + ":")) {
				return true;
			}
		}
		return false;
	}
}
