package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

/**
 * Multi-synchronisation event #name, shared by every component that names it.
 */
public class BPSynchro extends BPEvent {
    private final String name;

    public BPSynchro(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.synchroAction(this);
    }
}
