/*
 * Tests the comment screen reached from spot 101's details. Without a login it hands off to the
 * login screen. With a login it publishes, shares, and makes the details reload. Its input rules
 * limit the text, count down the characters left, and refuse empty text.
 */
package com.dortario.hktravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.CommentActivity;
import com.dortario.hktravel.ui.LoginActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends AccountCase {

	@Test
	public void withoutLoginTheCommentScreenOpensLoginWhichOnlyClosesAfterSignIn() {
		SpotDetailsActivity details = spot("101");
		CommentActivity comment = click(details, R.id.layComment);
		// Without a login, the comment screen finishes at once after starting the login screen.
		assertTrue(comment.isFinishing());
		LoginActivity login = Flow.follow(comment);
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(Flow.until(MyApplication::hasLogined));
		// Gives the login screen time to finish after the login state is set.
		Flow.pass(200);
		assertTrue(login.isFinishing());
		// Reached from the comment screen, the login screen closes without opening another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void publishingPostsTheCommentSharesItAndTheDetailsReloadWithIt() {
		logIn();
		SpotDetailsActivity details = spot("101");
		// The backend starts this spot with 2 comments, and the count must reach 3 after the post.
		assertTrue(text(details, R.id.comments).startsWith("2"));
		CommentActivity comment = click(details, R.id.layComment);
		((EditText) comment.findViewById(R.id.content)).setText("烟花很好看");
		((ToggleButton) comment.findViewById(R.id.btnShare)).setChecked(true);
		comment.findViewById(R.id.btnPublish).performClick();
		assertTrue(Flow.until(comment::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		// With the share toggle checked, exactly one message goes through WeiboShareSDK.
		assertEquals(1, WeiboShareSDK.sent.size());
		String shared = WeiboShareSDK.sent.get(0).multiMessage.textObject.text;
		assertTrue(shared, shared.contains("@香港迪士尼乐园") && shared.contains("[烟花很好看]"));

		// Hands the comment screen's result back to the details screen, as the host would when the
		// comment screen closes.
		shadowOf(details).receiveResult(comment.getIntent(), Activity.RESULT_OK, null);
		ListView comments = details.findViewById(R.id.lvComments);
		// The new comment is expected first in the list.
		assertTrue(Flow.until(() -> "烟花很好看".equals(((Comment) comments.getAdapter().getItem(0)).getContents())));
		assertTrue(text(details, R.id.comments).startsWith("3"));
	}

	@Test
	public void inputRulesCountdownCutEmptyRefusedAndAFailedPostStaysOpen() {
		logIn();
		CommentActivity comment = click(spot("101"), R.id.layComment);
		EditText content = comment.findViewById(R.id.content);
		assertEquals("70", text(comment, R.id.txtNumberWords));
		content.setText("  好玩  ");
		// Two non-space characters remain: the countdown counts the trimmed text, 70 − 2 = 68.
		assertEquals("68", text(comment, R.id.txtNumberWords));
		content.setText(new String(new char[75]).replace('\0', '好'));
		// The text is cut at 70 characters, which leaves 0.
		assertEquals(70, content.length());
		assertEquals("0", text(comment, R.id.txtNumberWords));

		content.setText("");
		comment.findViewById(R.id.btnPublish).performClick();
		assertEquals("评论内容不能为空!", toast());

		// A new backend replaces the one that issued the login token, and the post is then
		// expected to fail.
		server.stop();
		server = BackendServer.start();
		content.setText("好玩");
		comment.findViewById(R.id.btnPublish).performClick();
		assertTrue(Flow.until(() -> "评论失败！".equals(toast())));
		assertFalse(comment.isFinishing());
	}
}
