/*
 * Shows a one-to-one chat and sends text messages through Hyphenate's EMClient. prepareData reads
 * the partner name from the intent, fetches that conversation and attaches a plain string list
 * adapter; each send rebuilds the whole list from the conversation. lv_chat must already be found
 * when prepareData sets the adapter, so findView_AddListener has to run before it.
 */
package chat.chat_1.code;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.tormetro.BaseUI;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.Utils;

/**
 * 聊天：与 intent 的 id(聊天用户名，"jingle_"+用户ID)的单聊，显示会话并发送文字消息
 */
public class ChatUI extends BaseUI {
	private ListView lv_chat;
	private EditText et_sendmessage;
	private ArrayAdapter<String> adapter;
	private String toChatUsername;
	private EMConversation conversation;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.chat);
	}

	@Override
	protected void findView_AddListener() {
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("聊天");
		// The partner's chat user name; it selects both the conversation to show and the recipient
		// of each sent message.
		toChatUsername = getIntent().getStringExtra("id");
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv_chat.setAdapter(adapter);
		showMessages();
	}

	/** 显示会话中的全部消息 */
	private void showMessages() {
		// Clears first, so repeated calls redraw the list instead of adding duplicates.
		adapter.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			adapter.add(message.getText());
		}
	}

	@Override
	protected void onMyClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String content = et_sendmessage.getText().toString();
			// When Utils.isEmity accepts the text, nothing is sent and the field keeps what was
			// typed.
			if (!Utils.isEmity(content)) {
				EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
				// The field is cleared only after a send call, then the list is rebuilt from the
				// conversation.
				et_sendmessage.setText("");
				showMessages();
			}
		}
	}

	@Override
	protected void back() {
		finish();
	}
}
