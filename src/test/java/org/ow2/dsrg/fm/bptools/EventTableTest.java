/*
 * Parses two components from inline protocols, binds them and preprocesses them against a new
 * extended event table. It then checks event strings, the unbound and synchronised codes, and how
 * guarded events are created.
 */
package org.ow2.dsrg.fm.bptools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.ow2.dsrg.fm.bptools.architecture.ParsedArchitecture;
import org.ow2.dsrg.fm.bptools.architecture.PreprocessedArchitecture;
import org.ow2.dsrg.fm.bptools.javacc.ebpparser.EBPParser;
import org.ow2.dsrg.fm.bptools.parser.nodes.AndGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.ComparisonGuard;

/**
 * Naming rules of the event table on a preprocessed architecture.
 */
public class EventTableTest {

    @Test
    public void unboundInterfacesAndGuardedEvents() throws Exception {
        EBPEventTableImpl et = new EBPEventTableImpl();
        ParsedArchitecture arch = new ParsedArchitecture();
        arch.addComponent("client", new EBPParser(new StringReader("protocol { !s.get ; !log.write(a, 1)^ }")).parse());
        arch.addComponent("server", new EBPParser(new StringReader("protocol { ?s.get }")).parse());
        arch.addBinding("client", "s", "server", "s");
        // Preprocessing codes the events of both components and groups the bound ones.
        PreprocessedArchitecture pre = new PreprocessedArchitecture(arch, et);

        // codes 1 and 2: the client's get^ and get$; 3: its unbound write; 4 and 5: the server's get
        assertEquals("!client.log.write(a,1)^", et.getEventString(3));
        // Only log has no binding, so only its write is unbound.
        assertEquals(Set.of(3), pre.getUnbound());
        // Each set pairs a client event with the matching server event: requests 1 and 4,
        // responses 2 and 5.
        assertEquals(List.of(Set.of(1, 4), Set.of(2, 5)), pre.getSyncs());

        int guarded = et.getGuardedEvent(4, new ComparisonGuard("x", "p"));
        int twice = et.getGuardedEvent(guarded, new ComparisonGuard("y", "q"));
        // A guarded code keeps the kind and the method of its base, here the server's accept of
        // get's request.
        assertTrue(et.isAccept(twice) && et.isRq(twice) && et.getMethodCode(twice) == et.getMethodCode(1));
        // Guarding twice combines the guards, with the newer one on the left.
        assertEquals(new AndGuard(new ComparisonGuard("y", "q"), new ComparisonGuard("x", "p")), et.getGuard(twice));
        // An equal guard gives back the existing code rather than a new one.
        assertEquals(twice, et.getGuardedEvent(guarded, new ComparisonGuard("y", "q")));
    }
}
