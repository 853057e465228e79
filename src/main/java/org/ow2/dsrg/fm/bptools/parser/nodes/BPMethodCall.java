package org.ow2.dsrg.fm.bptools.parser.nodes;

/**
 * A whole method call: its request, an optional subprotocol, and its response.
 */
public abstract class BPMethodCall extends BPNode {
    private final BPCommEvent request;
    private final BPNode child;
    private final BPCommEvent response;

    protected BPMethodCall(BPCommEvent request, BPNode child, BPCommEvent response) {
        this.request = request;
        this.child = child;
        this.response = response;
    }

    public BPCommEvent request() {
        return request;
    }

    /** The subprotocol, null for a plain call. */
    public BPNode child() {
        return child;
    }

    public BPCommEvent response() {
        return response;
    }

    public BPNode[] subtrees() {
        return child == null ? new BPNode[] { request, response } : new BPNode[] { request, child, response };
    }
}
