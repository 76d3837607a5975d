/*
 * Reply of real-name verification; isSuccess holds only for code 0.
 */
package com.bytedance.ttgame.channel.account.pojo;

public class VerifyResponse {
    public int code;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
