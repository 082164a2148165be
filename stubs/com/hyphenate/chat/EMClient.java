/*
 * Needs no init or login, unlike the real client.
 */
package com.hyphenate.chat;

/**
 * 替身：环信(Hyphenate)聊天 SDK 的客户端入口。这里没有聊天服务器，会话只保存在本进程内存中。
 */
public class EMClient {

	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();

	public static EMClient getInstance() {
		return instance;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
