package org.ow2.dsrg.fm.bptools.fsm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.ow2.dsrg.fm.bptools.parser.nodes.BPEvent;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNull;

/**
 * An automaton with ε moves, built bottom-up from a protocol tree. States are 0..n-1. Every
 * operation changes this automaton in place, so that it keeps its class, and returns it.
 */
public class NondeterministicFSM {
    /** Label of the ε moves; no event has this code (the lambda event is a real event). */
    protected static final int EPSILON = Integer.MIN_VALUE;

    /** Per state: event (or EPSILON) to the target states. */
    protected List<TreeMap<Integer, TreeSet<Integer>>> edges;
    protected int start;
    protected TreeSet<Integer> finals;

    /** The automaton of the empty trace: one state, start and final. */
    public NondeterministicFSM() {
        clear();
        start = addState();
        finals.add(start);
    }

    /** start -event-> final with the event of the node. */
    public NondeterministicFSM atomic(BPEvent node) {
        clear();
        start = addState();
        int last = addState();
        addEdge(start, node.eventCode(), last);
        finals.add(last);
        return this;
    }

    /** start -event-> final with the (internal) event of the node. */
    public NondeterministicFSM tau(BPNull node) {
        return atomic(node);
    }

    /** This automaton followed by other. */
    public NondeterministicFSM concat(NondeterministicFSM other) {
        int offset = embed(other);
        for (int f : finals) {
            addEdge(f, EPSILON, offset + other.start);
        }
        finals = shift(other.finals, offset);
        return this;
    }

    /** This automaton or other. */
    public NondeterministicFSM alternative(NondeterministicFSM other) {
        int offset = embed(other);
        int s = addState();
        addEdge(s, EPSILON, start);
        addEdge(s, EPSILON, offset + other.start);
        finals.addAll(shift(other.finals, offset));
        start = s;
        return this;
    }

    /** Any number of repetitions of this automaton (Kleene star). */
    public NondeterministicFSM repetition() {
        int s = addState();
        addEdge(s, EPSILON, start);
        for (int f : finals) {
            addEdge(f, EPSILON, s);
        }
        start = s;
        finals = new TreeSet<Integer>(List.of(s));
        return this;
    }

    /** Interleaving of this automaton and other: the reachable part of their product. */
    public NondeterministicFSM andParallel(NondeterministicFSM other) {
        List<TreeMap<Integer, TreeSet<Integer>>> left = edges, right = other.edges;
        Set<Integer> leftFinals = finals, rightFinals = other.finals;
        int leftStart = start, rightStart = other.start;
        clear();
        Map<List<Integer>, Integer> index = new HashMap<List<Integer>, Integer>();
        List<List<Integer>> pairs = new ArrayList<List<Integer>>();
        start = pairState(leftStart, rightStart, index, pairs);
        for (int i = 0; i < pairs.size(); i++) {
            int p = pairs.get(i).get(0), q = pairs.get(i).get(1);
            if (leftFinals.contains(p) && rightFinals.contains(q)) {
                finals.add(i);
            }
            for (Map.Entry<Integer, TreeSet<Integer>> e : left.get(p).entrySet()) {
                for (int t : e.getValue()) {
                    addEdge(i, e.getKey(), pairState(t, q, index, pairs));
                }
            }
            for (Map.Entry<Integer, TreeSet<Integer>> e : right.get(q).entrySet()) {
                for (int t : e.getValue()) {
                    addEdge(i, e.getKey(), pairState(p, t, index, pairs));
                }
            }
        }
        return this;
    }

    /** P || Q = P + Q + P | Q; other is left unchanged. */
    public NondeterministicFSM orParallel(NondeterministicFSM other) {
        NondeterministicFSM both = copy().andParallel(other);
        return alternative(other).alternative(both);
    }

    /** Whether the empty trace is accepted. */
    public boolean isNullReducible() {
        return closure(List.of(start)).stream().anyMatch(finals::contains);
    }

    /** The states reachable from the given ones by ε moves, themselves included. */
    protected TreeSet<Integer> closure(Collection<Integer> states) {
        TreeSet<Integer> result = new TreeSet<Integer>(states);
        Deque<Integer> todo = new ArrayDeque<Integer>(states);
        while (!todo.isEmpty()) {
            TreeSet<Integer> targets = edges.get(todo.pop()).get(EPSILON);
            if (targets != null) {
                for (int t : targets) {
                    if (result.add(t)) {
                        todo.push(t);
                    }
                }
            }
        }
        return result;
    }

    /** Removes every state. */
    protected void clear() {
        edges = new ArrayList<TreeMap<Integer, TreeSet<Integer>>>();
        finals = new TreeSet<Integer>();
    }

    protected int addState() {
        edges.add(new TreeMap<Integer, TreeSet<Integer>>());
        return edges.size() - 1;
    }

    protected void addEdge(int from, int event, int to) {
        edges.get(from).computeIfAbsent(event, k -> new TreeSet<Integer>()).add(to);
    }

    /**
     * Adds a copy of the states and edges of other (not its start and finals) and returns the
     * offset of their numbers here.
     */
    protected int embed(NondeterministicFSM other) {
        int offset = edges.size();
        int n = other.edges.size();
        for (int i = 0; i < n; i++) {
            addState();
        }
        for (int i = 0; i < n; i++) {
            for (Map.Entry<Integer, TreeSet<Integer>> e : other.edges.get(i).entrySet()) {
                for (int t : e.getValue()) {
                    addEdge(offset + i, e.getKey(), offset + t);
                }
            }
        }
        return offset;
    }

    /** A copy of this automaton. */
    protected NondeterministicFSM copy() {
        NondeterministicFSM result = new NondeterministicFSM();
        result.clear();
        result.embed(this);
        result.start = start;
        result.finals = new TreeSet<Integer>(finals);
        return result;
    }

    protected static TreeSet<Integer> shift(Set<Integer> states, int offset) {
        TreeSet<Integer> result = new TreeSet<Integer>();
        for (int s : states) {
            result.add(offset + s);
        }
        return result;
    }

    private int pairState(int p, int q, Map<List<Integer>, Integer> index, List<List<Integer>> pairs) {
        return index.computeIfAbsent(List.of(p, q), k -> {
            pairs.add(k);
            return addState();
        });
    }
}
