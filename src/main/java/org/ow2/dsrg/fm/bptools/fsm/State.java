package org.ow2.dsrg.fm.bptools.fsm;

/**
 * A state of a deterministic automaton; its edges are walked in ascending event order.
 */
public interface State {

    /** Passed to nextEdge to get the first edge. */
    int BEFORE_FIRST_EDGE = -1;

    /** Returned by nextEdge when no edge is left. */
    int AFTER_LAST_EDGE = -2;

    /** The smallest event above event that has an edge, or AFTER_LAST_EDGE. */
    int nextEdge(int event);

    /** The target of the edge on event. */
    int getEdgeTarget(int event);

    boolean isFinal();
}
