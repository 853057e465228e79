package org.ow2.dsrg.fm.bptools.parser.nodes;

import java.util.Arrays;
import java.util.List;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

/**
 * switch (x) { v: { P } ... default: { P } }: takes the branch of the variable's value.
 */
public class BPSwitch extends BPNode {
    private final String variable;
    private final List<String> values;
    private final BPNode[] children;
    private final BPNode defaultBranch;

    /** values.get(i) selects children[i]; defaultBranch may be null. */
    public BPSwitch(String variable, List<String> values, BPNode[] children, BPNode defaultBranch) {
        this.variable = variable;
        this.values = values;
        this.children = children;
        this.defaultBranch = defaultBranch;
    }

    public String getVariable() {
        return variable;
    }

    public List<String> getValues() {
        return values;
    }

    /** The case branches, without the default one. */
    public BPNode[] getChildren() {
        return children;
    }

    public BPNode getDefaultBranch() {
        return defaultBranch;
    }

    public BPNode[] subtrees() {
        if (defaultBranch == null) {
            return children;
        }
        BPNode[] all = Arrays.copyOf(children, children.length + 1);
        all[children.length] = defaultBranch;
        return all;
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.switchAction(this);
    }
}
