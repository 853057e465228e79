/*
 * Builds nondeterministic finite automata bottom-up from EBP protocol syntax trees. Each action
 * receives one node, builds the automata of its children through action or apply, and combines
 * them with the EBP-specific operations of EBPNondeterministicFSM. The casts assume that
 * newEmptyFSM and child actions return that subclass. A while loop reuses its child automaton. A
 * switch builds one automaton per event-procedure branch plus an optional default branch. Synchro,
 * assignment, emit and accept nodes each become a fresh automaton holding that single node as an
 * atomic step.
 */
package org.ow2.dsrg.fm.ebp2promela.generator;

import java.util.LinkedList;
import java.util.List;

import org.ow2.dsrg.fm.bptools.IEventTable;
import org.ow2.dsrg.fm.bptools.fsm.EBPNondeterministicFSM;
import org.ow2.dsrg.fm.bptools.fsm.NondeterministicFSM;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAcceptRq;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAssign;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPEmitRq;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNode;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNull;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPSwitch;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPSynchro;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPWhile;
import org.ow2.dsrg.fm.bptools.parser.traversal.CreateUndetFSMActions;

public class EBPCreateUndetFSMActions extends CreateUndetFSMActions {

    public EBPCreateUndetFSMActions(IEventTable eventTable) {
        super(eventTable);
    }

    public NondeterministicFSM whileAction(BPWhile nd) {
        // The child automaton is changed in place and returned, so no new automaton is allocated
        // for the loop.
        EBPNondeterministicFSM child = (EBPNondeterministicFSM) action(nd.child()); 
        child.whileNode(nd);
        return child;
    }

    public NondeterministicFSM switchAction(BPSwitch nd) {
        List branches = new LinkedList();
        EBPNondeterministicFSM switchFSM = (EBPNondeterministicFSM) newEmptyFSM();
        // Branch automata are added in the same order as the node's children, so position i in
        // branches corresponds to child i.
        BPNode[] eventProceduresBranches = nd.getChildren();
        //  generate FSM for event procedures
        for (int i = 0; i < eventProceduresBranches.length; i++) {
            NondeterministicFSM branch = action(eventProceduresBranches[i]);
            // Only null-reducible branches get the lambda prefix; other branches are added
            // unchanged.
            if (branch.isNullReducible()) {
                EBPNondeterministicFSM nullFSM = (EBPNondeterministicFSM) newEmptyFSM();
                // create fsm accepting lambda implicit event - guaranty no
                // accidental final state in ahead of it
                nullFSM.tau(new BPNull(eventTable.getLambdaEvent()));
                // After the lambda step is added, the branch is appended, and the combined
                // automaton replaces the branch.
                nullFSM.concat(branch);
                branch = nullFSM;
            }
            branches.add(branch);
        }
        // fsm for default branch
        BPNode defaultBranch = nd.getDefaultBranch();
        // Without a default branch, null is passed on to switchNode.
        NondeterministicFSM defaultBranchFSM = null;
        if (defaultBranch != null) {
            // The default branch is visited through apply(this), unlike the event-procedure
            // branches, which go through action.
            defaultBranchFSM = defaultBranch.apply(this);
            if (defaultBranchFSM.isNullReducible()) {
                EBPNondeterministicFSM nullFSM = (EBPNondeterministicFSM) newEmptyFSM();
                // create fsm accepting lambda implicit event - guaranty no
                // accidental final state in ahead of it
                nullFSM.tau(new BPNull(eventTable.getLambdaEvent()));
                nullFSM.concat(defaultBranchFSM);
                defaultBranchFSM = nullFSM;
            }
        }
        return switchFSM.switchNode(nd, branches, defaultBranchFSM);
    }

    public NondeterministicFSM synchroAction(BPSynchro nd) {
        // Synchro, assignment, emit and accept nodes all take this same path: a fresh empty
        // automaton with the node added by atomic.
        NondeterministicFSM result = newEmptyFSM();
        result.atomic(nd);
        return result;
    }

    public NondeterministicFSM assignAction(BPAssign nd) {
        NondeterministicFSM result = newEmptyFSM();
        result.atomic(nd);
        return result;
    }

    public NondeterministicFSM emitRqAction(BPEmitRq nd) {
        NondeterministicFSM result = newEmptyFSM();
        result.atomic(nd);
        return result;
    }

    public NondeterministicFSM acceptRqAction(BPAcceptRq nd) {
        NondeterministicFSM result = newEmptyFSM();
        result.atomic(nd);
        return result;
    }


}
