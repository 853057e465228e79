/*
 * Emitted plain call: an emit-request, no subprotocol, then an accept-response, the mirror image
 * of BPAccept.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPEmit extends BPMethodCall {

    public BPEmit(MethodSignature signature) {
        super(new BPEmitRq(signature), null, new BPAcceptResp(signature));
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.emitAction(this);
    }
}
