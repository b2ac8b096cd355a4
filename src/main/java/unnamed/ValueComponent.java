package unnamed;

/** An editor component whose value a ValueHandler can follow. */
interface ValueComponent {
}
