/*
 * Result of init, holding did and an int code.
 */
package com.bytedance.ttgame.rocketapi.callback;

public class InitResult {
    public String did;
    public int code;
}
