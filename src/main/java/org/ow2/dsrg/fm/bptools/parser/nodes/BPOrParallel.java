/*
 * Or-parallel composition of two subprotocols; the automaton builder combines both automata with
 * orParallel.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPOrParallel extends BPBinary {

    public BPOrParallel(BPNode left, BPNode right) {
        super(left, right);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.orParallelAction(this);
    }
}
