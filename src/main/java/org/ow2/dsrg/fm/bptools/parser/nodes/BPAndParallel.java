/*
 * And-parallel composition of two subprotocols; the automaton builder combines both automata with
 * andParallel.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPAndParallel extends BPBinary {

    public BPAndParallel(BPNode left, BPNode right) {
        super(left, right);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.andParallelAction(this);
    }
}
