/*
 * Holds the result of an emulator check: an error code, its message, and whether the device counts
 * as an emulator.
 */
package app.main;

public class EmulatorResult {
    public EmulatorResult(int errorCode, String errorMsg, boolean isEmulator) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.isEmulator = isEmulator;
    }

    public int errorCode;
    public String errorMsg;
    public boolean isEmulator; // 是否是模拟器
}
