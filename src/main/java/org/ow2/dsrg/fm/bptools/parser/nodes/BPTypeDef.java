package org.ow2.dsrg.fm.bptools.parser.nodes;

import java.util.List;

/**
 * An enumerated type: its values in declaration order.
 */
public record BPTypeDef(List<String> values) {

    public List<String> getValues() {
        return values;
    }
}
