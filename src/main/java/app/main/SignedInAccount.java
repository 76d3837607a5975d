package app.main;

/**
 * The signed-in account whose id goes into the common parameters.
 */
public interface UserInfo2 {
    String getUserId();
}
