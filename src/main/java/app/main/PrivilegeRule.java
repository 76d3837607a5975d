/*
 * Mutable bean for one host rule. It holds a regex matched at the start of a URL, a group naming
 * the access level granted (public by default), and allow and deny lists of bridge names, which
 * stay null until set.
 */
package app.main;

import java.util.List;

public class PrivilegeRule {

    private String pattern;
    private String group = Access.PUBLIC;
    private List<String> allowList = null;
    private List<String> denyList = null;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<String> getAllowList() {
        return allowList;
    }

    public void setAllowList(List<String> allowList) {
        this.allowList = allowList;
    }

    public List<String> getDenyList() {
        return denyList;
    }

    public void setDenyList(List<String> denyList) {
        this.denyList = denyList;
    }
}
