package org.ow2.dsrg.fm.bptools.traversal;

/**
 * A set of actions applied to the nodes of a tree, each returning a result of type R.
 */
public interface ActionPack<R, N> {

    /** Applies the action that fits the node's kind. */
    R action(N node);
}
