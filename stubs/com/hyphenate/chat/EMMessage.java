/*
 * getText is this stub's own; real text lives in getBody().
 */
package com.hyphenate.chat;

/**
 * 替身：环信聊天 SDK 的消息，只有发给谁和文字内容。
 */
public class EMMessage {

	private final String to, text;

	private EMMessage(String to, String text) {
		this.to = to;
		this.text = text;
	}

	/** 发给 username 的文字消息 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(username, content);
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
