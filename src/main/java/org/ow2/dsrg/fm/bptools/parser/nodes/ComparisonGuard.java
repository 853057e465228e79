/*
 * Guard that holds when a variable equals one value. The record's equals and toString are what the
 * tests compare and print.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.GuardActions;

/**
 * variable == value.
 */
public record ComparisonGuard(String variable, String value) implements Guard {

    public String getVariable() {
        return variable;
    }

    public String getValue() {
        return value;
    }

    public <T> T apply(GuardActions<T> actions) {
        return actions.comparisonAction(this);
    }
}
