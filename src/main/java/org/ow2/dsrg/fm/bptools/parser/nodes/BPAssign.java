/*
 * Leaf event that sets a component variable to a value, with both held as strings. The base
 * automaton builder does not build it; extended protocols handle it through assignAction.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

/**
 * Assignment of a value to a component variable, x <- v.
 */
public class BPAssign extends BPEvent {
    private final String variable;
    private final String value;

    public BPAssign(String variable, String value) {
        this.variable = variable;
        this.value = value;
    }

    public String getVariable() {
        return variable;
    }

    public String getValue() {
        return value;
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.assignAction(this);
    }
}
