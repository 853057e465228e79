/*
 * Protocol keeper for EBP components. It differs only in the visitor factory, which makes the
 * keeper build its automaton through EBPCreateUndetFSMActions.
 */
package org.ow2.dsrg.fm.ebp2promela.generator;

import org.ow2.dsrg.fm.bptools.IEventTable;
import org.ow2.dsrg.fm.bptools.ProtocolKeeper;
import org.ow2.dsrg.fm.bptools.fsm.NondeterministicFSM;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNode;
import org.ow2.dsrg.fm.bptools.traversal.ActionPack;

public class EBPProtocolKeeper extends ProtocolKeeper {

    public EBPProtocolKeeper(BPNode ast) {
        super(ast);
    }
    
    /**
     * Called with the event table the keeper works with.
     */
    protected ActionPack<NondeterministicFSM, BPNode> createVisitor(IEventTable eventTable) {
        return new EBPCreateUndetFSMActions(eventTable);
    }

}
