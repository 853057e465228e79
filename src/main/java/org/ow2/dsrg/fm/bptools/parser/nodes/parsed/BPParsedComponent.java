package org.ow2.dsrg.fm.bptools.parser.nodes.parsed;

import java.util.Map;

import org.ow2.dsrg.fm.bptools.parser.nodes.BPAbstractComponent;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNode;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPTypeDef;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPVarDef;

/**
 * A component file as the parser reads it, before its events have codes.
 */
public class BPParsedComponent extends BPAbstractComponent {

    public BPParsedComponent(Map<String, BPTypeDef> typeDefs, Map<String, BPVarDef> varDefs, BPNode behavior) {
        super(typeDefs, varDefs, behavior);
    }
}
