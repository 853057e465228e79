/*
 * Guard that holds when a variable has none of a set of values; in the tests it guards the switch
 * default and the while exits.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import java.util.Set;

import org.ow2.dsrg.fm.bptools.parser.traversal.GuardActions;

/**
 * The variable has none of the values.
 */
public record NotInGuard(String variable, Set<String> value) implements Guard {

    public String getVariable() {
        return variable;
    }

    public Set<String> getValue() {
        return value;
    }

    public <T> T apply(GuardActions<T> actions) {
        return actions.notInAction(this);
    }
}
