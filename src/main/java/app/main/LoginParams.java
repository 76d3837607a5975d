package app.main;

/**
 * What a channel hands to LoginManager: its channel id, its sign-in data for the server, and the
 * user it signed in (user type 1 is a guest).
 */
public class LoginParams {
    private final String channelId;
    private final String data;
    private final boolean quote;
    private final int userType;
    private final long userId;

    /**
     * All fields are final; changing any value needs a new instance.
     */
    public LoginParams(String channelId, String data, boolean quote, int userType, long userId) {
        this.channelId = channelId;
        this.data = data;
        this.quote = quote;
        this.userType = userType;
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getData() {
        return data;
    }

    public boolean isQuote() {
        return quote;
    }

    public int getUserType() {
        return userType;
    }

    public long getUserId() {
        return userId;
    }
}
