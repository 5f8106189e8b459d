package com.obvovan.yckx.activity;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.mime.MessageJobsTest;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.util.UIHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** Chat with a user through the IM stand-in, pictures in a chat, and the IM photo viewer they open. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * A fresh folder for each test, which holds the generated picture.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Connects to IM as HomeActivity does for the logged-in user: its token from the server, then its name. */
	static void connect(String login) throws Exception {
		final UserInfo user = MessageJobsTest.user(login);
		String reply = TestServer.call("GET", "/im/token", null, user.getToken());
		final boolean[] connected = new boolean[1];
		// The regex keeps only the token value, so {"token":"abc","x":1} gives abc. If the reply
		// has no token field, replaceAll returns the reply unchanged.
		RongIM.connect(reply.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"), new RongIMClient.ConnectCallback() {
			public void onTokenIncorrect() {
			}

			public void onSuccess(String userId) {
				// Only a connection as the server's user counts, so connecting as anyone else
				// leaves waitFor polling until it times out.
				connected[0] = user.getId().equals(userId);
			}

			public void onError(RongIMClient.ErrorCode e) {
			}
		});
		// Attaches the sender's info to outgoing messages, which the receiving side needs to show
		// the sender's name.
		RongIM.getInstance().setMessageAttachedUserInfo(true);
		RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(user.getId(), user.getNickname(), null));
		// waitFor idles the main looper between polls, which lets the connect callback run.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return connected[0];
			}
		});
	}

	static ConversationActivity chat(final String userId, final String title) {
		final TestServer.Host host = TestServer.host();
		// launch runs ConversationActivity's own launch from the host, checks that the started
		// intent targets ConversationActivity, and builds that screen through setup.
		return TestServer.launch(host, new Runnable() {
			public void run() {
				ConversationActivity.launch(host, userId, title);
			}
		}, ConversationActivity.class);
	}

	static String row(ListView list, int position, int id) {
		// Builds a new row with a null convertView, so the value read doesn't depend on which rows
		// are on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly: an extra row fails the condition just as a missing
				// one does.
				return list.getAdapter().getCount() == count;
			}
		};
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares against the latest toast only, so an earlier toast with this text does
				// not satisfy it.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static void send(ConversationActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.tv_send).performClick();
	}

	@Test
	public void chatIsTitledWithTheNameAndShowsASentMessage() throws Exception {
		String other = MessageJobsTest.user(MessageJobsTest.login("13955550012")).getId();
		connect(MessageJobsTest.login("13955550011"));
		ConversationActivity chat = chat(other, "老王");
		// The title comes from the launch argument, not from the server.
		assertEquals("老王", ((TextView) chat.findViewById(R.id.centerTitle)).getText().toString());

		send(chat, "你好");
		ListView list = (ListView) chat.findViewById(R.id.listview);
		waitFor(rows(list, 1));
		assertEquals("你好", row(list, 0, R.id.tv_content));
		assertEquals("13955550011", row(list, 0, R.id.tv_name));
		// A sent message clears the input.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
	}

	@Test
	public void theOtherUserSeesTheMessageUnderTheSendersName() throws Exception {
		String loginA = MessageJobsTest.login("13955550013");
		String loginB = MessageJobsTest.login("13955550014");
		connect(loginA);
		ConversationActivity chatA = chat(MessageJobsTest.user(loginB).getId(), "B");
		send(chatA, "在吗");
		// Waits for A's message to be in the list before B connects in the same IM client.
		waitFor(rows((ListView) chatA.findViewById(R.id.listview), 1));

		connect(loginB);
		ListView list = (ListView) chat(MessageJobsTest.user(loginA).getId(), "A").findViewById(R.id.listview);
		waitFor(rows(list, 1));
		assertEquals("在吗", row(list, 0, R.id.tv_content));
		assertEquals("13955550013", row(list, 0, R.id.tv_name));
	}

	@Test
	public void withoutAConnectionNothingIsSent() throws Exception {
		// Logs out so the chat opens without any IM connection. The target id "1" is never used
		// for delivery.
		RongIM.getInstance().logout();
		ConversationActivity chat = chat("1", "老王");
		// Opening the chat while disconnected shows a toast.
		waitFor(toast("未连接到聊天服务"));
		send(chat, "你好");
		waitFor(toast("发送失败"));
		// A message that failed to send adds no row.
		assertEquals(0, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());
	}

	static IMPhotoActivity photo(Uri photo) {
		// The same Uri is used as both the photo and the thumbnail.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMPhotoActivity.class);
		intent.putExtra("photo", photo);
		intent.putExtra("thumbnail", photo);
		return Robolectric.buildActivity(IMPhotoActivity.class, intent).setup().get();
	}

	@Test
	public void aPictureSentInAChatOpensInTheOtherUsersViewerAndIsSaved() throws Exception {
		String loginA = MessageJobsTest.login("13955550015");
		String loginB = MessageJobsTest.login("13955550016");
		// One 64 by 64 picture is written to the temporary folder. Its bytes are compared with the
		// saved copy at the end.
		String picture = MediaImages.pictures(dir.getRoot(), 64, 64, "car.jpg").get(0);
		// Stores A as the logged-in user, as a phone would have it.
		UIHelper.saveUser(TestServer.host(), loginA);
		connect(loginA);
		ConversationActivity chatA = chat(MessageJobsTest.user(loginB).getId(), "B");
		chatA.findViewById(R.id.tv_picture).performClick();
		MediaImages.pick(chatA, 0);
		waitFor(rows((ListView) chatA.findViewById(R.id.listview), 1));

		// B opens the app on another phone: the 消息 tab lists the chat, a picture its latest message
		RongIM.getInstance().logout();
		UIHelper.saveUser(TestServer.host(), loginB);
		HomeActivity home = Home.start(HomeJobsTest.FIX);
		// The message badge counts the one unread picture message.
		waitFor(() -> "1".equals(home.tv_message_count.getText().toString()));
		((RadioButton) home.findViewById(R.id.rb_message)).setChecked(true);
		ListView chats = (ListView) home.findViewById(R.id.lv_conversation);
		waitFor(rows(chats, 1));
		// The chat list shows a picture message as the text [图片].
		assertEquals("[图片]", row(chats, 0, R.id.tv_content));
		chats.performItemClick(null, 0, 0);
		// Builds the screen that tapping the chat started, from the same intent.
		ConversationActivity chatB = Robolectric.buildActivity(ConversationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) chatB.findViewById(R.id.listview);
		waitFor(rows(list, 1));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_picture).getVisibility());
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(chatB).getNextStartedActivity();
		assertTrue(open.getParcelableExtra("photo").toString().startsWith(System.getProperty(Config.LOCAL_SERVER) + "/img/"));
		IMPhotoActivity viewer = Robolectric.buildActivity(IMPhotoActivity.class, open).setup().get();
		// mDownloaded is set once the viewer has fetched the image.
		waitFor(() -> viewer.mDownloaded != null);
		assertNotNull(((ImageView) viewer.mPhotoFragment.getView()).getDrawable());
		viewer.findViewById(R.id.iv_down).performClick();
		assertEquals("文件保存成功", ShadowToast.getTextOfLatestToast());
		// The copy is saved under external storage at RongCloud/Image/, named after the downloaded
		// file with .jpg added. Equal bytes show that the upload, the download and the save all
		// kept the picture unchanged.
		File saved = new File(Environment.getExternalStorageDirectory(), "RongCloud/Image/" + new File(viewer.mDownloaded.getPath()).getName() + ".jpg");
		assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aPhotoThatCannotBeHadIsNotSaved() throws Exception {
		TestServer.get();
		IMPhotoActivity a = photo(Uri.parse(System.getProperty(Config.LOCAL_SERVER) + "/img/none.jpg"));
		// There is nothing to poll for, so the test sleeps for the fetch to fail and then runs any
		// pending main-thread work.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.iv_down).performClick();
		// Not even a failure toast is shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
