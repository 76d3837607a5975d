/*
 * Holds the game server's reply to login and logout as used by LoginApi: a status code and message
 * at the top level, plus a nested Data with the session's open id, access token, creation time,
 * verification flag, channel uid and user type.
 */
package com.bytedance.ttgame.channel.account;

/**
 * The game server's answer to login and logout: code 0 is success, data holds the session.
 */
public class SdkUserInfo {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    /**
     * This is the only setter, so the code can be changed afterwards while message and data keep
     * whatever values were filled in.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * getData returns null when the data field was never filled, so callers must check before
     * reading the session.
     */
    public static class Data {
        private String sdkOpenId;
        private String accessToken;
        private String createTime;
        private boolean isVerified;
        private String channel_uid;
        private int user_type;

        public String getSdkOpenId() {
            return sdkOpenId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getCreateTime() {
            return createTime;
        }

        public boolean isVerified() {
            return isVerified;
        }

        public String getChannel_uid() {
            return channel_uid;
        }

        public int getUser_type() {
            return user_type;
        }
    }
}
