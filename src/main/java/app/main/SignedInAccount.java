package app.main;

/**
 * The signed-in account whose id goes into the common parameters.
 */
public interface SignedInAccount {
    /**
     * The id of the account now signed in, as sent in the common parameters.
     */
    String getUserId();
}
