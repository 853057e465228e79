/*
 * Event of accepting a method's response (accept true, request false); it closes every emitted
 * call.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPAcceptResp extends BPCommEvent {

    public BPAcceptResp(MethodSignature signature) {
        super(signature, true, false);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.acceptRespAction(this);
    }
}
