/*
 * Turns each preprocessed component's protocol automaton into a Promela process and writes a main
 * file that starts them all and checks how the run ended. generate first runs every keeper's
 * transformation chain, then writes one component_i.pr per component, then main.pr. Each state
 * becomes a label followed by an if with one option per outgoing edge, plus a finish option in
 * final states. Edges are classified through the event table held in the et field. That field is
 * set in generate, so the private helpers only work during or after a generate call. Component
 * numbering is the list position, and the same index appears in file names, proctype names and run
 * statements.
 */
package org.ow2.dsrg.fm.ebp2promela.generator;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.ow2.dsrg.fm.bptools.IEventTable;
import org.ow2.dsrg.fm.bptools.ProtocolKeeper;
import org.ow2.dsrg.fm.bptools.architecture.PreprocessedArchitecture;
import org.ow2.dsrg.fm.bptools.fsm.CompactFSM;
import org.ow2.dsrg.fm.bptools.fsm.SimpleState;
import org.ow2.dsrg.fm.bptools.fsm.State;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPComponent;

public class Generator {
	/**
	 * Name prefixes for generated identifiers: state 3 becomes "_3", request event 5 becomes "S5",
	 * and response event 7 becomes "E7".
	 */
	private static String STATE_LABEL_PREFIX = "_";
	private static String EVENT_REQUEST_PREFIX = "S";
	private static String EVENT_RESPONSE_PREFIX = "E";
        private static String EVENT_BIT_VAR_PREFIX = "";
        private static String GLOBAL_PROCESS_COUNTER = "pcount";
        private static String FINAL_STATE_SIGNAL = "finish";
        private static String EXIT_STATE_LABEL = "DONE";
	IEventTable et;

	public Generator() {
	}

	public void generate(PreprocessedArchitecture arch, String dirName) throws IOException {
            // Null means the current working directory; "out" becomes "out/" (with the platform
            // separator) so file names can be appended directly. An empty string is kept as it is.
            if (dirName == null) {
                dirName = "";
            }
            else if (dirName.length() > 0 && !dirName.endsWith(File.separator)) {
                dirName = dirName.concat(File.separator);
            }
            et = arch.getEventTable();

            // Preparing FSM (minimalization)
            prepareAutomata(arch);

            // Generating
            List components = arch.getComponents();
            int i = 0;
            // i advances together with the iterator, so component k in the list is written to
            // component_k.pr.
            for (Iterator cit = components.iterator(); cit.hasNext(); i++) {
                BPComponent comp = (BPComponent) cit.next();
                // The PrintStream constructor creates or truncates the file and throws
                // FileNotFoundException, an IOException, if it cannot be opened.
                PrintStream out = new PrintStream(dirName + "component_" + i + ".pr");
                generatePreamble(out, comp.getProtocolKeeper());
                generateProcess(out, comp.getProtocolKeeper(), String.valueOf(i));
                out.close();
            }
            generateMain(arch, dirName);
            generateGlobals(arch, dirName);
        }

    private void generatePreamble(PrintStream out, ProtocolKeeper keeper) {
        out.println("#include \"stdebp.pr\"");
        out.println("#include \"global.pr\"");
        out.println();
    }

    private void generateMain(PreprocessedArchitecture arch, String dirName) throws IOException {
        PrintStream out = new PrintStream(dirName + "main.pr");
        List components = arch.getComponents();
        out.println("// Standard macros for BP event synchronization.");
        out.println("#include \"stdebp.pr\"");
        out.println("// Definitions shared by all components.");
        out.println();
        out.println("// All components.");
        for (int i = 0; i < components.size(); i++) {
            out.println("#include \"component_" + i + ".pr\"");
        }
        out.println();
        // pcount is set to the component count inside the same atomic block that starts the
        // processes.
        out.println("// Main process\n" + "init {\n" + "\tatomic {\n" + "\t\t" + GLOBAL_PROCESS_COUNTER + " = " + components.size()
                + ";");
        for (int i = 0; i < components.size(); i++) {
            out.println("\t\trun component_" + i + "();");
        }
        out.println("\t}");
        out.println();
        out.println("\t// Verification stopped. It can be due to \n"
                + "\t// 1) Successfull verification\n" + "\t// 2) Bad activity\n" + "\t// 3) No activity");
        // The first timeout waits until no process can move; bad_activity is then checked, and EOR
        // is set to 1 either way.
        out.println("\ttimeout;");
        out.println("\td_step {\n" + "\t\tif\n" + "\t\t:: bad_activity ->\n" + "\t\t\tprintf(\"BAD ACTIVITY\\n\");\n"
                + "\t\t\tassert(0);\n" + "\t\t:: else -> skip\n" + "\t\tfi;\n" + "\t\tEOR = 1;\n" + "\t}");
        out.println();
        // After a second timeout, a positive pcount makes the assertion fail, with NO ACTIVITY
        // printed first.
        out.println("\ttimeout;\n" + "\td_step {\n" + "\t\tif\n" + "\t\t:: " + GLOBAL_PROCESS_COUNTER + " > 0 ->\n" +
                "\t\t\tprintf(\"NO ACTIVITY\\n\");\n" + "\t\t\tassert(0);\n" + "\t\t:: else -> skip\n"
                + "\t\tfi;\n" + "\t}\n" + "}");
        out.close();
    }

    private void generateGlobals(PreprocessedArchitecture arch, String dirName) throws IOException {
    }

	private void generateProcess(PrintStream out, ProtocolKeeper keeper, String procNum) {
            out.println("proctype component_" + procNum + "()");
            out.println("{");

            CompactFSM fsm = keeper.getCompactFSM();
            // Transform all states
            SimpleState[] states = fsm.getStateTable();

            // First state of FSM
            int start = fsm.getStartState();
            generateState(out, keeper, start, states);

            // The remaining states follow in index order; the start index is skipped so its label
            // is not defined twice.
            for (int i = 0; i < states.length; i++) {
                // Omit begin state, its already transformed
                if (i != start) {
                    generateState(out, keeper, i, states);
                }
            }
            // Shared exit label reached by the finish option of each final state.
            out.println(EXIT_STATE_LABEL + ":");
            out.println("skip;");
            out.println("}");
        }

        private void generateState(PrintStream out, ProtocolKeeper keeper, int stateNum, SimpleState[] states) {
            out.println(stateToLabel(stateNum) + ":");
            out.println("if");
            SimpleState state = states[stateNum];

            // Transform every outgoing transiton of state
            for (int t = state.nextEdge(State.BEFORE_FIRST_EDGE); t != State.AFTER_LAST_EDGE; t = state.nextEdge(t)) {
                if (et.isAccept(t)) {
                    // Accepting transition
                    generateAcceptTransition(out, t, state.getEdgeTarget(t));
                }
                else if (et.isEmit(t)) {
                    // Emiting transition
                    generateEmitTransition(out, t, state.getEdgeTarget(t));
                }
                else{
                    // Neither accept nor emit event
                    assert false;
                }
            }
            // The finish option is added after all event options, inside the same if, so a final
            // state may also keep taking events.
            if (state.isFinal()) {
                // Final state signals finish and leads to the DONE label
                generateFinalState(out);
            }
            out.println("fi;");
        }

	private void generateEmitTransition(PrintStream out, int event, int target) {
            // For example, emitting request 5 towards state 2 writes "::emit(S5,_2);".
            out.println("::" + "emit(" + eventToBitVar(event) + "," + stateToLabel(target) + ");");
        }

        private void generateAcceptTransition(PrintStream out, int event, int target) {
            out.println("::" + "accept(" + eventToBitVar(event) + "," + stateToLabel(target) + ");");
        }

        private void generateFinalState(PrintStream out)
        {
            // This writes "::finish(DONE);".
            out.println("::" + FINAL_STATE_SIGNAL + "(" + EXIT_STATE_LABEL + ");");
        }

	private String eventToBitVar(int event) {
		// Responses are checked before requests; with assertions off, an event that is neither
		// yields null.
		if (et.isResp(event)) {
			return EVENT_BIT_VAR_PREFIX+EVENT_RESPONSE_PREFIX + event;
		} else if (et.isRq(event)) {
			return EVENT_BIT_VAR_PREFIX+EVENT_REQUEST_PREFIX + event;
		} else {
			assert (false);
			return null;
		}
	}

	private String stateToLabel(int state) {
		return STATE_LABEL_PREFIX + state;
	}

	private void prepareAutomata(PreprocessedArchitecture arch) {
            List comps = arch.getComponents();
            for (Iterator cit = comps.iterator(); cit.hasNext();) {
                BPComponent comp = (BPComponent) cit.next();
                ProtocolKeeper keeper = comp.getProtocolKeeper();

                // Minimization
                Logger.getLogger("EBPTransformation").info("Minimalization started.");

                // Each component's keeper is transformed with the shared event table before any
                // compact automaton is read in generateProcess.
                keeper.performTransformationChain(Logger.getLogger("EBPTransformation"), et);


                Logger.getLogger("EBPTransformation").info("Minimalization finished successfully!");
            }
        }
}
