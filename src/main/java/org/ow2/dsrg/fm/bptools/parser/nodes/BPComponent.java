package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.ProtocolKeeper;

/**
 * A component of an architecture, with the keeper of its protocol's automaton.
 */
public class BPComponent extends BPAbstractComponent {
    private final ProtocolKeeper protocolKeeper;

    public BPComponent(BPAbstractComponent parsed, ProtocolKeeper protocolKeeper) {
        super(parsed.getTypeDefs(), parsed.getVarDefs(), parsed.getBehavior());
        this.protocolKeeper = protocolKeeper;
    }

    public ProtocolKeeper getProtocolKeeper() {
        return protocolKeeper;
    }
}
