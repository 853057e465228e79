package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.GuardActions;

/**
 * The guard that always holds; there is one instance.
 */
public final class TrueGuard implements Guard {
    private static final TrueGuard INSTANCE = new TrueGuard();

    private TrueGuard() {
    }

    public static TrueGuard instance() {
        return INSTANCE;
    }

    public <T> T apply(GuardActions<T> actions) {
        return actions.trueAction(this);
    }
}
