/*
 * Keeps the @BridgeMethod methods of AppConfigBridge under their bridge names and runs a page's
 * call to one of them. call parses the page's JSON, finds the method, checks the page's white list
 * and access level, binds arguments from the params, and sends back a BridgeResult or an error.
 * register must run before any call can succeed.
 */
package app.main;

import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The @BridgeMethod methods pages can call, by bridge name, and the dispatch of a page's call.
 */
public class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private static final String ALL_PARAMS = "__all_params__";

    /**
     * Each entry is {module instance, Method, BridgeMethod annotation}; a later name replaces an
     * earlier one.
     */
    private final Map<String, Object[]> methods = new ConcurrentHashMap<>();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public void register() {
        // getMethods lists public methods, inherited ones included. Each register call scans a new
        // module instance, and its entries replace the old ones.
        LifecycleModule module = new AppConfigBridge();
        for (Method method : module.getClass().getMethods()) {
            BridgeMethod info = method.getAnnotation(BridgeMethod.class);
            if (info != null) {
                methods.put(info.value(), new Object[]{module, method, info});
            }
        }
    }

    /**
     * A call passes when the page is white-listed and the auth chain allows the method at its
     * access level; SYNC methods run here, ASYNC ones on a worker. A returned BridgeResult is sent.
     */
    void call(WebView webView, String msg) {
        JSONObject json;
        try {
            json = new JSONObject(msg);
        } catch (Exception e) {
            // A message that is not JSON gets no reply, since no callback id can be read from it.
            return;
        }
        // Built before the checks, so a rejected call can still get an answer.
        WebViewHolder holder = new WebViewHolder(webView, json.optString("__callback_id"));
        String name = json.optString("func");
        JSONObject params = json.optJSONObject("params");
        // Missing params become an empty object, so every @BridgeParam falls back to its default.
        JSONObject args = params != null ? params : new JSONObject();
        Object[] entry = methods.get(name);
        WebViewBridgeHandler handler = EventRegistry.getInstance().handler;
        // entry is checked first so the access lookup never reads a null entry. An unknown name
        // answers no such method; no handler, a page off the white list or a failed auth check
        // answers no privilege.
        if (entry == null || handler == null || !handler.checkWhiteList(holder)
                || !UrlAuthFilterChain.getInstance().check(handler.getUrl(holder),
                new BridgeInfo(name, ((BridgeMethod) entry[2]).access()))) {
            holder.sendResult(BridgeResults.instance.error(entry == null ? "no such method" : "no privilege", new JSONObject()));
            return;
        }
        Method method = (Method) entry[1];
        Runnable run = () -> {
            try {
                Object result = method.invoke(entry[0], bind(method, holder, args));
                if (result instanceof BridgeResult) {
                    holder.sendResult((BridgeResult) result);
                }
            } catch (Exception e) {
                // Reflection errors, including an exception thrown inside the method, reach the
                // page as an error holding the exception's text.
                holder.sendResult(BridgeResults.instance.error(String.valueOf(e), new JSONObject()));
            }
        };
        // SYNC methods run on the caller's thread; every other mode runs on the networkIO
        // executor.
        if (ThreadMode.SYNC.equals(((BridgeMethod) entry[2]).threadMode())) {
            run.run();
        } else {
            AppExecutors.getInstance().networkIO().execute(run);
        }
    }

    /**
     * A parameter with neither annotation is left null, which makes invoke fail for a primitive
     * parameter. If a parameter has both, the later annotation wins.
     */
    private static Object[] bind(Method method, WebViewContext context, JSONObject params) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof BridgeContextParam) {
                    args[i] = context;
                } else if (a instanceof BridgeParam) {
                    args[i] = value((BridgeParam) a, types[i], params);
                }
            }
        }
        return args;
    }

    /**
     * The named value, or the annotation's default of the parameter's type when the page left it
     * out.
     */
    private static Object value(BridgeParam p, Class<?> type, JSONObject params) {
        // The opt calls coerce values: for an int parameter with key count, a page value of "5"
        // gives 5, and a missing key gives p.intValue(). float goes through optDouble and a cast.
        // Any other type gets the raw JSON value, which is null when the key is absent.
        String key = p.value();
        if (ALL_PARAMS.equals(key)) {
            return params;
        } else if (type == int.class) {
            return params.optInt(key, p.intValue());
        } else if (type == long.class) {
            return params.optLong(key, p.longValue());
        } else if (type == double.class) {
            return params.optDouble(key, p.doubleValue());
        } else if (type == float.class) {
            return (float) params.optDouble(key, p.floatValue());
        } else if (type == boolean.class) {
            return params.optBoolean(key, p.boolValue());
        } else if (type == String.class) {
            return params.optString(key, p.stringValue());
        }
        return params.opt(key);
    }
}
