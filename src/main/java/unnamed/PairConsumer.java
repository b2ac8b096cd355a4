package unnamed;

public interface PairConsumer {
   void accept(ExpandableNode first, ExpandableNode second);
}
