/*
 * Robolectric tests of the feedback form against a FeedbackServer on a free local port. setUp
 * sends the app's HTTP traffic there through the JVM proxy properties, so the app keeps its own
 * address, and tearDown stops the server and clears those properties. Each test fills both fields
 * and clicks submit. awaitAnswer then waits for a toast, which shows that the background request's
 * answer has reached the main thread.
 */
package com.garsavia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import feedback.FeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private FeedbackServer server;
	private FankuiActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server address for
		// the proxy setting.
		server = new FeedbackServer(0);
		// 应用的地址不变，由代理设置指向本机的服务
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
		activity = Robolectric.buildActivity(FankuiActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void submit(String feedback, String contact) {
		activity.feedbackText.setText(feedback);
		activity.contactText.setText(contact);
		activity.submitButton.performClick();
	}

	/** 等后台线程的应答回到主线程 */
	private void awaitAnswer() throws InterruptedException {
		// Polls up to 200 times at 50 ms, about 10 seconds, and idles the main looper each time so
		// posted results run. On timeout it returns quietly and leaves the failure to the asserts.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void feedbackReachesTheServer() throws InterruptedException {
		submit("壁纸很好看，谢谢", "qq 12345");
		// 请求不在主线程上：点击立即返回，按钮在应答前保持提交中
		assertEquals("数据提交中..", activity.submitButton.getText().toString());
		assertFalse(activity.submitButton.isEnabled());
		awaitAnswer();
		// The server keeps each form as a Map of decoded fields; index 0 is this test's only
		// submission.
		Map form = (Map) server.feedbacks.get(0);
		assertEquals("壁纸很好看，谢谢", form.get("n"));
		assertEquals("qq 12345", form.get("l"));
		assertEquals("", activity.feedbackText.getText().toString());
		assertEquals("", activity.contactText.getText().toString());
		assertEquals("feedback 1 received", ShadowToast.getTextOfLatestToast());
		assertEquals("提交", activity.submitButton.getText().toString());
		assertTrue(activity.submitButton.isEnabled());
	}

	@Test
	public void shortFeedbackIsRefused() {
		// The length check refuses before any request is made, so the toast is already there
		// without waiting and the server list stays empty.
		submit("太短", "qq 12345");
		assertEquals("反馈内容不能少于5字!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbacks.isEmpty());
	}

	@Test
	public void failureToastsTheMessage() throws InterruptedException {
		// With the server stopped, the proxy port refuses connections. The exception's message
		// becomes the toast, and both fields keep their text.
		server.server.stop(0);
		submit("壁纸很好看，谢谢", "qq 12345");
		awaitAnswer();
		assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
		assertEquals("壁纸很好看，谢谢", activity.feedbackText.getText().toString());
		assertEquals("qq 12345", activity.contactText.getText().toString());
	}
}
