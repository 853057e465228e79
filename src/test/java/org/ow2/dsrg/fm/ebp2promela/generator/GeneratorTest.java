/*
 * Builds a classic architecture of a client that repeatedly emits s.get and a server that
 * repeatedly accepts it, runs the generator into a temporary folder and checks the written files.
 * It expects one component_N.pr per component and a main.pr that sets pcount and runs every
 * process.
 */
package org.ow2.dsrg.fm.ebp2promela.generator;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.dsrg.fm.bptools.EBPEventTableImpl;
import org.ow2.dsrg.fm.bptools.Preferences;
import org.ow2.dsrg.fm.bptools.architecture.ParsedArchitecture;
import org.ow2.dsrg.fm.bptools.architecture.PreprocessedArchitecture;
import org.ow2.dsrg.fm.bptools.javacc.ebpparser.EBPParser;

/**
 * The plain generator on a classic architecture.
 */
public class GeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAProcessPerComponentAndMain() throws Exception {
        // Set first because it is a static, global preference.
        Preferences.setBpVersion(Preferences.BPVersion.CLASSIC);
        ParsedArchitecture arch = new ParsedArchitecture();
        arch.addComponent("client", new EBPParser(new StringReader("protocol { !s.get* }")).parse());
        arch.addComponent("server", new EBPParser(new StringReader("protocol { ?s.get* }")).parse());
        // Binds the client's s to the server's s, matching the client's emit with the server's
        // accept.
        arch.addBinding("client", "s", "server", "s");
        new Generator().generate(new PreprocessedArchitecture(arch, new EBPEventTableImpl()), tmp.getRoot().getPath());

        Path dir = tmp.getRoot().toPath();
        // Expects the client as component_0: the starred emit loops between labels _0 and _1,
        // offering finish(DONE) only at _0.
        assertTrue(Files.readString(dir.resolve("component_0.pr")).contains("proctype component_0()\n{\n"
                + "_0:\nif\n::emit(S1,_1);\n::finish(DONE);\nfi;\n_1:\nif\n::accept(E2,_0);\nfi;\nDONE:\n"));
        assertTrue(Files.readString(dir.resolve("component_1.pr")).contains("::accept(S3,_1);\n::finish(DONE);"));
        // The expected text includes tabs, so any change to main.pr indentation breaks this check.
        assertTrue(Files.readString(dir.resolve("main.pr")).contains("pcount = 2;\n\t\trun component_0();\n\t\trun component_1();"));
    }
}
