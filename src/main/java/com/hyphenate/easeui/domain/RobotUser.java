/*
 * A user type that only passes its username to the EaseUser constructor.
 */
package com.hyphenate.easeui.domain;

/**
 * 机器人bean
 */

public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username);
    }
}
