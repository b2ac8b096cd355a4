package unnamed;

import java.util.List;

/**
 * The record of the last program run: its arguments, flags, settings, project and callback, so
 * that the run can be repeated.
 */
public class ViewContext {

    /** The program's arguments. */
    List items;

    /** The run's flags. */
    int flags;

    Settings settings;

    ProjectFile project;

    ActionCallback callback;

    public ViewContext(List items, int flags, Settings settings,
                       ProjectFile project, ActionCallback callback) {
        this.items = items;
        this.flags = flags;
        this.settings = settings;
        this.project = project;
        this.callback = callback;
    }
}
