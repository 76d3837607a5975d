/*
 * Builds Retrofit clients with Gson conversion, a fixed interceptor chain and a callback executor.
 * Optional pieces are found by reflection and skipped when their class is absent: the RxJava2
 * adapter, the token interceptor and the debug interceptor. Static settings from init feed the
 * common-param and BOE header interceptors. init should therefore run before
 * createCompatibleRetrofit, or those interceptors receive nulls and false. Each call builds a new
 * client.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import androidx.annotation.Keep;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.main.ParamInterceptor;
import app.main.GsonConverterFactory;
import app.main.CallAdapterFactory;
import app.main.RetrofitClient;
import app.main.Interceptor;
import app.main.BoeHeaderInterceptor;
import app.main.RetrofitDefaults;
import app.main.CommonParamInterceptor;
import app.main.ResponseInterceptor;
import app.main.CallbackExecutor;

import java.lang.reflect.Method;

import timber.log.Timber;

@Keep
public final class TTRetrofitFactory {
    /**
     * A single Gson instance is shared by every client this factory builds.
     */
    private static final Gson sGson = new GsonBuilder().create();
    private static Method rxJava2CallAdapterFactoryCreateMtd = null;
    private static Class rxJava2CallAdapterFactoryClass = null;

    /**
     * These values are captured by value when a client is built, so calling init later does not
     * change clients that already exist.
     */
    private static String packageName = null;
    private static String appVersion = null;
    private static boolean isBoe = false;
    private static String boeHeader = null;

    public static void init(String pName, String version, boolean boe, String header) {
        packageName = pName;
        appVersion = version;
        isBoe = boe;
        boeHeader = header;
    }

    // The RxJava2 call adapter is optional and only used when it is on the classpath.
    static {
        try {
            rxJava2CallAdapterFactoryClass = Class.forName("com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory");
            rxJava2CallAdapterFactoryCreateMtd = rxJava2CallAdapterFactoryClass.getDeclaredMethod("create");
        } catch (Exception e) {
        }
    }

    public static RetrofitClient createCompatibleRetrofit(String baseUrl) {
        Interceptor ttTokenInterceptor;
        RetrofitClient.RetrofitBuilder builder = new RetrofitClient.RetrofitBuilder();
        builder.addConverterFactory(GsonConverterFactory.create(sGson)).addConverterFactory(RetrofitDefaults.getDefaults());
        if (rxJava2CallAdapterFactoryCreateMtd != null) {
            try {
                // create is static, so the class passed as the receiver is ignored; if the call
                // fails, the client is simply built without the RxJava2 adapter.
                builder.addCallAdapterFactory((CallAdapterFactory.Factory) rxJava2CallAdapterFactoryCreateMtd.invoke(rxJava2CallAdapterFactoryClass));
            } catch (Exception e) {
            }
        }
        try {
            // The token interceptor is instantiated through its public no-arg constructor; any
            // failure, including a missing class, leaves it null.
            ttTokenInterceptor = (Interceptor) Class.forName("com.ss.android.account.token.TTTokenInterceptor").getConstructor().newInstance();
        } catch (Exception e) {
            ttTokenInterceptor = null;
        }
        // Interceptors run in the order they are added: response, then common params, then token,
        // then BOE, then debug.
        builder.setParamInterceptor(new ParamInterceptor()).baseUrl(baseUrl).addInterceptor(new ResponseInterceptor()).addInterceptor(new CommonParamInterceptor(packageName, appVersion));
        if (ttTokenInterceptor != null) {
            builder.addInterceptor(ttTokenInterceptor);
        } else {
            Timber.tag("gsdk").e("ttTokenInterceptor is null 非自研渠道不影响");
        }
        // The BOE header interceptor is only added when init passed true.
        if (isBoe) {
            builder.addInterceptor(new BoeHeaderInterceptor(boeHeader));
        }
        // The debug module's interceptor is looked up reflectively, it is absent in release builds.
        Interceptor debugSdkInterceptor = null;
        try {
            Class iDebugClazz = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Class debugServiceClazz = Class.forName("com.bytedance.ttgame.module.debug.api.DebugService");
            // The service is fetched through its interface and the method is invoked on it; any
            // reflective failure leaves the interceptor null and the step skipped.
            debugSdkInterceptor = (Interceptor) debugServiceClazz.getDeclaredMethod("getDebugSdkInterceptor").invoke(ModuleManager.INSTANCE.getService(iDebugClazz));
        } catch (Exception e) {
        }
        if (debugSdkInterceptor != null) {
            builder.addInterceptor(debugSdkInterceptor);
        }
        // The provider is a lambda, so a new CallbackExecutor is created whenever the builder asks
        // for one.
        builder.setExecutorProvider(() -> new CallbackExecutor());
        return builder.build();
    }
}
