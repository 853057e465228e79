/*
 * Parses single-component protocols, preprocesses them so their events get codes, and runs a
 * keeper's transformation chain. The resulting compact automaton is printed as one string per
 * state and compared with the expected list. The shared event table turns edge codes back into
 * event strings and guards.
 */
package org.ow2.dsrg.fm.bptools;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Test;
import org.ow2.dsrg.fm.bptools.architecture.ParsedArchitecture;
import org.ow2.dsrg.fm.bptools.architecture.PreprocessedArchitecture;
import org.ow2.dsrg.fm.bptools.fsm.CompactFSM;
import org.ow2.dsrg.fm.bptools.fsm.SimpleState;
import org.ow2.dsrg.fm.bptools.fsm.State;
import org.ow2.dsrg.fm.bptools.javacc.ebpparser.EBPParser;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPComponent;
import org.ow2.dsrg.fm.bptools.parser.nodes.TrueGuard;
import org.ow2.dsrg.fm.ebp2promela.generator.EBPCreateUndetFSMActions;
import org.ow2.dsrg.fm.ebp2promela.generator.EBPProtocolKeeper;

/**
 * Minimal automata of parsed protocols, built as the generators build them.
 */
public class ProtocolKeeperTest {
    private final EBPEventTableImpl et = new EBPEventTableImpl();
    private final Logger log = Logger.getLogger("test");

    @Before
    public void extended() {
        // Global setting, read by newEmptyFSM; without it the plain automaton kind is built.
        Preferences.setBpVersion(Preferences.BPVersion.EXTENDED);
    }

    /** Component c with the protocol, its events coded as the program codes them. */
    private BPComponent component(String protocol) throws Exception {
        ParsedArchitecture arch = new ParsedArchitecture();
        arch.addComponent("c", new EBPParser(new StringReader("protocol { " + protocol + " }")).parse());
        // The architecture holds only c, so index 0 is c.
        return new PreprocessedArchitecture(arch, et).getComponents().get(0);
    }

    /** Per state: F when final, then each edge as event[guard]->target. */
    private List<String> table(CompactFSM fsm) {
        // Rows are indexed by state, so the expected targets rely on state 0 being the start.
        assertEquals(0, fsm.getStartState());
        List<String> rows = new ArrayList<String>();
        for (SimpleState s : fsm.getStateTable()) {
            String row = s.isFinal() ? "F" : "";
            // An edge's value is also its event code, which the next line prints.
            for (int e = s.nextEdge(State.BEFORE_FIRST_EDGE); e != State.AFTER_LAST_EDGE; e = s.nextEdge(e)) {
                // The identity check works because TrueGuard has one instance; other guards print
                // in record form.
                row += " " + et.getEventString(e) + (et.getGuard(e) == TrueGuard.instance() ? "" : et.getGuard(e)) + "->" + s.getEdgeTarget(e);
            }
            rows.add(row);
        }
        return rows;
    }

    @Test
    public void classicOperatorsGiveTheMinimalAutomaton() throws Exception {
        // The minimal form has two states: before c, looping on a and b, and after c, final and
        // still looping.
        BPComponent c = component("(?s.a^ + ?s.b^)* | ?s.c^");
        c.getProtocolKeeper().performTransformationChain(log, et);
        assertEquals(List.of(" ?c.s.a^->0 ?c.s.b^->0 ?c.s.c^->1", "F ?c.s.a^->1 ?c.s.b^->1"), table(c.getProtocolKeeper().getCompactFSM()));

        c = component("?s.a || !s.b^");
        c.getProtocolKeeper().performTransformationChain(log, et);
        // The call ?s.a expands to a^ then the emitted response a$. Final states 2, 3 and 5 mean
        // that either side may finish alone, or both may.
        assertEquals(List.of(" ?c.s.a^->1 !c.s.b^->2", " !c.s.a$->3 !c.s.b^->4", "F ?c.s.a^->4", "F !c.s.b^->5",
                " !c.s.a$->5", "F"), table(c.getProtocolKeeper().getCompactFSM()));
    }

    @Test
    public void switchAndWhileGuardTheirFirstTransitions() throws Exception {
        BPComponent c = component("switch (x) { p: { ?s.a^ } q: { NULL } default: { ?s.b^ } }");
        // The extended builder is passed so that switch can be built at all.
        c.getProtocolKeeper().performTransformationChain(log, new EBPCreateUndetFSMActions(et));
        // The guard sits on each branch's first edge: comparisons for p and q, a tau edge for the
        // NULL branch, and a NotIn of every case value for default.
        assertEquals(List.of(" ?c.s.a^ComparisonGuard[variable=x, value=p]->1 tauComparisonGuard[variable=x, value=q]->1"
                + " ?c.s.b^NotInGuard[variable=x, value=[p, q]]->1", "F"), table(c.getProtocolKeeper().getCompactFSM()));

        c = component("while (x == p && y == q) { ?s.a^ }");
        EBPProtocolKeeper keeper = new EBPProtocolKeeper(c.getBehavior());
        keeper.performTransformationChain(log, et);
        // The body loops back to 0 under the whole guard. The exit takes one tau edge per
        // conjunct, each with its value negated.
        assertEquals(List.of(" ?c.s.a^AndGuard[left=ComparisonGuard[variable=x, value=p], right=ComparisonGuard[variable=y, value=q]]->0"
                + " tauNotInGuard[variable=x, value=[p]]->1 tauNotInGuard[variable=y, value=[q]]->1", "F"), table(keeper.getCompactFSM()));
    }
}
