package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

/**
 * A node of a behaviour protocol tree.
 */
public abstract class BPNode {

    /** Calls the action of the visitor that fits this node's kind. */
    public abstract <T> T apply(BPTreeActions<T> actions);

    /** The direct subtrees, for walks that treat every kind alike. */
    public BPNode[] subtrees() {
        return new BPNode[0];
    }
}
