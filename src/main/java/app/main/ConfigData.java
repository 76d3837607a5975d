/*
 * Cached config holding allowed bridge names in three lists, call, info and event, filled by
 * ConfigFetcher.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class ConfigData extends CacheValue {
    public final List<String> callApis = new ArrayList<>();
    public final List<String> infoApis = new ArrayList<>();
    public final List<String> eventApis = new ArrayList<>();
}
