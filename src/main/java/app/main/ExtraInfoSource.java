package app.main;

import java.util.Map;

/**
 * Extra key/values the crash client adds to reports of the given process type.
 */
public interface ExtraInfoSource {
    /**
     * The wildcards let any Map of String to String be returned as is.
     */
    Map<? extends String, ? extends String> provide(ProcessType processType);
}
