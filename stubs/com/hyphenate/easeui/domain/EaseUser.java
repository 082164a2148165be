/*
 * The real class also carries nickname and avatar.
 */
package com.hyphenate.easeui.domain;

/**
 * 替身：环信 EaseUI 的联系人，只有用户名
 */
public class EaseUser {

	protected String username;

	public EaseUser(String username) {
		this.username = username;
	}
}
