package app.main;

/**
 * Login refusals the player must read and confirm (a dialog) rather than a passing toast.
 */
public class ErrorCodes {
    public static final int ACCOUNT_BANNED = -4003;
    public static final int DEVICE_BANNED = -4004;

    /**
     * Only these two codes get the dialog; every other code keeps the toast.
     */
    public static boolean shouldShowErrorDialog(int code) {
        return code == ACCOUNT_BANNED || code == DEVICE_BANNED;
    }
}
