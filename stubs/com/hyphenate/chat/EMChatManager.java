package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身：环信聊天 SDK 的消息管理。发出的消息记入与对方的会话，不经网络，也不会收到对方的消息。
 */
public class EMChatManager {

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	/** 与 username 的单聊会话，没有时新建 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/**
	 * Only records; the real send reports status via a callback.
	 */
	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).getAllMessages().add(message);
	}
}
