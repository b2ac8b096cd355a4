package unnamed;

/** A project, as the windows that show it see it. */
public interface ProjectListener {
}
