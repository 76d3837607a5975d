package com.bytedance.ttgame.sdk.module.account.dao;

/**
 * Posted on the EventBus after a login succeeds.
 */
public class LoginEvent {
}
