/*
 * Tests IP-based location lookup through LocationHelper against a PathServer that answers only the
 * location path. setUp gives SdkCoreData the application context and a config with app id "4242".
 * The callback records either the Location or the failure code and message in fields that the
 * tests poll. The success test then calls init and expects the place cached in shared preferences
 * and the country copied into ChannelHelper's custom bundle. The failure test covers an HTTP 500
 * and a 200 reply that has no data.
 */
package app.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    /**
     * Non-ASCII names sit next to ASCII ones so the assertions can tell which field each getter
     * reads.
     */
    private static final String TOKYO = "{\"code\":0,\"data\":{\"Location\":{\"Country\":{\"Name\":\"日本\","
            + "\"ASCIIName\":\"Japan\",\"Code\":\"JP\"},\"City\":{\"Name\":\"東京\",\"ASCIIName\":\"Tokyo\"}}}}";
    private static final String PATH = "/gsdk/location/ip";
    private PathServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private Location found;
    /**
     * Zero means no failure seen yet. The failure test resets it to 0 between calls so that the
     * second wait cannot pass on the first result.
     */
    private int failedCode;
    private String failedMessage;

    private final LocationCallback<Location> callback = new LocationCallback<Location>() {
        public void onSuccess(Location location) { found = location; }
        public void onFailed(int code, String message) { failedCode = code; failedMessage = message; }
    };

    @Before
    public void setUp() throws Exception {
        server = new PathServer();
        SdkConfig config = new SdkConfig();
        config.appId = "4242";
        SdkCoreData.appContext = app;
        SdkCoreData.getInstance().setConfig(config);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void lookupAnswersServerPlaceAndInitCachesIt() throws Exception {
        server.reply(PATH, 200, TOKYO);
        LocationHelper.getLocationByIp(app, callback);
        Waits.until(() -> found != null);
        assertEquals("日本", found.getCountry());
        assertEquals("Tokyo", found.getCityAsci());
        // The app id from the config is expected to travel as the aid query parameter.
        assertEquals("4242", server.last.queryParameter("aid"));

        // init runs its own lookup. The wait watches the cached ASCII city in shared preferences,
        // after which loadCachedLocation rebuilds a Location from that cache.
        LocationHelper.init(app);
        Waits.until(() -> "Tokyo".equals(SharedPrefsUtils.getString("location_city_asic", app)));
        Location cached = LocationHelper.loadCachedLocation(app);
        assertEquals("JP", cached.getCountryCode());
        assertEquals("東京", cached.getCity());
        // The custom bundle receives the ASCII country name, not the local one.
        assertEquals("Japan", ChannelHelper.getCustomBundle().getString("country"));
    }

    @Test
    public void serverErrorAndAnswerWithoutDataAnswerFailed() throws Exception {
        server.reply(PATH, 500, "");
        LocationHelper.getLocationByIp(app, callback);
        Waits.until(() -> failedCode != 0);
        assertEquals(ResponseCode.NET_ERROR, failedCode);

        failedCode = 0;
        // This reply is HTTP 200 but carries code 1002 and no data, and it is still expected to
        // report NET_ERROR with the server's message passed through. Joining code and message into
        // one string checks both in a single assertion.
        server.reply(PATH, 200, "{\"code\":1002,\"message\":\"no location\"}");
        LocationHelper.getLocationByIp(app, callback);
        Waits.until(() -> failedCode != 0);
        assertEquals(ResponseCode.NET_ERROR + " no location", failedCode + " " + failedMessage);
    }
}
