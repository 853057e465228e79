/*
 * Grouping node with one child; the automaton builder returns the child's automaton unchanged.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPParentheses extends BPUnary {

    public BPParentheses(BPNode child) {
        super(child);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.parenthesesAction(this);
    }
}
