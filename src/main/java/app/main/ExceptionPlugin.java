package app.main;

/**
 * A handler offered each uncaught exception; handleException returns true when it claims it.
 */
public abstract class ExceptionPlugin {
    public abstract String getName();

    /**
     * The thread passed is the one on which throwable was thrown.
     */
    public abstract boolean handleException(Thread thread, Throwable throwable);

    public abstract boolean isEnabled();
}
