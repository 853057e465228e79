/*
 * Base of the nodes with one subprotocol (parentheses, repetition, while); subtrees wraps the
 * child in a one-element array.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

/**
 * A node with one subprotocol.
 */
public abstract class BPUnary extends BPNode {
    private final BPNode child;

    protected BPUnary(BPNode child) {
        this.child = child;
    }

    public BPNode child() {
        return child;
    }

    public BPNode[] subtrees() {
        return new BPNode[] { child };
    }
}
