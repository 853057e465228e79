/*
 * Event of emitting a method's request (accept false, request true); it opens every emitted call.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPEmitRq extends BPCommEvent {

    public BPEmitRq(MethodSignature signature) {
        super(signature, false, true);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.emitRqAction(this);
    }
}
