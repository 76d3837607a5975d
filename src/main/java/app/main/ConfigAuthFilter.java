/*
 * Singleton PrivilegeAuthFilter for URL strings, built lazily on first getInstance through a
 * holder class; it uses CheckerHolder's checker when one is set, otherwise a new
 * ConfigPrivilegeChecker.
 */
package app.main;

public class ConfigAuthFilter extends PrivilegeAuthFilter<String, ConfigData>{

    private ConfigAuthFilter(PrivilegeChecker<String, ConfigData> checker) {
        super(checker);
    }
    static class ConfigAuthFilterHolder {
        private ConfigAuthFilterHolder() {
        }

        public static ConfigAuthFilter instance = new ConfigAuthFilter(
                CheckerHolder.instance.getChecker() != null ?
                        CheckerHolder.instance.getChecker() : new ConfigPrivilegeChecker());
    }

    public static ConfigAuthFilter getInstance() {
        return ConfigAuthFilterHolder.instance;
    }


}
