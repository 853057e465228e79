/*
 * Record joining two guards so that both must hold; apply hands the record to the andAction of a
 * GuardActions visitor.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.GuardActions;

/**
 * Both guards hold.
 */
public record AndGuard(Guard left, Guard right) implements Guard {

    public Guard getLeft() {
        return left;
    }

    public Guard getRight() {
        return right;
    }

    public <T> T apply(GuardActions<T> actions) {
        return actions.andAction(this);
    }
}
