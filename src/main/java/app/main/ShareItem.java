package app.main;

/**
 * One entry of the share panel.
 */
public class ShareItem {
}
