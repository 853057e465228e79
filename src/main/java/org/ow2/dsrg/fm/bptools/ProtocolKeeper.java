package org.ow2.dsrg.fm.bptools;

import java.util.logging.Logger;

import org.ow2.dsrg.fm.bptools.fsm.CompactFSM;
import org.ow2.dsrg.fm.bptools.fsm.NondeterministicFSM;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNode;
import org.ow2.dsrg.fm.bptools.parser.traversal.CreateUndetFSMActions;
import org.ow2.dsrg.fm.bptools.traversal.ActionPack;

/**
 * Keeps a protocol and the minimal deterministic automaton made of it.
 */
public class ProtocolKeeper {
    private final BPNode protocol;
    private CompactFSM compactFSM;

    public ProtocolKeeper(BPNode protocol) {
        this.protocol = protocol;
    }

    /** The visitor that builds the nondeterministic automaton of a protocol tree. */
    protected ActionPack<NondeterministicFSM, BPNode> createVisitor(IEventTable eventTable) {
        return new CreateUndetFSMActions(eventTable);
    }

    public void performTransformationChain(Logger logger, IEventTable eventTable) {
        performTransformationChain(logger, createVisitor(eventTable));
    }

    /** Builds the automaton with the visitor, then makes it deterministic and minimal. */
    public void performTransformationChain(Logger logger, ActionPack<NondeterministicFSM, BPNode> visitor) {
        NondeterministicFSM fsm = visitor.action(protocol);
        logger.info("Nondeterministic automaton built.");
        compactFSM = new CompactFSM(fsm);
        logger.info("Minimal automaton has " + compactFSM.getStateTable().length + " states.");
    }

    public CompactFSM getCompactFSM() {
        return compactFSM;
    }
}
