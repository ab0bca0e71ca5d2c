package com.nornenix.MobileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nornenix.MobileManager.activity.ActivityAdvice;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedbackServer;
import stubs.Http;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/** Opened as ActivityMain.openActivity opens it, then the user fills in the form and sends. */
	private static ActivityAdvice send(String message, String email) {
		ActivityAdvice a = Robolectric.buildActivity(ActivityAdvice.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityAdvice.class)).setup().get();
		((EditText) a.findViewById(R.id.adv_ET1)).setText(message);
		((EditText) a.findViewById(R.id.adv_ET2)).setText(email);
		// adv_dialog_first is the send button. Validation happens before anything is posted.
		a.findViewById(R.id.adv_dialog_first).performClick();
		return a;
	}

	private static boolean toasted(int res) {
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(res));
	}

	@Test
	public void feedbackIsPostedToTheServer() {
		FeedbackServer server = FeedbackServer.start();
		ActivityAdvice a = send("速度很快", "user@mail.example");
		assertEquals(1, server.received.size());
		Map<String, String> form = server.received.get(0);
		// The email is posted as "concat" and the message as "cont".
		assertEquals("user@mail.example", form.get("concat"));
		assertEquals("速度很快", form.get("cont"));
		assertTrue(toasted(R.string.adviceThanks));
		assertTrue(a.isFinishing());
	}

	@Test
	public void serverDownShowsNetworkWarning() {
		FeedbackServer server = FeedbackServer.start();
		Http.on(80).removeContext("/service/feedback.aspx");// 服务器不受理：404
		try {
			send("hello", "");
		} finally {
			// Restored in finally so later tests on the shared port-80 server still find the
			// handler.
			Http.on(80).createContext("/service/feedback.aspx", server);
		}
		assertTrue(server.received.isEmpty());
		assertTrue(toasted(R.string.adviceNetWare));
	}

	@Test
	public void emptyLongAndBadEmailAreRefused() {
		FeedbackServer server = FeedbackServer.start();
		// An empty message is refused first, and the activity stays open.
		ActivityAdvice a = send("", "");
		assertTrue(toasted(R.string.adviceMsgWare));
		assertFalse(a.isFinishing());

		// An address with a doubled "@" is refused.
		a = send("hello", "user@@mail");
		assertTrue(toasted(R.string.adviceEmailWare));
		assertFalse(a.isFinishing());

		EditText text = (EditText) a.findViewById(R.id.adv_ET1);
		// 128 'a's reach the limit. Typing a 129th character is dropped, and the length stays 128.
		text.setText(new String(new char[128]).replace('\0', 'a'));
		text.setSelection(128);
		text.getText().insert(128, "b");
		assertEquals(128, text.getText().length());
		assertTrue(ShadowToast.showedToast("已达到字数上线"));
		assertTrue(server.received.isEmpty());
	}
}
