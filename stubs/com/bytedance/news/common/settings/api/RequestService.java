// Stand-in for the settings library's RequestService: fetches settings from the server.
package com.bytedance.news.common.settings.api;

public interface RequestService {
    Response request();
}
