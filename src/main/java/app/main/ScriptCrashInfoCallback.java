package app.main;

/**
 * Implementations return the crash details already serialized as JSON text.
 */
public interface ScriptCrashInfoCallback {
    String getCrashJson();
}
