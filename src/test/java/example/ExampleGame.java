/*
 * An Application that starts the SDK in two steps: attachBaseContext calls
 * initAfterAttachBaseContext, and onCreate calls init. Init's callback stores its outcome as text
 * in a static field, which ExampleRun polls.
 */
package example;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

/** The README example's game: its Application starts the SDK the way a game does. */
public class ExampleGame extends Application {
    /**
     * Null until one of the init callbacks fires; volatile so the test thread sees a value written
     * on another thread.
     */
    static volatile String initResult;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so this step always runs ahead of init.
        Rocket.getInstance().initAfterAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Rocket.getInstance().init(this, new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                initResult = "init: success, did=" + result.did;
            }

            @Override
            public void onFailed(int code, String message) {
                initResult = "init: failed " + code + " " + message;
            }
        });
    }
}
