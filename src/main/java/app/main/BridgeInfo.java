package app.main;

/**
 * A bridge name with its access level, as checked by the auth filters.
 */
public class BridgeInfo {
    private final String name;
    /**
     * Held as given; neither field is checked for null here.
     */
    private final String privilege;

    public BridgeInfo(String name, String privilege) {
        this.name = name;
        this.privilege = privilege;
    }

    public String getName() {
        return name;
    }

    public String getPrivilege() {
        return privilege;
    }
}
