/*
 * Repetition of one subprotocol; the automaton builder calls repetition on the child's automaton.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPRepetition extends BPUnary {

    public BPRepetition(BPNode child) {
        super(child);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.repetitionAction(this);
    }
}
