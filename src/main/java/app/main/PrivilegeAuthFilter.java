/*
 * Grants or refuses a bridge call for a page URL from host rules in PrivilegeConfig, with a
 * PrivilegeChecker as fallback. check reads the current config, lets URLs under the local prefix
 * through, requires http or https and derives a lookup key from the host. matchRule then takes the
 * first rule whose pattern matches the URL start and weighs its group level against the bridge's
 * privilege, then its allow and deny lists. As a SimpleAuthFilter, a false result passes the call
 * to the next filter.
 */
package app.main;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新认证方案
 *  判断传入的URL参数
 *          -黑白名单的pattern匹配
 *          -是否使用本地协议
 *          -权限等级的差异化
 *          -后缀方式匹配
 */
public class PrivilegeAuthFilter<T, B> extends SimpleAuthFilter<T> {

    private static final String TAG = "PrivilegeAuthFilter";

    /**
     * These three fields are reloaded from PrivilegeConfig at the start of every check, so they
     * hold the latest call's values rather than construction-time settings.
     */
    private boolean enabled;
    /**
     * May be null; decide then skips refresh and grants only public bridges.
     */
    private PrivilegeChecker<T, B> checker;
    private Map<String, List<PrivilegeRule>> rules;
    private String localPrefix;

    public PrivilegeAuthFilter(PrivilegeChecker<T, B> checker) {
        this.checker = checker;
    }

    @Override
    protected boolean check(T value, BridgeInfo bridgeInfo) {
        rules = PrivilegeConfig.getInstance().getRules();
        enabled = PrivilegeConfig.getInstance().isEnabled();
        localPrefix = PrivilegeConfig.getInstance().getPrefix();
        // Rules apply only when enabled and non-empty. Otherwise decide judges by privilege and
        // checker, refreshing the checker only when enabled is true.
        if (enabled && !rules.isEmpty()) {
            // Non-String values skip rule matching and go straight to decide with refresh.
            if (value instanceof String) {
                String auth = (String) value;
                if (TextUtils.isEmpty(auth)) {
                    return false;
                }
                if (!TextUtils.isEmpty(localPrefix) && auth.startsWith(localPrefix)) {//判断本地地址
                    return true;
                }
                //判断是否是H5
                if (!isHttpUrl(auth)) {
                    return false;
                }
                try { //捕获异常进行日志和上报
                    // Parsing sits inside the try, so runtime errors from here to the end of
                    // matching are reported and refuse the call.
                    String host = extractHost(auth);
                    BridgeLogger.LOG.d(TAG, "auth url = " + auth);
                    if (TextUtils.isEmpty(host)) {
                        // A URL whose host parses as null or empty is refused.
                        return false;
                    }
                    String bridgeName = bridgeInfo.getName();
                    String privilege = bridgeInfo.getPrivilege();
                    if (TextUtils.isEmpty(bridgeName)) {
                        JSONObject error = new JSONObject();
                        try {
                            error.put("error_msg", "bridgeName is empty");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        BridgeReporter.instance.report(1, "newAuth", null, error);
                        // A bridge without a name is reported as status 1 and judged by decide
                        // instead of the rules.
                        return decide(value, bridgeInfo, true);
                    }
                    if (TextUtils.isEmpty(privilege)) { //权限为空
                        JSONObject error = new JSONObject();
                        try {
                            error.put("error_msg", "bridgePrivilege is empty");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        BridgeReporter.instance.report(2, "newAuth", null, error);
                        // A missing privilege takes the same fallback, reported as status 2.
                        return decide(value, bridgeInfo, true);
                    }
                    rules = PrivilegeConfig.getInstance().getRules();
                    // Example: host "m.shop.example.com" has four labels and gives key
                    // "example.com"; a single-label host such as "localhost" is used whole.
                    String key = host;
                    String[] split = key.split("\\.");
                    if (split != null && split.length > 1) { // 取得Host末尾的"."后的域名部分作为匹配ruleMap的key
                        key = split[split.length - 2] + "." + split[split.length - 1];
                    }
                    List<PrivilegeRule> hostRules = rules.get(key);
                    // A key hit is final: matchRule's answer is returned even when false, without
                    // trying other entries.
                    if (hostRules != null) {
                        return matchRule(auth, bridgeName, privilege, hostRules);
                    } else { //哪些后缀匹配
                        // Otherwise the first key equal to the host, or a dot-separated suffix of
                        // it, wins; e.g. key "shop.example.com" matches "m.shop.example.com" but
                        // not "myshop.example.com". Map iteration order decides among several
                        // matches.
                        for (Map.Entry<String, List<PrivilegeRule>> entry : rules.entrySet()) {
                            if (TextUtils.equals(host, entry.getKey()) || host.endsWith("." + entry.getKey())) {
                                return matchRule(auth, bridgeName, privilege, entry.getValue());
                            }
                        }
                        // No rule covers the host, so this filter refuses and the chain may still
                        // grant.
                        return false;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    JSONObject error = new JSONObject();
                    JSONObject extra = new JSONObject();
                    try {
                        error.put("error_msg", "exception : " + e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    BridgeReporter.instance.report(3, "newAuth", extra, error);
                    // Errors such as an invalid rule pattern refuse the call after a status 3
                    // report; the extra object is sent empty.
                    return false;
                }
            }
            // Reached only for non-String values.
            return decide(value, bridgeInfo, true);
        } else {
            return decide(value, bridgeInfo, enabled);
        }
    }

    /**
     * Rules are tried in list order. The first whose pattern matches at offset 0 of the URL
     * supplies group, allow list and deny list. With no such rule, group stays empty and the call
     * is refused.
     */
    private boolean matchRule(String auth, String bridgeName, String privilege, List<PrivilegeRule> rules) {
        /**
         * 已知host
         * */
        String group = "";
        List<String> allowList = new ArrayList<>();
        List<String> denyList = new ArrayList<>();

        if (rules != null && rules.size() > 0) {
            for (PrivilegeRule rule : rules) {
                if (rule != null) { //获取域名对应的规则
                    String regex = rule.getPattern();
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(auth);
                    boolean isRegexMatch = false;
                    while (matcher.find()) {
                        BridgeLogger.LOG.d(TAG, "match str = " + matcher.group() + " matcher.start() " + matcher.start());
                        if (matcher.start() == 0) { //是否匹配到规则
                            isRegexMatch = true;
                            break;
                        }
                    }
                    if (isRegexMatch) {
                        group = rule.getGroup();
                        allowList = rule.getAllowList();
                        denyList = rule.getDenyList();
                        break;
                    }
                }
            }
        }
        // When the group level covers the privilege, everything is granted except names on the
        // deny list.
        if (!TextUtils.isEmpty(group)) {
            if (isLevelAllowed(privilege, group)) {
                //hit rule
                if (denyList.contains(bridgeName)) {
                    return false;
                }
                // With suffix matching on, a deny entry also blocks by the last dotted segment;
                // e.g. deny "share" blocks "app.share". Names without a dot are not split.
                if (BridgeConfigHolder.instance.getConfig().isSuffixMatchEnabled()) {
                    String[] split = bridgeName.split("\\.");
                    if (split != null && split.length >= 2) {
                        String suffix = split[split.length - 1];
                        if (denyList.contains(suffix)) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                //not hit rule
                if (allowList.contains(bridgeName)) {
                    // Deny wins even when a name is on both lists.
                    if (denyList.contains(bridgeName)) {
                        return false;
                    }
                    return true;
                }
                // Below the group level only an allow entry grants, here matched by the last
                // dotted segment, and deny still overrides it.
                if (BridgeConfigHolder.instance.getConfig().isSuffixMatchEnabled()) {
                    String[] split = bridgeName.split("\\.");
                    if (split != null && split.length >= 2) {
                        String suffix = split[split.length - 1];
                        if (allowList.contains(suffix)) {
                            if (denyList.contains(suffix)) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                }
                // Nothing allowed the bridge, so a privilege above the group is refused.
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Fallback when rules cannot decide. Public bridges always pass. Others pass when the checker
     * grants the whole target, and protected ones also when it grants the named bridge. Private or
     * unknown privileges without a whole-target grant, or a null checker, are refused.
     */
    private boolean decide(T value, BridgeInfo bridgeInfo, boolean autoRefresh) {
        if (autoRefresh && checker != null) {
            // Refresh runs before the checks on every call with autoRefresh set, whatever the
            // outcome.
            checker.refresh();
        }
        if (Access.PUBLIC.equals(bridgeInfo.getPrivilege())) {
            return true;
        } else {
            if (checker != null){
                if (checker.isAllowed(value)){
                    return true;
                } else if (Access.PROTECTED.equals(bridgeInfo.getPrivilege())){
                    return checker.isProtectedAllowed(value, bridgeInfo.getName());
                }
            }
            return false;
        }
    }

    private static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Example: group "protected" (2) admits privileges "public" (1) and "protected" (2) but not
     * "private" (3); empty values are never admitted.
     */
    private static boolean isLevelAllowed(String target, String group) {
        if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(group)) {
            int targetLevel = privilegeLevel(target);
            int groupLevel = privilegeLevel(group);

            return groupLevel >= targetLevel;
        } else {
            return false;
        }
    }
    /**
     * Case-insensitive; any unrecognised name maps to -1, so an unknown group admits only unknown
     * privileges.
     */
    private static int privilegeLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return -1;
        }
        switch (level.toLowerCase()) {
            case Access.PUBLIC:
                return 1;
            case Access.PROTECTED:
                return 2;
            case Access.PRIVATE:
                return 3;
            default:
                return -1;
        }
    }
    private static String extractHost(String urlString) {
        if (Build.VERSION.SDK_INT < 27) {
            int index = urlString.indexOf('\\');
            if (index == -1) {
                return Uri.parse(urlString).getHost();
            } else {
                String urlStringExtracted = urlString.substring(0, index);
                return Uri.parse(urlStringExtracted).getHost();
            }
        } else {
            return Uri.parse(urlString).getHost();
        }
    }
}
