package app.main;

/**
 * Sub-modules of the SDK; the value is the module's package under com.bytedance.ttgame.module.
 */
public enum ModuleName {
    GODZILLA("godzilla"),
    GPM_MONITOR("gpm"),
    ADJUST("adjust"),
    AB_TEST("abtest"),
    CRASH("crash"),
    DOWNLOAD("download"),
    LOCATION("location"),
    CDKEY("cdkey"),
    FILE_UPLOAD("fileupload"),
    FLOATING("floating"),
    GAME_INFO("gameinfo");

    /**
     * Only this string names the package, so a constant can be renamed without changing it.
     */
    private final String value;

    ModuleName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
