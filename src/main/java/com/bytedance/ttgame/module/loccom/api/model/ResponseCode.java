package com.bytedance.ttgame.module.loccom.api.model;

/** Failure codes of the location lookup. */
public class ResponseCode {
    public static final int GET_IP_ERROR = -1;
    public static final int NET_ERROR = -2;
}
