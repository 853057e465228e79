/*
 * Event of accepting a method's request (accept true, request true); it opens every accepted call.
 */
package org.ow2.dsrg.fm.bptools.parser.nodes;

import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

public class BPAcceptRq extends BPCommEvent {

    public BPAcceptRq(MethodSignature signature) {
        super(signature, true, true);
    }

    public <T> T apply(BPTreeActions<T> actions) {
        return actions.acceptRqAction(this);
    }
}
