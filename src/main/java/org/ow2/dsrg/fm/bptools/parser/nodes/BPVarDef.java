package org.ow2.dsrg.fm.bptools.parser.nodes;

/**
 * A component variable: its type's name and its initial value.
 */
public record BPVarDef(String type, String val) {

    public String getType() {
        return type;
    }

    public String getVal() {
        return val;
    }
}
