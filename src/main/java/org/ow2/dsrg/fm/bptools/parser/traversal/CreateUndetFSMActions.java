/*
 * Builds a nondeterministic automaton from a protocol tree by recursion. Each action first builds
 * its children's automata through action() and then combines them with concat, alternative,
 * repetition, andParallel or orParallel. Each communication event becomes a one-event automaton
 * made from a new empty automaton. A method call becomes its request, its optional subprotocol and
 * its response, concatenated. Assignment, multisync, switch and while nodes are not built here.
 */
package org.ow2.dsrg.fm.bptools.parser.traversal;

import org.ow2.dsrg.fm.bptools.EBPEventTableImpl;
import org.ow2.dsrg.fm.bptools.IEventTable;
import org.ow2.dsrg.fm.bptools.Preferences;
import org.ow2.dsrg.fm.bptools.fsm.EBPNondeterministicFSM;
import org.ow2.dsrg.fm.bptools.fsm.NondeterministicFSM;
import org.ow2.dsrg.fm.bptools.parser.nodes.*;

/**
 * Builds the nondeterministic automaton of a protocol tree, bottom-up. Switch, while, assignment
 * and multisync belong to extended protocols and are built by a subclass.
 */
public class CreateUndetFSMActions extends BPTreeActions<NondeterministicFSM> {
    /**
     * Read only by newEmptyFSM, and only in extended mode.
     */
    protected IEventTable eventTable;

    public CreateUndetFSMActions(IEventTable eventTable) {
        this.eventTable = eventTable;
    }

    /** An automaton accepting only the empty trace, of the kind the protocol version needs. */
    protected NondeterministicFSM newEmptyFSM() {
        // A global preference picks the automaton class. In extended mode the table must be an
        // EBPEventTableImpl, or the cast throws.
        if (Preferences.getBpVersion() == Preferences.BPVersion.EXTENDED) {
            return new EBPNondeterministicFSM((EBPEventTableImpl) eventTable);
        }
        return new NondeterministicFSM();
    }

    /** Request, then the subprotocol if any, then response. */
    private NondeterministicFSM methodCall(BPMethodCall node) {
        // Built in trace order: request, then subprotocol, then response.
        NondeterministicFSM result = action(node.request());
        // Plain calls have a null child, so only the request and the response are joined.
        if (node.child() != null) {
            result.concat(action(node.child()));
        }
        return result.concat(action(node.response()));
    }

    public NondeterministicFSM acceptRqAction(BPAcceptRq node) {
        // Each leaf event becomes an empty automaton extended by one transition for that node's
        // event.
        return newEmptyFSM().atomic(node);
    }

    public NondeterministicFSM emitRqAction(BPEmitRq node) {
        return newEmptyFSM().atomic(node);
    }

    public NondeterministicFSM acceptRespAction(BPAcceptResp node) {
        return newEmptyFSM().atomic(node);
    }

    public NondeterministicFSM emitRespAction(BPEmitResp node) {
        return newEmptyFSM().atomic(node);
    }

    public NondeterministicFSM acceptAction(BPAccept node) {
        return methodCall(node);
    }

    public NondeterministicFSM emitAction(BPEmit node) {
        return methodCall(node);
    }

    public NondeterministicFSM acceptSubprotAction(BPAcceptSubprot node) {
        return methodCall(node);
    }

    public NondeterministicFSM emitSubprotAction(BPEmitSubprot node) {
        return methodCall(node);
    }

    /**
     * NULL adds no event, so its automaton accepts only the empty trace.
     */
    public NondeterministicFSM nullAction(BPNull node) {
        return newEmptyFSM();
    }

    public NondeterministicFSM sequenceAction(BPSequence node) {
        // Both operands are built in full before they are combined, left first.
        return action(node.left()).concat(action(node.right()));
    }

    public NondeterministicFSM alternativeAction(BPAlternative node) {
        return action(node.left()).alternative(action(node.right()));
    }

    public NondeterministicFSM repetitionAction(BPRepetition node) {
        return action(node.child()).repetition();
    }

    public NondeterministicFSM andParallelAction(BPAndParallel node) {
        return action(node.left()).andParallel(action(node.right()));
    }

    public NondeterministicFSM orParallelAction(BPOrParallel node) {
        return action(node.left()).orParallel(action(node.right()));
    }

    public NondeterministicFSM parenthesesAction(BPParentheses node) {
        // Parentheses only group, so they add no states.
        return action(node.child());
    }

    /** Extended protocols only. */
    public NondeterministicFSM assignAction(BPAssign node) {
        // With assertions enabled this fails; without them it returns null, so extended nodes must
        // go to a subclass.
        assert(false);
        return null;
    }

    /** Extended protocols only. */
    public NondeterministicFSM synchroAction(BPSynchro node) {
        assert(false);
        return null;
    }

    /** Extended protocols only. */
    public NondeterministicFSM switchAction(BPSwitch node) {
        assert(false);
        return null;
    }

    /** Extended protocols only. */
    public NondeterministicFSM whileAction(BPWhile node) {
        assert(false);
        return null;
    }
}
