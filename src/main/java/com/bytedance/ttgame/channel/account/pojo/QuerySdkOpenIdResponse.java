/*
 * Reply of the open-id lookup: code 0 counts as success, and data holds the sdkOpenId.
 */
package com.bytedance.ttgame.channel.account.pojo;

public class QuerySdkOpenIdResponse {
    public int code;
    public String message;
    public Data data;

    public boolean isSuccess() {
        return code == 0;
    }

    public static class Data {
        public String sdkOpenId;
    }
}
