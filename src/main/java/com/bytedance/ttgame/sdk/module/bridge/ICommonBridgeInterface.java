/*
 * Base class for named bridge modules. Subclasses answer actions in onBridgeCalled and activity
 * results in onActivityResult. The base supplies the current activity from an injected provider
 * and forwards events to an injected sender. registerRNBridge hands an instance to an RN service
 * found by reflection, but only in the main process. Until the setters are called,
 * getCurrentActivity returns null and sendMessage drops the event.
 */
package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.rocketapi.utils.ProcessUtils;

import app.main.ActivityProvider;
import app.main.MessageSender;

import java.lang.reflect.Method;
import java.util.HashMap;

import timber.log.Timber;

public abstract class ICommonBridgeInterface {
    private static final String TAG = "ICommonBridgeInterface";
    /**
     * Set through setEventHandle; while null, sendMessage is a no-op.
     */
    MessageSender mBridgeEvent = null;

    ActivityProvider mActivityInterface;
    public void setActivityInterface(ActivityProvider activityInterface) {
        mActivityInterface = activityInterface;
    }

    public Activity getCurrentActivity() {
        if (mActivityInterface != null) {
            return mActivityInterface.getActivity();
        } else {
            return null;
        }
    }

    public abstract String getName();

    public abstract void onBridgeCalled(String action, HashMap params, IResultCallback callback);

    public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void sendMessage(String name, HashMap data) {
        if (mBridgeEvent != null) {
            mBridgeEvent.sendMessage(name, data);
        }
    }

    public void setEventHandle(MessageSender bridgeEvent) {
        mBridgeEvent = bridgeEvent;
    }

    /**
     * The service interface is looked up by class name and registerRNAPI is invoked reflectively,
     * so this needs no compile-time link to that module. A missing class or method, or a failing
     * invoke, is caught and only logged. A null service skips registration without any log.
     */
    public static void registerRNBridge(Context context, ICommonBridgeInterface commonBridge) {
        if (!ProcessUtils.isInMainProcess(context)) {
            Timber.tag(TAG).d("init ,not main process,return");
            return;
        }
        try {
            Class rnServiceClass = Class.forName("com.bytedance.ttgame.module.rn.api.IRNService");
            Object service = ModuleManager.INSTANCE.getService(rnServiceClass);
            if (service != null) {
                Method registerRNAPI = rnServiceClass.getDeclaredMethod("registerRNAPI", ICommonBridgeInterface.class);
                registerRNAPI.invoke(service, commonBridge);
            }
        } catch (Exception e) {
            Timber.tag(TAG).d("not have rn");
        }
    }
}
