/*
 * Holds a module's tag list; the list is stored as given, not copied.
 */
package app.main;

import androidx.annotation.NonNull;

import java.util.List;

public class ModuleConfig {

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(@NonNull List<String> list) {
        this.tags = list;
    }
}
