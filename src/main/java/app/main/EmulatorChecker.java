/*
 * Reports through a callback whether the device looks like an emulator, judged first by build
 * strings typical of emulator images and then by whether QEMU device and library files exist.
 */
package app.main;

import android.os.Build;

import com.bytedance.ttgame.framework.module.callback.ICallback;

import java.io.File;

/**
 * Tells an emulator by its build properties and its emulator-only device files.
 */
public class EmulatorChecker {
    private static final EmulatorChecker INSTANCE = new EmulatorChecker();
    private static final String[] FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/qemu-props"};

    public static EmulatorChecker getInstance() {
        return INSTANCE;
    }

    public void check(ICallback<EmulatorResult> callback) {
        try {
            // Code 0 with an empty message marks success; any exception, including one thrown by
            // onSuccess itself, goes to onFailed with code -1 and its message.
            callback.onSuccess(new EmulatorResult(0, "", isEmulator()));
        } catch (Exception e) {
            callback.onFailed(new EmulatorResult(-1, String.valueOf(e.getMessage()), false));
        }
    }

    boolean isEmulator() {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.MANUFACTURER.contains("Genymotion")) {
            return true;
        }
        // Reached only when no build string matched.
        for (String path : FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
