/*
 * Accepted plain call: an accept-request event, no subprotocol, then an emit-response event for
 * the same signature.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPAccept extends BPMethodCall {

    public BPAccept(MethodSignature signature) {
        super(new BPAcceptRq(signature), null, new BPEmitResp(signature));
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.acceptAction(this);
    }
}
