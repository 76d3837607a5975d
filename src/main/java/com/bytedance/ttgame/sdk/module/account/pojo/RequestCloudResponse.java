/*
 * Envelope of the cloud_config answer: status code, message and the payload.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

public class RequestCloudResponse {
    public int code;
    public String message;
    public RequestCloudData data;
}
