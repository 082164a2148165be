package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：环信聊天 SDK 的会话，按发送先后保存消息。
 */
public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
