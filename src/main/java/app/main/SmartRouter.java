package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * Maps "//host/path" of a deep link to the activity that serves it; the link goes along as the
 * intent's data and its query as string extras.
 */
public class SmartRouter {
    /**
     * Shared by all routers and threads; keys look like "//host/path" and values are activity
     * class names.
     */
    private static final Map<String, String> routes = new ConcurrentHashMap<>();

    /**
     * Adds routes; for a key already present, the later map's target wins.
     */
    public static void register(Context context, Map<String, String> map) {
        routes.putAll(map);
    }

    public static Route route(Context context, String url) {
        return new Route(context, url);
    }

    public static class Route {
        private final Context context;
        private final Uri uri;

        Route(Context context, String url) {
            this.context = context;
            this.uri = Uri.parse(url);
        }

        /** False when no route matches or the target is not an activity of this app. */
        public boolean open() {
            String target = routes.get("//" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath()));
            try {
                // The class is loaded only to check that it is an Activity; a target of any other
                // type is refused rather than started.
                if (target == null || !Activity.class.isAssignableFrom(Class.forName(target))) {
                    return false;
                }
            } catch (ClassNotFoundException e) {
                Timber.tag("gsdk_router").i("no route target %s", target);
                return false;
            }
            Intent intent = new Intent().setClassName(context, target).setData(uri);
            // Each query name becomes a String extra holding its first value; later values under a
            // repeated name are dropped.
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            // Starting an activity from a non-Activity context needs a new task, or startActivity
            // throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
