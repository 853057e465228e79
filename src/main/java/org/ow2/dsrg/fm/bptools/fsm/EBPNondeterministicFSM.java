package org.ow2.dsrg.fm.bptools.fsm;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.ow2.dsrg.fm.bptools.EBPEventTableImpl;
import org.ow2.dsrg.fm.bptools.parser.nodes.AndGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPSwitch;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPWhile;
import org.ow2.dsrg.fm.bptools.parser.nodes.ComparisonGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.Guard;
import org.ow2.dsrg.fm.bptools.parser.nodes.NotInGuard;

/**
 * Automaton of extended behaviour protocols: adds switch and while, whose first transitions
 * carry guarded copies of the events.
 */
public class EBPNondeterministicFSM extends NondeterministicFSM {
    private final EBPEventTableImpl table;

    public EBPNondeterministicFSM(EBPEventTableImpl table) {
        this.table = table;
    }

    /**
     * Makes this automaton the switch of the branches (automata in the order of the cases) and
     * of the default branch (may be null): a new start state leads into each branch by its first
     * transitions, guarded by the branch's case.
     */
    public NondeterministicFSM switchNode(BPSwitch nd, List branches, NondeterministicFSM defaultBranch) {
        clear();
        start = addState();
        List<String> values = nd.getValues();
        for (int i = 0; i < branches.size(); i++) {
            join((NondeterministicFSM) branches.get(i), new ComparisonGuard(nd.getVariable(), values.get(i)));
        }
        if (defaultBranch != null) {
            join(defaultBranch, new NotInGuard(nd.getVariable(), new LinkedHashSet<String>(values)));
        }
        return this;
    }

    /**
     * Makes this automaton (the body) the while loop: a new start state enters the body by its
     * first transitions under the guard, the body's finals return to it, and lambda transitions
     * under the negated guard lead to the only final state.
     */
    public NondeterministicFSM whileNode(BPWhile nd) {
        int loop = addState();
        copyFirstEdges(start, loop, nd.getGuard());
        for (int f : finals) {
            addEdge(f, EPSILON, loop);
        }
        int exit = addState();
        for (Guard d : negation(nd.getGuard())) {
            addEdge(loop, table.getGuardedEvent(table.getLambdaEvent(), d), exit);
        }
        start = loop;
        finals = new TreeSet<Integer>(List.of(exit));
        return this;
    }

    /** Adds the states and finals of branch, entered from the start under guard. */
    private void join(NondeterministicFSM branch, Guard guard) {
        int offset = embed(branch);
        copyFirstEdges(offset + branch.start, start, guard);
        finals.addAll(shift(branch.finals, offset));
    }

    /** Copies to state to, guarded, the transitions leaving the ε-closure of state from. */
    private void copyFirstEdges(int from, int to, Guard guard) {
        for (int s : closure(List.of(from))) {
            for (Map.Entry<Integer, TreeSet<Integer>> e : edges.get(s).entrySet()) {
                if (e.getKey() != EPSILON) {
                    for (int t : e.getValue()) {
                        addEdge(to, table.getGuardedEvent(e.getKey(), guard), t);
                    }
                }
            }
        }
    }

    /** The negation of a guard as a list of disjuncts (none for the true guard). */
    private static List<Guard> negation(Guard guard) {
        List<Guard> result = new ArrayList<Guard>();
        if (guard instanceof ComparisonGuard c) {
            result.add(new NotInGuard(c.variable(), Set.of(c.value())));
        } else if (guard instanceof NotInGuard n) {
            for (String v : new TreeSet<String>(n.value())) {
                result.add(new ComparisonGuard(n.variable(), v));
            }
        } else if (guard instanceof AndGuard a) {
            result.addAll(negation(a.left()));
            result.addAll(negation(a.right()));
        }
        return result;
    }
}
