package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

/**
 * NULL, the empty protocol; with a code, the internal event.
 */
public class BPNull extends BPEvent {

    public BPNull() {
    }

    public BPNull(int event) {
        setEventCode(event);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.nullAction(this);
    }
}
