package unnamed;

public class FlaggedEntry extends SourceEvent {

  private boolean flagged;


  public FlaggedEntry(ActionHandler2 handler, boolean flagged) {
    super(handler);
    this.flagged = flagged;
  }


  public boolean isFlagged() {
    return flagged;
  }
}
