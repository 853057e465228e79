/*
 * Bundles what a component file declares: named type definitions, named variable definitions and
 * the root of its behaviour tree. All three are fixed at construction and only read afterwards.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import java.util.Map;

/**
 * What a component file declares: its types, its variables and its behaviour protocol.
 */
public abstract class BPAbstractComponent {
    private final Map<String, BPTypeDef> typeDefs;
    private final Map<String, BPVarDef> varDefs;
    private final BPNode behavior;

    /**
     * The maps are kept as the references passed in, so BPComponent, built from a parsed
     * component, shares the parsed component's maps and tree.
     */
    protected BPAbstractComponent(Map<String, BPTypeDef> typeDefs, Map<String, BPVarDef> varDefs, BPNode behavior) {
        this.typeDefs = typeDefs;
        this.varDefs = varDefs;
        this.behavior = behavior;
    }

    public Map<String, BPTypeDef> getTypeDefs() {
        return typeDefs;
    }

    public Map<String, BPVarDef> getVarDefs() {
        return varDefs;
    }

    public BPNode getBehavior() {
        return behavior;
    }
}
