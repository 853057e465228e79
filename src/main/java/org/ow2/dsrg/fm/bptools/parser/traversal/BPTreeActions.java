/*
 * Visitor base over protocol trees, with one abstract method per node kind. action(node) calls
 * node.apply(this), and each node's apply calls back the method for its own kind. A new node kind
 * therefore needs a new abstract method here and an implementation in every subclass.
 */
package org.ow2.dsrg.fm.bptools.parser.traversal;

import org.ow2.dsrg.fm.bptools.parser.nodes.*;
import org.ow2.dsrg.fm.bptools.traversal.ActionPack;

/**
 * One action for each kind of protocol node; action(node) calls the one that fits.
 */
public abstract class BPTreeActions<T> implements ActionPack<T, BPNode> {

    /**
     * Double dispatch: the node picks the method, so no instanceof chain is needed, and T passes
     * back unchanged.
     */
    public T action(BPNode node) {
        return node.apply(this);
    }

    public abstract T acceptRqAction(BPAcceptRq node);

    public abstract T emitRqAction(BPEmitRq node);

    public abstract T acceptRespAction(BPAcceptResp node);

    public abstract T emitRespAction(BPEmitResp node);

    public abstract T acceptAction(BPAccept node);

    public abstract T emitAction(BPEmit node);

    public abstract T acceptSubprotAction(BPAcceptSubprot node);

    public abstract T emitSubprotAction(BPEmitSubprot node);

    public abstract T nullAction(BPNull node);

    public abstract T assignAction(BPAssign node);

    public abstract T synchroAction(BPSynchro node);

    public abstract T sequenceAction(BPSequence node);

    public abstract T alternativeAction(BPAlternative node);

    public abstract T repetitionAction(BPRepetition node);

    public abstract T andParallelAction(BPAndParallel node);

    public abstract T orParallelAction(BPOrParallel node);

    public abstract T parenthesesAction(BPParentheses node);

    public abstract T switchAction(BPSwitch node);

    public abstract T whileAction(BPWhile node);
}
