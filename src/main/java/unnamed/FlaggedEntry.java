/*
 * Source event carrying one flag, fixed at construction, beside its handler.
 */
package unnamed;

public class FlaggedEntry extends SourceEvent {

  private boolean flagged;


  public FlaggedEntry(DebugViewListener handler, boolean flagged) {
    super(handler);
    this.flagged = flagged;
  }


  public boolean isFlagged() {
    return flagged;
  }
}
