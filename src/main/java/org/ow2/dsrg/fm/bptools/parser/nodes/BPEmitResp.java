/*
 * Event of emitting a method's response (accept false, request false); it closes every accepted
 * call.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPEmitResp extends BPCommEvent {

    public BPEmitResp(MethodSignature signature) {
        super(signature, false, false);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.emitRespAction(this);
    }
}
