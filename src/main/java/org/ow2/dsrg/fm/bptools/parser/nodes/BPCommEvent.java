package org.ow2.dsrg.fm.bptools.parser.nodes;

/**
 * A communication event: the request or the response of a method, accepted or emitted.
 */
public abstract class BPCommEvent extends BPEvent {
    private final MethodSignature signature;
    private final boolean accept;
    private final boolean request;

    protected BPCommEvent(MethodSignature signature, boolean accept, boolean request) {
        this.signature = signature;
        this.accept = accept;
        this.request = request;
    }

    public MethodSignature getSignature() {
        return signature;
    }

    public boolean isAccept() {
        return accept;
    }

    public boolean isRequest() {
        return request;
    }
}
