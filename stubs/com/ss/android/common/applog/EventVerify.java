// Stand-in for the event-log SDK's event check switch (outside code); only the members the SDK calls.
package com.ss.android.common.applog;

/**
 * While enabled, each logged event is also marked for checking at the verify url.
 */
public class EventVerify {
    private static final EventVerify INSTANCE = new EventVerify();
    private volatile String url;
    private volatile boolean enable;

    public static EventVerify inst() {
        return INSTANCE;
    }

    public void setEventVerifyUrl(String url) {
        this.url = url;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    String verifyUrl() {
        return enable ? url : null;
    }
}
