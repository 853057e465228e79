package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.ProtocolKeeper;

/**
 * A component of an architecture, with the keeper of its protocol's automaton.
 */
public class BPComponent extends BPAbstractComponent {
    private final String name;
    private final ProtocolKeeper protocolKeeper;

    public BPComponent(String name, BPAbstractComponent parsed, ProtocolKeeper protocolKeeper) {
        super(parsed.getTypeDefs(), parsed.getVarDefs(), parsed.getBehavior());
        this.name = name;
        this.protocolKeeper = protocolKeeper;
    }

    public String getName() {
        return name;
    }

    public ProtocolKeeper getProtocolKeeper() {
        return protocolKeeper;
    }
}
