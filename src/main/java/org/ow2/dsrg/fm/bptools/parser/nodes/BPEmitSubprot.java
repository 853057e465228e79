/*
 * Emitted call with a subprotocol placed between its emit-request and its accept-response; the FSM
 * builder concatenates the three in that order.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPEmitSubprot extends BPMethodCall {

    public BPEmitSubprot(MethodSignature signature, BPNode child) {
        super(new BPEmitRq(signature), child, new BPAcceptResp(signature));
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.emitSubprotAction(this);
    }
}
