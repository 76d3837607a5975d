package app.main;

import android.net.Uri;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class DomainUtil {
    public static List<String> sWhiteList;

    /**
     * True when the URL's host is a listed domain or under one. Before a fetch succeeds the list
     * saved by the last one is used.
     */
    public static boolean isUrlWhiteListed(String url) {
        // The saved list is read only while no fetch has set sWhiteList; after that the saved copy
        // is ignored.
        String saved = sWhiteList != null ? null
                : SharedPrefsUtils.read("bridge_white_list", SdkCoreData.getInstance().getAppContext());
        List<String> list = saved == null ? sWhiteList : Arrays.asList(new Gson().fromJson(saved, String[].class));
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || list == null) {
            return false;
        }
        for (String domain : list) {
            // Matches on a dot boundary. With domain d, the host d or x.d passes, but xd does not.
            if (host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain)) {
                return true;
            }
        }
        return false;
    }
}
