/*
 * Keeps one process-wide user creation time string, which is empty until setUserCreateTime stores
 * a value.
 */
package app.main;

public class UserCreateTimeStore {
    private static String userCreateTime = "";

    public static String getUserCreateTime() {
        return userCreateTime;
    }

    public static void setUserCreateTime(String userCreateTime) {
        UserCreateTimeStore.userCreateTime = userCreateTime;
    }
}
