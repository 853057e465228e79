package org.ow2.dsrg.fm.bptools.fsm;

import java.util.TreeMap;

/**
 * A state with at most one edge per event, kept sorted by event code.
 */
public class SimpleState implements State {
    private final TreeMap<Integer, Integer> edges = new TreeMap<Integer, Integer>();
    private final boolean isFinal;

    public SimpleState(boolean isFinal) {
        this.isFinal = isFinal;
    }

    public void addEdge(int event, int target) {
        edges.put(event, target);
    }

    public int nextEdge(int event) {
        Integer next = edges.higherKey(event);
        return next == null ? AFTER_LAST_EDGE : next;
    }

    /** The target of the edge on event, -1 when there is none. */
    public int getEdgeTarget(int event) {
        Integer target = edges.get(event);
        return target == null ? -1 : target;
    }

    public boolean isFinal() {
        return isFinal;
    }
}
