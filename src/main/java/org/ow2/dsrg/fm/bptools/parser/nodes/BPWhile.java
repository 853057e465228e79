package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

/**
 * while (guard) { P }: repeats P as long as the guard holds.
 */
public class BPWhile extends BPUnary {
    private final Guard guard;

    public BPWhile(Guard guard, BPNode child) {
        super(child);
        this.guard = guard;
    }

    public Guard getGuard() {
        return guard;
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.whileAction(this);
    }
}
