/*
 * Turns a nondeterministic automaton into a minimal deterministic one. Subset construction numbers
 * ε-closed state sets breadth-first, each with a row of moves from event to target set; partition
 * refinement then merges sets that cannot be told apart and keeps one state per block. Sets are
 * never empty, because targets come only from existing edges, so no sink state arises and a
 * missing move means no edge.
 */
package org.ow2.dsrg.fm.bptools.fsm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The minimal deterministic automaton of a nondeterministic one. States are 0..n-1, all
 * reachable, without a sink state; they are numbered in breadth-first order of discovery.
 */
public class CompactFSM {
    private final SimpleState[] stateTable;
    private final int startState;

    /** Subset construction on ε-closures, then minimisation by partition refinement. */
    public CompactFSM(NondeterministicFSM fsm) {
        List<TreeSet<Integer>> subsets = new ArrayList<TreeSet<Integer>>();
        Map<TreeSet<Integer>, Integer> index = new HashMap<TreeSet<Integer>, Integer>();
        List<TreeMap<Integer, Integer>> moves = new ArrayList<TreeMap<Integer, Integer>>();
        // Set 0 is the ε-closure of the start, so the start always gets number 0.
        TreeSet<Integer> first = fsm.closure(List.of(fsm.start));
        subsets.add(first);
        index.put(first, 0);
        // The bound is read again each round, so sets appended by computeIfAbsent below are
        // processed later in this same loop.
        for (int i = 0; i < subsets.size(); i++) {
            TreeMap<Integer, TreeSet<Integer>> targets = new TreeMap<Integer, TreeSet<Integer>>();
            for (int s : subsets.get(i)) {
                for (Map.Entry<Integer, TreeSet<Integer>> e : fsm.edges.get(s).entrySet()) {
                    // ε moves are already covered by the closures, so they never label a
                    // deterministic edge.
                    if (e.getKey() != NondeterministicFSM.EPSILON) {
                        targets.computeIfAbsent(e.getKey(), k -> new TreeSet<Integer>()).addAll(e.getValue());
                    }
                }
            }
            TreeMap<Integer, Integer> row = new TreeMap<Integer, Integer>();
            for (Map.Entry<Integer, TreeSet<Integer>> e : targets.entrySet()) {
                // Events reaching the same closure share one number; an unseen closure is appended
                // and numbered.
                row.put(e.getKey(), index.computeIfAbsent(fsm.closure(e.getValue()), k -> {
                    subsets.add(k);
                    return subsets.size() - 1;
                }));
            }
            moves.add(row);
        }

        int n = subsets.size();
        boolean[] isFinal = new boolean[n];
        for (int i = 0; i < n; i++) {
            // A set is final when any of its states is final.
            isFinal[i] = subsets.get(i).stream().anyMatch(fsm.finals::contains);
        }
        // Split blocks on finality and, per event, on the target's block (missing = "none")
        // until no block splits; blocks are numbered in the order of their first state.
        int[] block = new int[n];
        int count = 1;
        while (true) {
            Map<List<Integer>, Integer> signatures = new HashMap<List<Integer>, Integer>();
            int[] next = new int[n];
            for (int i = 0; i < n; i++) {
                List<Integer> signature = new ArrayList<Integer>();
                signature.add(isFinal[i] ? 1 : 0);
                // Keeping the old block in the signature means a round can only split blocks, so
                // the count never falls and an equal count means the partition is stable. For
                // example, states 0 and 1, both final and each moving on event a to 1, both get
                // signature [1, 0, a, 0] in the first round, so the loop stops with one
                // self-looping state.
                signature.add(block[i]);
                for (Map.Entry<Integer, Integer> e : moves.get(i).entrySet()) {
                    signature.add(e.getKey());
                    signature.add(block[e.getValue()]);
                }
                Integer b = signatures.get(signature);
                if (b == null) {
                    b = signatures.size();
                    signatures.put(signature, b);
                }
                next[i] = b;
            }
            block = next;
            if (signatures.size() == count) {
                break;
            }
            count = signatures.size();
        }

        stateTable = new SimpleState[count];
        for (int i = 0; i < n; i++) {
            // States of one block share finality and target blocks, so the first one stands for
            // all.
            if (stateTable[block[i]] == null) {
                SimpleState state = new SimpleState(isFinal[i]);
                for (Map.Entry<Integer, Integer> e : moves.get(i).entrySet()) {
                    state.addEdge(e.getKey(), block[e.getValue()]);
                }
                stateTable[block[i]] = state;
            }
        }
        // State 0 is the first to get a block number, so this is always 0.
        startState = block[0];
    }

    public int getStartState() {
        return startState;
    }

    public SimpleState[] getStateTable() {
        return stateTable;
    }
}
