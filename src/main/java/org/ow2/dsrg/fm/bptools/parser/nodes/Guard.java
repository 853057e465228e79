package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.GuardActions;

/**
 * A condition on component variables that enables a transition.
 */
public interface Guard {

    <T> T apply(GuardActions<T> actions);
}
