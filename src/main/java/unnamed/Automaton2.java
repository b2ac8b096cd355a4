package unnamed;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Automaton whose deterministic states are built on demand from the
 * position sets of an {@link AutomatonSpec}.
 */
public final class Automaton2 implements Automaton, Serializable {
    /** Marks a transition that leads to no state */
    static final int NO_STATE = -1;
    /** Number of the start state */
    static final int START_STATE = 1;
    
    int stateCount;           // Number given to the next new state
    int lastColumn;           // Position of the accepting node
    int index;                // Automaton index
    String name;              // Name of this automaton
    
    Vector transitions;       // One int[256] transition row per state
    
    Vector[] classTransitions; // Nodes matching each character
    Vector states;             // States by number (IndexedBitSet)
    BitSet workSet;            // Scratch set for computing the next state
    BitSet deadSet;            // Empty set, marks a transition to no state
    BitSet[] classSets;        // Positions reached from each node
    BitSet acceptSet;          // Numbers of the accepting states
    Hashtable stateMap;        // Maps position sets to their states
    
    boolean startsAccepting;   // True if the start state accepts
    boolean[] nullable;
    boolean built = false;     // The pattern is anchored at the start (^)
    boolean dirty = false;     // The pattern is anchored at the end ($)
    BitRule rule;              // The parsed pattern, for the backtracking PatternMatcher
    int groupCount = 1;        // Groups of the pattern, group 0 included
    SingleCharSetNode[] nodes; // The positions, for characters beyond the 256 transition rows

    /**
     * Constructs the automaton with its start state.
     * 
     * @param automatonName Name of the automaton
     * @param spec Position sets to build the states from
     */
    Automaton2(String automatonName, AutomatonSpec spec) {
        this.name = automatonName;
        this.lastColumn = spec.nodeCount - 1;
        this.classSets = spec.followSets;
        this.transitions = new Vector();
        this.states = new Vector();
        this.acceptSet = new BitSet();
        
        // Start state: first positions of the spec
        this.workSet = new BitSet(spec.nodeCount);
        this.workSet.or(spec.root.firstSet());
        
        // States 0 and 1 share one transition row
        int[] deadTransition = new int[256];
        this.transitions.addElement(deadTransition);
        this.transitions.addElement(deadTransition);
        this.stateCount = 1;

        // Check if the start set includes the accepting node
        if (this.workSet.get(this.lastColumn))
            this.acceptSet.set(this.stateCount);
            
        // Create IndexedBitSet wrapper for initial state
        IndexedBitSet initialState = new IndexedBitSet(
            (BitSet) this.workSet.clone(), this.stateCount);
        this.stateMap = new Hashtable();
        this.stateMap.put(initialState.bits, initialState);
        this.states.addElement(initialState);
        this.states.addElement(initialState);
        ++this.stateCount;
        
        // Clear work set for reuse
        this.workSet.xor(this.workSet);
        
        this.deadSet = new BitSet(spec.nodeCount);

        // Collect the nodes matching each character
        this.classTransitions = new Vector[256];
        for (int ch = 0; ch < 256; ++ch) {
            this.classTransitions[ch] = new Vector();
            for (int classIdx = 0; classIdx < spec.nodeCount; ++classIdx) {
                if (spec.nodes[classIdx].matches((char) ch))
                    this.classTransitions[ch].addElement(spec.nodes[classIdx]);
            }
        }

        this.nodes = spec.nodes;
        this.nullable = spec.nullableFlags();
        this.startsAccepting = this.acceptSet.get(1);
    }

    /**
     * Computes the transition of a state on a character, creating the
     * target state if it is new.
     * 
     * @param fromState Source state number
     * @param ch Input character
     * @param out Transition row to fill in
     */
    void computeTransitions(int fromState, int ch, int[] out) {
        IndexedBitSet sourceState = (IndexedBitSet) this.states.elementAt(fromState);
        
        int remaining = this.classTransitions[ch].size();
        this.workSet.xor(this.workSet);  // Clear work set
        
        // Union the follow sets of the source state's nodes matching the character
        while (0 < remaining--) {
            int nfaStateIndex = ((SingleCharSetNode)
                this.classTransitions[ch].elementAt(remaining)).index;
            if (sourceState.bits.get(nfaStateIndex))
                this.workSet.or(this.classSets[nfaStateIndex]);
        }
        
        // Check if computed state already exists
        if (!this.stateMap.containsKey(this.workSet)) {
            // New state discovered - register it
            IndexedBitSet newState = new IndexedBitSet(
                (BitSet) this.workSet.clone(), this.stateCount++);
            this.states.addElement(newState);
            this.stateMap.put(newState.bits, newState);
            this.transitions.addElement(new int[256]);
            
            if (this.workSet.equals(this.deadSet)) {
                // Empty set: no transition
                out[ch] = NO_STATE;
            } else {
                out[ch] = this.stateCount - 1;
                if (this.workSet.get(this.lastColumn))
                    this.acceptSet.set(this.stateCount - 1);
            }
        } else if (this.workSet.equals(this.deadSet)) {
            // Empty set: no transition
            out[ch] = NO_STATE;
        } else {
            // Transition to existing state
            out[ch] = ((IndexedBitSet) this.stateMap.get(this.workSet)).index;
        }
    }

    /** The state reached from fromState on a character beyond the 256 transition rows (worked out on each call). */
    int step(int fromState, char ch) {
        BitSet source = ((IndexedBitSet) this.states.elementAt(fromState)).bits;
        BitSet next = new BitSet();
        for (int i = source.nextSetBit(0); i >= 0; i = source.nextSetBit(i + 1))
            if (this.nodes[i].matches(ch))
                next.or(this.classSets[i]);
        if (next.isEmpty())
            return NO_STATE;
        IndexedBitSet known = (IndexedBitSet) this.stateMap.get(next);
        if (known != null)
            return known.index;
        IndexedBitSet added = new IndexedBitSet(next, this.stateCount++);
        this.states.addElement(added);
        this.stateMap.put(next, added);
        this.transitions.addElement(new int[256]);
        if (next.get(this.lastColumn))
            this.acceptSet.set(added.index);
        return added.index;
    }

    int[] transitionsFor(int stateIndex) {
        return (int[]) this.transitions.elementAt(stateIndex);
    }

    public String getName() {
        return this.name;
    }

    public int getIndex() {
        return this.index;
    }
}
