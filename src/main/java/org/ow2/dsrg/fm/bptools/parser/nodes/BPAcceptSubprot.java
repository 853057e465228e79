/*
 * Accepted call with a subprotocol: the child sits between the accept-request and the
 * emit-response, and builders walk it in that order.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPAcceptSubprot extends BPMethodCall {

    public BPAcceptSubprot(MethodSignature signature, BPNode child) {
        super(new BPAcceptRq(signature), child, new BPEmitResp(signature));
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.acceptSubprotAction(this);
    }
}
