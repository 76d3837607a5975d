package app.main;

/**
 * The SDK core, as registered with ServiceManager.
 */
public interface ICoreService {
}
