// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud IM's kit (io.rong.imkit, not on Maven Central). Makes the calls to the
 * in-process store (RongIMClient) on one worker thread and answers on the main thread. It keeps
 * the current user's info and attaches it to sent messages when asked, names other senders
 * through the app's UserInfoProvider (only ever on the worker thread, as the app's provider waits
 * for a network reply), and tells the unread listener the count each time it may have changed.
 * The chat screen is the app's own (ConversationActivity).
 */
public class RongIM {
	private static final RongIM instance = new RongIM();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "RongIM");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static volatile UserInfoProvider userInfoProvider;
	private static volatile boolean cacheUserInfo;
	/** Provider answers, when cached; used on the worker thread only. */
	private static final Map<String, UserInfo> userInfos = new HashMap<String, UserInfo>();
	private static final Map<ConversationType, InputProvider.ExtendProvider[]> extensions = new HashMap<ConversationType, InputProvider.ExtendProvider[]>();
	private volatile boolean attachUserInfo;
	private volatile UserInfo currentUserInfo;
	private volatile OnReceiveUnreadCountChangedListener unreadListener;
	private volatile ConversationType[] unreadTypes;

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		worker.execute(new Runnable() {
			public void run() {
				final String userId = RongIMClient.getInstance().connect(token);
				post(new Runnable() {
					public void run() {
						if (userId == null) {
							callback.onTokenIncorrect();
						} else {
							callback.onSuccess(userId);
						}
					}
				});
				instance.unreadChanged();
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static synchronized void resetInputExtensionProvider(ConversationType type, InputProvider.ExtendProvider[] providers) {
		extensions.put(type, providers);
	}

	public void setMessageAttachedUserInfo(boolean attach) {
		attachUserInfo = attach;
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	/** The listener hears the unread count of these types now and at each change. */
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, ConversationType... types) {
		unreadTypes = types;
		unreadListener = listener;
		worker.execute(new Runnable() {
			public void run() {
				unreadChanged();
			}
		});
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void logout() {
		worker.execute(new Runnable() {
			public void run() {
				RongIMClient.getInstance().logout();
			}
		});
	}

	/** The last count messages with targetId, oldest first, each with its sender's info where known. */
	public void getLatestMessages(final ConversationType type, final String targetId, final int count,
			final RongIMClient.ResultCallback<List<Message>> callback) {
		worker.execute(new Runnable() {
			public void run() {
				List<Message> messages = RongIMClient.getInstance().getLatestMessages(type, targetId, count);
				for (int i = 0; messages != null && i < messages.size(); i++) {
					MessageContent content = messages.get(i).getContent();
					if (content.getUserInfo() == null) {
						content.setUserInfo(userInfo(messages.get(i).getSenderUserId()));
					}
				}
				answer(callback, messages);
			}
		});
	}

	/** The current user's conversations of these types, the latest first, each titled with the other user's name where known. */
	public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback, final ConversationType... types) {
		worker.execute(new Runnable() {
			public void run() {
				List<Conversation> conversations = RongIMClient.getInstance().getConversationList(types);
				for (int i = 0; conversations != null && i < conversations.size(); i++) {
					UserInfo info = userInfo(conversations.get(i).getTargetId());
					if (info != null) {
						conversations.get(i).setConversationTitle(info.getName());
					}
				}
				answer(callback, conversations);
			}
		});
	}

	public void sendMessage(final ConversationType type, final String targetId, final MessageContent content,
			final RongIMClient.ResultCallback<Message> callback) {
		worker.execute(new Runnable() {
			public void run() {
				if (attachUserInfo) {
					content.setUserInfo(currentUserInfo);
				}
				answer(callback, RongIMClient.getInstance().sendMessage(type, targetId, content));
			}
		});
	}

	/** The conversation has been read: the unread listener hears the new count. */
	public void clearMessagesUnreadStatus(final ConversationType type, final String targetId) {
		worker.execute(new Runnable() {
			public void run() {
				RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
				unreadChanged();
			}
		});
	}

	/** On the worker thread. */
	private static UserInfo userInfo(String userId) {
		UserInfo userInfo = userInfos.get(userId);
		UserInfoProvider provider = userInfoProvider;
		if (userInfo == null && provider != null) {
			userInfo = provider.getUserInfo(userId);
			if (cacheUserInfo && userInfo != null) {
				userInfos.put(userId, userInfo);
			}
		}
		return userInfo;
	}

	/** On the worker thread. */
	private void unreadChanged() {
		final OnReceiveUnreadCountChangedListener listener = unreadListener;
		if (listener != null) {
			final int count = RongIMClient.getInstance().getUnreadCount(unreadTypes);
			post(new Runnable() {
				public void run() {
					listener.onMessageIncreased(count);
				}
			});
		}
	}

	private static <T> void answer(final RongIMClient.ResultCallback<T> callback, final T result) {
		post(new Runnable() {
			public void run() {
				if (result == null) {
					callback.onError(RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
