// Stand-in for the event-log SDK's server choice (outside code); only the members the SDK calls.
package com.ss.android.common.applog;

public class UrlConfig {
    public static final UrlConfig AMERICA = new UrlConfig("america");
    public static final UrlConfig SIG_ALIYUN = new UrlConfig("singapore");

    final String region;

    private UrlConfig(String region) {
        this.region = region;
    }

}
