/*
 * Base of the nodes with two subprotocols. subtrees returns a new array holding left then right,
 * so generic walks see both children in that order.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

/**
 * A node joining two subprotocols.
 */
public abstract class BPBinary extends BPNode {
    private final BPNode left;
    private final BPNode right;

    protected BPBinary(BPNode left, BPNode right) {
        this.left = left;
        this.right = right;
    }

    public BPNode left() {
        return left;
    }

    public BPNode right() {
        return right;
    }

    public BPNode[] subtrees() {
        return new BPNode[] { left, right };
    }
}
