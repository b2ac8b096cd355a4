/*
 * Runs a character automaton, whose transition table is filled on demand, over text for three
 * queries: an anchored prefix match (addPattern), a whole-input match (removePattern) and a
 * forward search (hasPattern, matchState). Each entry point loads the automaton and the input into
 * shared fields (currentState, inputOffset, and matchBounds or matchStart) and then calls scan or
 * searchNext, which read them, so an instance serves one call at a time. Every call stores its
 * outcome in lastMatch, which getRoot returns; it is null after a failure.
 */
package unnamed;

import java.io.IOException;

public final class RegexMatcher implements RuleSet {
    private SubstringSpan lastMatch;
    private ReaderBuffer inputState;
    private ReaderBuffer currentState;
    private Automaton2 charSource;
    /**
     * Index 0 is where scan starts and, after the run, the match start; index 1 is the index of
     * the last matched character.
     */
    private int[] matchBounds;
    private int inputOffset;
    /**
     * Where searchNext resumes; it is set past each match so that repeated searches move forward.
     */
    private int matchStart;

    public RegexMatcher() {
        lastMatch = null;
        matchBounds = new int[2];
        this.inputState = new ReaderBuffer();
        this.inputState.eof = true;
    }

    /**
     * Succeeds when a prefix from offset reaches an accepting state; lastMatch takes the text up
     * to the longest such prefix.
     */
    public boolean addPattern(char[] array, Automaton automaton, int offset) {
        int result = -1;
        charSource = (Automaton2) automaton;
        ReaderBuffer buffer = this.inputState;
        buffer.buffer = array;
        buffer.limit = array.length;
        inputOffset = 0;
        buffer.offset = 0;
        buffer.eof = true;
        currentState = buffer;
        matchBounds[0] = offset;

        // An IOException from refilling leaves result at -1, which is reported as no match.
        try {
            result = scan();
        } catch (IOException e) {
        }

        if (result < 0) {
            lastMatch = null;
            return false;
        } else {
            lastMatch = new SubstringSpan(new String(array, offset, result), offset);
            return true;
        }
    }

    public boolean addPattern(char[] array, Automaton automaton) {
        return addPattern(array, automaton, 0);
    }

    public boolean addPattern(String input, Automaton automaton) {
        return addPattern(input.toCharArray(), automaton, 0);
    }

    public boolean addPattern(TextCursor input, Automaton automaton) {
        int result = -1;
        charSource = (Automaton2) automaton;
        ReaderBuffer map = inputState;
        char[] array = input.getChars();
        map.buffer = array;
        // scan runs from the cursor's position up to its start plus its length.
        map.offset = inputOffset = input.getStart();
        matchBounds[0] = input.getPos();
        map.limit = input.length();
        map.eof = true;
        currentState = map;

        try {
            result = scan();
        } catch (IOException e) {
        }

        if (result < 0) {
            lastMatch = null;
            return false;
        } else {
            String text = new String(map.buffer, matchBounds[0], result);
            lastMatch = new SubstringSpan(text, matchBounds[0]);
            return true;
        }
    }

    /**
     * Succeeds only when the accepted prefix from 0 covers the whole array: a 2-char match in a
     * 3-char array fails.
     */
    public boolean removePattern(char[] array, Automaton automaton) {
        int result = -1;
        charSource = (Automaton2) automaton;
        ReaderBuffer buffer = this.inputState;
        buffer.buffer = array;
        buffer.limit = array.length;
        inputOffset = 0;
        buffer.offset = 0;
        buffer.eof = true;
        currentState = buffer;
        matchBounds[0] = 0;

        try {
            result = scan();
        } catch (IOException e) {
        }

        if (result != array.length) {
            lastMatch = null;
            return false;
        } else {
            lastMatch = new SubstringSpan(new String(array, 0, result), 0);
            return true;
        }
    }

    public boolean removePattern(String input, Automaton automaton) {
        return removePattern(input.toCharArray(), automaton);
    }

    public boolean removePattern(TextCursor input, Automaton automaton) {
        int result = -1;
        charSource = (Automaton2) automaton;
        ReaderBuffer map = inputState;
        char[] array = input.getChars();
        map.buffer = array;
        map.limit = input.length();
        inputOffset = map.offset = input.getStart();
        matchBounds[0] = input.getStart();
        map.eof = true;
        currentState = map;

        try {
            result = scan();
        } catch (IOException e) {
        }

        if (result != map.limit) {
            lastMatch = null;
            return false;
        } else {
            String text = new String(map.buffer, matchBounds[0], map.limit);
            lastMatch = new SubstringSpan(text, matchBounds[0]);
            return true;
        }
    }

    public boolean hasPattern(char[] array, Automaton automaton) {
        charSource = (Automaton2) automaton;
        // With a built automaton, the search is skipped when the input is empty or the first
        // character's nullable entry is false.
        if (charSource.built && (array.length == 0 || !charSource.nullable[array[0]])) {
            lastMatch = null;
            return false;
        } else {
            ReaderBuffer map = inputState;
            map.buffer = array;
            map.limit = array.length;
            inputOffset = 0;
            map.offset = 0;
            map.eof = true;
            currentState = map;
            matchStart = 0;

            try {
                searchNext();
            } catch (IOException e) {
            }

            return lastMatch != null;
        }
    }

    public boolean hasPattern(String input, Automaton automaton) {
        return hasPattern(input.toCharArray(), automaton);
    }

    public boolean hasPattern(TextCursor input, Automaton automaton) {
        charSource = (Automaton2) automaton;
        ReaderBuffer map = inputState;
        char[] array = input.getChars();
        map.buffer = array;
        map.offset = inputOffset = input.getStart();
        matchStart = input.getPos();
        // With a built automaton, the search also requires the cursor to sit at its start.
        if (charSource.built && (inputOffset != matchStart || input.length() == 0 || !charSource.nullable[map.buffer[inputOffset]])) {
            lastMatch = null;
            return false;
        } else {
            map.limit = input.length();
            map.eof = true;
            currentState = map;

            try {
                searchNext();
            } catch (IOException e) {
            }

            // The cursor moves to where searching stopped, even when nothing matched.
            input.setPos(matchStart);
            if (lastMatch == null) {
                return false;
            } else {
                input.setMarks(lastMatch.absoluteStart(0), lastMatch.absoluteEnd(0));
                return true;
            }
        }
    }

    /**
     * Unlike the other entry points, this one lets IOException propagate; with a built automaton
     * it rejects a buffer with a nonzero offset before searching.
     */
    public boolean matchState(ReaderBuffer input, Automaton automaton)
            throws IOException {
        charSource = (Automaton2) automaton;
        if (charSource.built) {
            if (input.offset != 0) {
                lastMatch = null;
                return false;
            }

            if (input.readBuffer() && !charSource.nullable[input.buffer[0]]) {
                lastMatch = null;
                return false;
            }
        }

        matchStart = input.pos;
        currentState = input;
        inputOffset = 0;
        searchNext();
        // The resume point is written back to the caller's buffer, and a found match is shifted by
        // the buffer's offset.
        input.pos = matchStart;
        if (lastMatch != null) {
            lastMatch.advance(input.offset);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the length of the longest prefix from matchBounds[0] that ends in an accepting
     * state. A state at or above stateCount, or a -1 transition, stops the run. With no accept,
     * lastAccept stays -1 and the result, -1 minus start, is negative.
     */
    private int scan() throws IOException {
        int state = 1;
        int lastAccept = -1;
        int start;
        int pos = start = matchBounds[0];
        int end = currentState.limit + inputOffset;

        while (pos < end) {
            char ch = currentState.buffer[pos++];
            if (state >= charSource.stateCount)
                break;

            int previous = state;
            int[] transitions = charSource.transitionsFor(state);
            state = ch < 256 ? transitions[ch] : charSource.step(previous, ch);
            // A 0 entry marks a transition not yet computed, so it is computed and then read
            // again.
            if (state == 0) {
                charSource.computeTransitions(previous, ch, transitions);
                state = transitions[ch];
            }

            if (state == -1)
                break;

            if (charSource.acceptSet.get(state))
                lastAccept = pos;

            if (pos == end) {
                // end of buffered text reached: try to read more input
                pos = currentState.refill(start) + inputOffset;
                end = currentState.limit + inputOffset;
                // When refill brings more data, the match is treated as starting at 0, so
                // lastAccept is rebased by the old start.
                if (pos != end) {
                    if (lastAccept != -1)
                        lastAccept -= start;

                    start = 0;
                }
            }
        }

        // Example: starting at 2 with accepts after chars 2, 3 and 4 gives lastAccept 5,
        // matchBounds[1] 4 and length 3.
        matchBounds[0] = start;
        matchBounds[1] = lastAccept - 1;
        if (lastAccept == -1 && charSource.startsAccepting)
            return 0;

        // With the dirty flag set, a match counts only at end of input, and only if it reaches the
        // buffer's end.
        if (charSource.dirty && (!currentState.eof || lastAccept < currentState.limit + inputOffset))
            return -1;

        return lastAccept - start;
    }

    /**
     * Tries each position from matchStart until scan succeeds, reading more data at the buffer's
     * end; at eof it clears currentState and leaves lastMatch null.
     */
    void searchNext() throws IOException {
        lastMatch = null;

        while (true) {
            if (matchStart >= currentState.limit + inputOffset) {
                if (currentState.eof) {
                    currentState = null;
                    return;
                }

                if (!currentState.readBuffer())
                    break;

                matchStart = 0;
            }

            int pos = matchStart;
            if (pos < currentState.limit + inputOffset) {
                while (true) {
                    matchBounds[0] = pos;
                    int matchLength;
                    // Positions whose character has a false nullable entry skip scan; a failed
                    // position gives an empty match when the automaton starts accepting.
                    if (!charSource.nullable[currentState.buffer[pos]] || (matchLength = scan()) <= -1) {
                        if (charSource.startsAccepting) {
                            lastMatch = new SubstringSpan(new String(), pos);
                            matchStart = pos + 1;
                            return;
                        }

                        // Uses matchBounds[0] because scan may have rebased the start after a
                        // refill.
                        pos = matchBounds[0] + 1;
                        if (pos >= currentState.limit + inputOffset)
                            break;

                        continue;
                    }

                    lastMatch = new SubstringSpan(new String(currentState.buffer, matchBounds[0], matchLength), matchBounds[0]);
                    // A 2-char match at 4 resumes at 6; an empty match resumes one past its start
                    // so the search cannot stall.
                    matchStart = matchLength > 0 ? matchBounds[1] + 1 : matchBounds[0] + 1;
                    return;
                }
            }

            matchStart = pos;
        }

    }

    public MatchResult getRoot() {
        return lastMatch;
    }
}
