package com.bratetor.zhongyujiaoyu.domain;

/**
 * A chat user as the chat2.ChatHelper.UserProvider hands it out.
 */
public class EaseUser {
    private String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
