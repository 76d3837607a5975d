/*
 * States passed to ShareContent's listener: start, success, failure or cancel.
 */
package app.main;

public enum ShareStatus {
    START, SUCCESS, FAILED, CANCELED
}
