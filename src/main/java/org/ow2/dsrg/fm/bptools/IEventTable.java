package org.ow2.dsrg.fm.bptools;

/**
 * Gives every event of an architecture a code and tells its kind.
 */
public interface IEventTable {

    boolean isAccept(int event);

    boolean isEmit(int event);

    boolean isRq(int event);

    boolean isResp(int event);

    /** The code of the internal (tau) event. */
    int getLambdaEvent();
}
