package app.main;

/**
 * The one checker shared by AppConfigBridge and ConfigAuthFilter.
 */
public class CheckerHolder {
    public static final CheckerHolder instance = new CheckerHolder();

    /**
     * One instance for the process, so both users share the same checker state.
     */
    @SuppressWarnings("unchecked")
    private final PrivilegeChecker<String, ConfigData> checker = new ConfigPrivilegeChecker();

    public PrivilegeChecker<String, ConfigData> getChecker() {
        return checker;
    }
}
