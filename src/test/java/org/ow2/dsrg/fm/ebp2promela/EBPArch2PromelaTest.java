/*
 * Runs the command-line entry point on files written to a temporary folder. Some runs check the
 * messages it prints or the exceptions it throws. Others, through verify, compile the generated
 * Promela with spin and gcc, which must be on the path, and search pan's report for error counts
 * and failure messages. The parser bridge is also checked directly.
 */
package org.ow2.dsrg.fm.ebp2promela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.dsrg.fm.bptools.architecture.ParsedArchitecture;
import org.ow2.dsrg.fm.ebp2promela.architecture.EBPParserBridge;

/**
 * The command line as its user runs it, the model checked by spin.
 */
public class EBPArch2PromelaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes name = text pairs into the temporary folder and returns the first file. */
    private File write(String... files) throws IOException {
        // Arguments alternate between file name and text, so their count must be even.
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(new File(tmp.getRoot(), files[i]).toPath(), files[i + 1]);
        }
        return new File(tmp.getRoot(), files[0]);
    }

    /** Runs main and returns what it printed. */
    private String main(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Standard output goes to a buffer and is restored in finally, so the console returns even
        // when main throws.
        System.setOut(new PrintStream(buffer));
        try {
            EBPArch2Promela.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    private String run(File dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        // The output is read fully before waitFor, so the child cannot block on a full pipe;
        // stderr is merged into it.
        String output = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return output;
    }

    /**
     * Output folder of the most recent verify call, for inspecting the generated files afterwards.
     */
    private File out;

    /** Generates the model of the architecture and returns what spin's verifier prints. */
    private String verify(File architecture) throws Exception {
        out = tmp.newFolder();
        main(architecture.getPath(), out.getPath());
        // spin writes pan.c from main.pr, gcc compiles the verifier, and pan prints the search
        // report.
        run(out, "spin", "-a", "main.pr");
        run(out, "gcc", "-fgnu89-inline", "-o", "pan", "pan.c");
        return run(out, "./pan");
    }

    @Test
    public void spinFindsTheExampleCompliantAndTheFaultsNot() throws Exception {
        assertTrue(verify(new File("examples/shop.arch")).contains("errors: 0"));
        // The component's C variable must be registered with c_track so that spin includes it in
        // the searched state.
        assertTrue(Files.readString(new File(out, "component_1.pr").toPath()).contains("c_track \"&V1_m\" \"sizeof(V1_m)\""));

        // The client calls put, which the server never accepts.
        String bad = verify(write("bad.arch", "component c \"c.ebp\"; component s \"s.ebp\"; bind c.s to s.s;",
                "c.ebp", "protocol { !s.get ; !s.put }", "s.ebp", "protocol { ?s.get }"));
        assertTrue(bad, bad.contains(" *** BAD ACTIVITY: s.s.put()^") && bad.contains("errors: 1"));

        // Each component waits to accept before it emits, so neither can start.
        String stuck = verify(write("stuck.arch", "component a \"a.ebp\"; component b \"b.ebp\";"
                + " bind a.p to b.p; bind b.q to a.q;", "a.ebp", "protocol { ?q.m ; !p.m }", "b.ebp", "protocol { ?p.m ; !q.m }"));
        assertTrue(stuck, stuck.contains(" *** NO ACTIVITY") && stuck.contains("errors: 1"));

        // b may choose y, which nobody emits, and #go waits for every component that names it.
        String sync = verify(write("sync.arch", "component a \"a.ebp\"; component b \"b.ebp\"; component c \"c.ebp\";"
                + " bind a.s to b.s;", "a.ebp", "protocol { !s.x ; #go }", "b.ebp", "protocol { ?s.x + ?s.y ; #go }",
                "c.ebp", "protocol { #go }"));
        assertTrue(sync, sync.contains(" *** NO ACTIVITY") && sync.contains("errors: 1"));
    }

    @Test
    public void errorPathsAndParseOnlyRun() throws Exception {
        // A missing architecture file and a missing component file give the same message.
        assertTrue(main("examples/none.arch", "out").startsWith("The input file not found, sorry. "));
        assertTrue(main(write("a.arch", "component c \"missing.ebp\";").getPath(), "out")
                .startsWith("The input file not found, sorry. "));
        assertTrue(main(write("b.arch", "component c").getPath(), "out").startsWith("Parse error: "));
        // With one argument main only parses; a valid architecture then just prints this request.
        assertEquals("Specify the directory name\n", main("examples/shop.arch"));
        // In parse-only runs, component syntax errors and bindings to unknown components are
        // thrown, not printed.
        assertThrows(ParsedArchitecture.ParseException.class,
                () -> main(write("c.arch", "component c \"c.ebp\";", "c.ebp", "protocol { ?s.a ; }").getPath()));
        assertThrows(ParsedArchitecture.ArchitectureException.class,
                () -> main(write("d.arch", "component c \"e.ebp\"; bind c.s to x.s;", "e.ebp", "protocol { NULL }").getPath()));
    }

    @Test
    public void bridgeParsesComponentsAndRewrapsSyntaxErrors() throws Exception {
        EBPParserBridge bridge = new EBPParserBridge();
        assertEquals(1, bridge.parseComponent(new StringReader("vars { t x = a; } protocol { NULL }")).getVarDefs().size());
        // The bridge rethrows the syntax error as the architecture's ParseException.
        assertThrows(ParsedArchitecture.ParseException.class, () -> bridge.parseComponent(new StringReader("protocol {")));
    }
}
