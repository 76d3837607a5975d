package app.main;

/**
 * code 0 is paid (channelOrderId set); -1 is not paid.
 */
public class PayResult {
    /**
     * Left at its default 0 on success; only a failure sets it.
     */
    public int code;
    public String msg;
    public String channelOrderId;
}
