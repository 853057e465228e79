package org.ow2.dsrg.fm.bptools.parser.nodes;

/**
 * A leaf standing for one event; its code is set once the event table knows it.
 */
public abstract class BPEvent extends BPNode {
    private int eventCode = -1;

    public int eventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }
}
