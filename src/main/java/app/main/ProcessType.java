/*
 * Five process kinds: GAME, ALL, JAVA, LAUNCH and NATIVE.
 */
package app.main;

public enum ProcessType {
    GAME, ALL, JAVA, LAUNCH, NATIVE
}
