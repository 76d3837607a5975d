/*
 * Empty marker interface that declares no methods.
 */
package app.main;

public interface BridgeTag {
}
