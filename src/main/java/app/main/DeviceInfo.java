/*
 * Gathers device facts from Build properties, the file system and the process's /proc entries.
 * isRooted looks for a test-keys build or an su binary at fixed paths. getThreadOOMInfo fills a
 * ThreadOOMInfo snapshot: readProcValue reads single lines from /proc/self/status and
 * /proc/self/limits, and the open descriptors are counted. sSkipValue is a process-wide counter
 * that other code reads and sets through the accessors.
 */
package app.main;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts for crash reports, read from the file system and /proc.
 */
public final class DeviceInfo {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
    /**
     * Volatile, so a value set on one thread is seen by readers on another without locking.
     */
    private static volatile int sSkipValue;

    private DeviceInfo() {
    }

    public static boolean isRooted() {
        // A build signed with test keys counts as rooted before any file is checked.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * How many more database errors are let through unhandled; 0 by default.
     */
    public static int getSkipValue() {
        return sSkipValue;
    }

    public static void setSkipValue(int value) {
        sSkipValue = value;
    }

    public static ThreadOOMInfo getThreadOOMInfo() {
        ThreadOOMInfo info = new ThreadOOMInfo();
        // Status lines look like "VmPeak:  123456 kB", so field 1 is the number.
        info.vmPeak = readProcValue("/proc/self/status", "VmPeak:", 1);
        info.vmSize = readProcValue("/proc/self/status", "VmSize:", 1);
        info.threadCount = readProcValue("/proc/self/status", "Threads:", 1);
        // The line reads like "Max open files 32768 32768 files"; split on blanks, index 3 is the
        // first number, the soft limit 32768.
        info.maxFdCount = readProcValue("/proc/self/limits", "Max open files", 3);
        String[] fds = new File("/proc/self/fd").list();
        // list() returns null when the directory can't be read; -1 marks that, as readProcValue
        // does.
        info.fdCount = fds == null ? -1 : fds.length;
        return info;
    }

    /** The field at index of the first line starting with key (split on blanks), or -1. */
    private static long readProcValue(String file, String key, int index) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    // A missing field or non-numeric text throws a RuntimeException, caught below,
                    // so the result falls back to -1.
                    return Long.parseLong(line.trim().split("\\s+")[index]);
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return -1;
    }

    public static final class ThreadOOMInfo {
        private long vmPeak;
        private long vmSize;
        private long fdCount;
        private long maxFdCount;
        private long threadCount;

        public long getVmPeak() {
            return vmPeak;
        }

        public long getVmSize() {
            return vmSize;
        }

        public long getFdCount() {
            return fdCount;
        }

        public long getMaxFdCount() {
            return maxFdCount;
        }

        public long getThreadCount() {
            return threadCount;
        }
    }
}
