/*
 * Robolectric test of the chat screen opened with an "id" extra. Sent texts are listed as plain
 * strings, an empty input sends nothing and the input is cleared after each send. Each id keeps
 * its own conversation across newly built screens.
 */
package chat.chat_1.code;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tormetro.speed_city_client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatUITest {

	private ChatUI open(String id) {
		return Robolectric.buildActivity(ChatUI.class, new Intent().putExtra("id", id)).setup().get();
	}

	private static void send(ChatUI ui, String text) {
		((EditText) ui.findViewById(R.id.et_sendmessage)).setText(text);
		ui.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void sendsTextAndKeepsTheConversationPerUser() {
		ChatUI ui = open("jingle_30001");
		send(ui, "你好，到哪了？");
		send(ui, "");
		send(ui, "放门口就行");
		ListView list = (ListView) ui.findViewById(R.id.lv_chat);
		// Three sends but only two rows, because the empty send adds nothing.
		assertEquals(2, list.getCount());
		assertEquals("放门口就行", list.getItemAtPosition(1));
		assertEquals("", ((EditText) ui.findViewById(R.id.et_sendmessage)).getText().toString());

		// A fresh screen for the same id reloads both messages in their order, while another id
		// starts empty.
		ListView again = (ListView) open("jingle_30001").findViewById(R.id.lv_chat);
		assertEquals("你好，到哪了？", again.getItemAtPosition(0));
		assertEquals(2, again.getCount());
		assertEquals(0, ((ListView) open("jingle_30002").findViewById(R.id.lv_chat)).getCount());
	}
}
