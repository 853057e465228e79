/*
 * Translates the protocols of an architecture's components into Spin model files in a target
 * directory. For each component it writes a C data file (transition, guard and final-state tables,
 * typedefs, variables, guard functions, multisync offer helpers) and a Promela process that walks
 * those tables. It also writes main.pr, which runs all processes and reports why verification
 * stopped, and global.pr, which defines an integer constant per event. It then copies stdebp.pr
 * from the classpath. All writers share the event table, and the multisync map built in generate
 * keys components by the same index strings used in file and process names.
 */
package org.ow2.dsrg.fm.ebp2promela.generator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.ow2.dsrg.fm.bptools.EBPEventTableImpl;
import org.ow2.dsrg.fm.bptools.ProtocolKeeper;
import org.ow2.dsrg.fm.bptools.architecture.PreprocessedArchitecture;
import org.ow2.dsrg.fm.bptools.fsm.CompactFSM;
import org.ow2.dsrg.fm.bptools.fsm.SimpleState;
import org.ow2.dsrg.fm.bptools.fsm.State;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAbstractComponent;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPComponent;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPTypeDef;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPVarDef;
import org.ow2.dsrg.fm.bptools.parser.nodes.Guard;
import org.ow2.dsrg.fm.bptools.parser.nodes.MethodSignature;
import org.ow2.dsrg.fm.bptools.parser.nodes.TrueGuard;
import org.ow2.dsrg.fm.ebp2promela.traversal.Guard2PromelaActions;
import org.ow2.dsrg.fm.ebp2promela.traversal.MultiSyncAnalysisActions;

/**
 * Takes ouput from EBPtools and prepares Promela intermediate code.
 */
public class EmbeddingGenerator {

    /**
     * Prefixes and fixed names combined into identifiers in the generated text; each one is used
     * by several writers, so main.pr, global.pr and the component files refer to the same names.
     */
    private static String STATE_LABEL_PREFIX = "_";
    private static String EVENT_REQUEST_PREFIX = "REQ_";
    private static String EVENT_RESPONSE_PREFIX = "RESP_";
    private static String EVENT_MULTISYNC_PREFIX = "M_";
    private static String EVENT_BIT_VAR_PREFIX = "";
    private static String EVENT_COUNTER_VAR_PREFIX = "c";
    private static String SYNC_OFFER_PREFIX = "offer";
    private static String SYNC_UNOFFER_PREFIX = "unoffer";
    private static String FINAL_STATE_SIGNAL = "finish";
    private static String EXIT_STATE_LABEL = "DONE";
    /**
     * Source for every event query here: kind (communication, accept, emit, request, response,
     * assignment, lambda, multisync), guard, method signature and opposite event.
     */
    EBPEventTableImpl eventTable;

    /**
     * The same event table is passed to the FSM transformation in prepareAutomata, so event
     * numbers in the automata match the ones resolved here.
     */
    public EmbeddingGenerator(EBPEventTableImpl eventTable) {
        this.eventTable = eventTable;
    }

    /**
     * Prepare Promela files and store to the destDir directory.
     *
     * @param architecture
     * @param destDir
     * @throws IOException
     */
    public void generate(PreprocessedArchitecture architecture, String destDir) throws IOException {
        // A null directory means the current directory; a non-empty one gets a trailing separator
        // so plain concatenation such as destDir + "main.pr" forms a valid path.
        if (destDir == null) {
            destDir = "";
        } else {
            if (destDir.length() > 0) {
                if (!destDir.endsWith(File.separator)) {
                    destDir += File.separator;
                }
            }
        }

        //
        // Prepare protocols
        //
        prepareAutomata(architecture);

        // The position of a component in this list is its identity in all output: the analyser
        // key, the file suffix, the proctype name c_<i> and the prefix of its tables.
        List<BPComponent> compos = architecture.getComponents();

        //analyze multi synchronization
        int c = 0;
        // The multisync analysis has to cover every component before any process is written,
        // because each process needs the full set of participants of an event and its own position
        // in that set.
        MultiSyncAnalysisActions msAnalyser = new MultiSyncAnalysisActions();
        for (BPComponent compo : compos) {
            // The key c counts in the same list order as i in the next loop, so the strings "0",
            // "1", ... match the postfix passed to generateProcess.
            msAnalyser.analyzeMultiSync(compo.getBehavior(), String.valueOf(c));
            c++;
        }

        //
        // Write components
        //
        int i = 0;
        for (BPComponent compo : compos) {
            Logger.getLogger("EBPTransformation").info("Generating promela output for component " + i);
            // Each component gets its own Promela file and C data file, each behind a 100000-byte
            // buffer; both streams are closed at the end of the iteration, which flushes the
            // buffers.
            PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(destDir + "component_" + i + ".pr"), 100000));
            PrintStream outData = new PrintStream(new BufferedOutputStream(new FileOutputStream(destDir + "component_data_" + i + ".c"), 100000));
            generatePreamble(out, compo);
            Logger.getLogger("EBPTransformation").info("Preamble generated.");
            // The Promela file includes the data file by name, so the two stay paired through the
            // shared index i.
            generateProcess(out, outData, compo, String.valueOf(i), msAnalyser.getResult());
            Logger.getLogger("EBPTransformation").info("Component generated.");

            out.close();
            outData.close();
            i++;
        }

        //
        // Write main file
        //
        generateMain(architecture, destDir, msAnalyser.getResult());
        Logger.getLogger("EBPTransformation").info("Promela entry point (main.pr) generated.");

        //
        // Write global file
        //
        generateGlobals(architecture, destDir, msAnalyser.getResult());
        Logger.getLogger("EBPTransformation").info("Promela shared data (global.pr) generated.");

        //
        // Copy stdebp.pr
        //        

        int b;
        // Copies the resource byte by byte into the target directory so the generated files can
        // include it next to themselves.
        InputStream stdebpFile = ClassLoader.getSystemResourceAsStream("stdebp.pr");
        OutputStream stdebpOut = new FileOutputStream(destDir + "stdebp.pr");
        while ((b = stdebpFile.read()) != -1) {
            stdebpOut.write(b);
        }
        stdebpOut.close();
        stdebpFile.close();
        Logger.getLogger("EBPTransformation").info("Set of standard macros (stdebp.pr) copied.");

    }

    /**
     * Every component file includes the standard macros and the event constants; main.pr includes
     * the component files afterwards.
     */
    private void generatePreamble(PrintStream out, BPComponent compo) {
        out.println("#include \"stdebp.pr\"");
        out.println("#include \"global.pr\"");
        out.println();


    }

    /**
     * Builds the Spin entry point: shared multisync counters, the component includes, an init
     * process that starts every component, and two timeout checks that print a diagnosis and fail
     * an assertion.
     */
    private void generateMain(PreprocessedArchitecture architecture, String dir, Map<Integer, Map<String, Integer>> multisyncEvents) throws IOException {
        PrintStream mainFile = new PrintStream(dir + "main.pr");
        List<BPComponent> compos = architecture.getComponents();
        mainFile.println("// Standard macros for BP event synchronization.");
        mainFile.println("#include \"stdebp.pr\"");
        mainFile.println();

        // The shared C counter block is emitted only when some multisync event exists; each
        // counter starts at 0 and is raised by the offer functions of the components.
        if (!multisyncEvents.isEmpty()) {
            mainFile.println("// Definitions shared by all components.");
            mainFile.println("c_decl {");
            for (int ev : multisyncEvents.keySet()) {
                mainFile.println("\tchar " + eventToSyncCount(ev) + " = 0;");
            }
            mainFile.println("}");
            // Tracked, so that spin restores the counters when it backtracks.
            for (int ev : multisyncEvents.keySet()) {
                mainFile.println("c_track \"&" + eventToSyncCount(ev) + "\" \"sizeof(" + eventToSyncCount(ev) + ")\"");
            }
            mainFile.println();
        }

        mainFile.println("// All components.");
        for (int i = 0; i < compos.size(); i++) {
            mainFile.println("#include \"component_" + i + ".pr\"");
        }
        mainFile.println();
        // process_count is set to the number of components inside the same atomic block that
        // starts them.
        mainFile.println("// Main process\n"
                + "init {\n"
                + "	atomic {\n"
                + "		process_count = " + compos.size() + ";");
        for (int i = 0; i < compos.size(); i++) {
            mainFile.println("		run c_" + i + "();");
        }

        mainFile.println("\t\tEBP_INIT_STATS;");
        mainFile.println("\t}");
        mainFile.println();
        mainFile.println("	// Verification stopped. It can be due to \n"
                + "	// 1) Successfull verification\n"
                + "	// 2) Bad activity\n"
                + "	// 3) No activity");
        // The first timeout waits until no process can move; the following d_step checks for a
        // pending bad activity before marking the end of the run.
        mainFile.println("	timeout;");
        mainFile.println(
                "	d_step {\n"
                + "		if\n"
                + "		:: bad_activity ->\n"
                + "			if");

        // Lists one branch per accept-side communication event from all sync sets and from the
        // unbound events; the printed set keeps an event from being listed twice when it occurs in
        // several sets.
        List<Set<Integer>> syncSets = architecture.getSyncs();
        Set<Integer> printed = new HashSet();
        Set<Integer> unbound = architecture.getUnbound();

        for (Set<Integer> syncSet : syncSets) {
            for (Integer event : syncSet) {
                // Only accept events get a branch, since the macros in global.pr and the value
                // compared with event are the accept-side constants.
                if (eventTable.isCommunication(event) && eventTable.isAccept(event)) {
                    if (!printed.contains(event)) {
                        printed.add(event);
                        // Each branch prints the readable event text, for example I.m(a)^ for a
                        // request, so the offending event can be identified.
                        mainFile.println("			::event==" + eventToBitVar(event) + " -> c_code{fprintf(stderr,\" *** BAD ACTIVITY: " + "%s\\n\",\"" + eventToStr(event) + "\");}");
                    }
                }

            }
        }

        // Unbound events are optional; a null set simply adds no branches.
        if (unbound != null) {

            for (Integer event : unbound) {
                if (eventTable.isCommunication(event) && eventTable.isAccept(event)) {
                    if (!printed.contains(event)) {
                        printed.add(event);
                        mainFile.println("			::event==" + eventToBitVar(event) + " -> c_code{fprintf(stderr,\" *** BAD ACTIVITY: " + "%s\\n\",\"" + eventToStr(event) + "\");}");
                    }
                }

            }
        }

        mainFile.println(""
                + "			fi;\n"
                + "			assert(0);\n"
                + "		:: else -> skip\n"
                + "		fi;\n"
                + "		end_of_run = 1;\n"
                + "	}");
        mainFile.println();
        // The second timeout fires when the system stalls again; a positive process_count at that
        // point is reported as no activity and fails the assertion.
        mainFile.println(
                "	timeout;\n"
                + "	d_step {\n"
                + "		if\n"
                + "		:: process_count > 0 ->\n"
                + "			c_code{fprintf(stderr,\" *** NO ACTIVITY\\n\");};\n"
                + "			assert(0);\n"
                + "		:: else -> skip\n"
                + "		fi;\n"
                + "	}\n"
                + "}");
        mainFile.close();
    }

    /**
     * Writes global.pr, guarded by GLOBAL_PR so several includes in one model define each constant
     * once.
     */
    private void generateGlobals(PreprocessedArchitecture architecture, String dir, Map<Integer, Map<String, Integer>> multisyncEvents) throws IOException {
        PrintStream globals = new PrintStream(dir + "global.pr");

        globals.println("#ifndef GLOBAL_PR");
        globals.println("#define GLOBAL_PR");
        globals.println();

        List<Set<Integer>> syncSets = architecture.getSyncs();

        // ================ Generate macros for events ================
        Set<Integer> printed = new HashSet();

        // Each event in a sync set is mapped to its accept side before printing, so an emit and
        // its accept share one constant. For example, an emit e with getOpposite(e) = a produces a
        // single #define named after a with value a.
        for (Set<Integer> syncSet : syncSets) {
            for (Integer eEvent : syncSet) {
                if (!eventTable.isCommunication(eEvent)) {
                    //Unexpected event!
                    assert (false);
                    continue;
                }

                // Requires every synced event to be a communication event; other kinds fail the
                // assertion and are skipped.
                int event = eventTable.isAccept(eEvent) ? eEvent : eventTable.getOpposite(eEvent);

                if (!printed.contains(event)) {
                    printed.add(event);
                    globals.println("// EVENT: " + eventToStr(event));
                    globals.println("#define " + eventToBitVar(event) + " " + event);
                }
            }
        }

        Set<Integer> unbound = architecture.getUnbound();

        if (unbound != null) {

            for (Integer eEvent : unbound) {
                if (!eventTable.isCommunication(eEvent)) {
                    //Unexpected event!
                    assert (false);
                    continue;
                }

                int event = eventTable.isAccept(eEvent) ? eEvent : eventTable.getOpposite(eEvent);

                // Unbound events use the same accept-side rule and the same printed set, so an
                // event already defined from a sync set is not defined again.
                if (!printed.contains(event)) {
                    printed.add(event);
                    globals.println("// UNBOUND EVENT: " + eventToStr(event));
                    globals.println("#define " + eventToBitVar(event) + " " + event);
                }
            }
        }

        // Multisync events have no opposite side and are defined directly under their own number;
        // map keys are unique, so no duplicate check is needed.
        for (int event : multisyncEvents.keySet()) {
            if (!eventTable.isMultisync(event)) {
                //Unexpected event!
                assert (false);
                continue;
            }
            globals.println("// EVENT: " + eventToStr(event));
            globals.println("#define " + eventToBitVar(event) + " " + event);

        }


        globals.println();
        globals.println("#endif");
        globals.close();

    }

    /**
     * Writes one component: the C tables and helpers into outData, then the Promela proctype into
     * out, which reads those tables through the st variable.
     */
    private void generateProcess(PrintStream out, PrintStream outData, BPComponent compo, String postfix, Map<Integer, Map<String, Integer>> multisyncEvents) {
        ProtocolKeeper compoKeeper = compo.getProtocolKeeper();
        CompactFSM fsm = compoKeeper.getCompactFSM();

        // One row of the state table per state; edges are indexed by event number, and edge
        // targets are state indices.
        SimpleState[] fsmMatrix = fsm.getStateTable();
        int startState = fsm.getStartState();

        //Determine used columns
        boolean[] columnUsed = new boolean[eventTable.numberOfEvents()];
        boolean[] stateAssignment = new boolean[fsmMatrix.length];
        int[] colTable = new int[eventTable.numberOfEvents()];

        Set<Integer> assignmentEvents = new HashSet();

        for (int state = 0; state < fsmMatrix.length; state++) {
            SimpleState sourceState = fsmMatrix[state];


            for (int eEdge = sourceState.nextEdge(State.BEFORE_FIRST_EDGE); eEdge != State.AFTER_LAST_EDGE; eEdge = sourceState.nextEdge(eEdge)) {
                columnUsed[eEdge] = true;

                if (eventTable.isCommunication(eEdge)) {
                } else if (eventTable.getAssignment(eEdge) != null) {
                    assignmentEvents.add(eEdge);
                    stateAssignment[state] = true;
                } else if (eventTable.isLambda(eEdge)) {
                } else if (eventTable.isMultisync(eEdge)) {
                } else {
                    assert (false);
                }

            }
        }
        // Compacts used events into consecutive columns. For example, with 5 events where only 1
        // and 3 occur, colTable becomes {-1,0,-1,1,-1} and colsNum is 2.
        int colsNum = 0;
        for (int event = 0; event < eventTable.numberOfEvents(); event++) {
            if (columnUsed[event]) {
                colTable[event] = colsNum++;
            } else {
                colTable[event] = -1;
            }

        }

        // ================ TRANSITION RELATION ================       

        outData.println();
        outData.println("// Transition relation");
        // Emits a C array of size states × used columns. The rows are joined with "},{" between
        // them and wrapped in "{{" and "}}", and each cell holds the target state or -1.
        outData.println("int tr" + postfix + "[" + fsmMatrix.length + "][" + colsNum + "]={{");

        {
            boolean firstLine = true;
            for (int state = 0; state < fsmMatrix.length; state++) {
                if (firstLine) {
                    firstLine = false;
                } else {

                    outData.print("},{");
                }
                generateState(outData, compoKeeper, state, fsmMatrix, postfix, columnUsed);
            }
        }

        outData.println("}};");
        outData.println();

        // ================ TYPE DEFINITIONS ================

        generateTypes(outData, compo, postfix);

        // ================ VARIABLE DEFINTIONS ================

        generateVariables(outData, compo, postfix);
        outData.println();
        // ================ GUARD FUNCTIONS ================
        outData.println("// Guard functions");
        // Guard functions are numbered G<postfix>_0, G<postfix>_1, ... in state order and then
        // edge order; the return value carries the counter across states.
        int guardNum = 0;
        for (int state = 0; state < fsmMatrix.length; state++) {
            guardNum = generateGuardFunctions(outData, compoKeeper, state, fsmMatrix, postfix, columnUsed, guardNum);
        }

        // ================ GUARDS TABLE ================

        outData.println("// Guards on transitions");
        // Array of int(void) function pointers with the same shape as tr; a 0 entry means the
        // transition has no guard.
        outData.println("int (*gr" + postfix + "[" + fsmMatrix.length + "][" + colsNum + "])(void)={{");
        {
            boolean firstLine = true;
            // The counter restarts at 0 and the states and edges are walked in the same order as
            // for the functions, so each cell names the function generated for that edge.
            guardNum = 0;
            for (int state = 0; state < fsmMatrix.length; state++) {
                if (firstLine) {
                    firstLine = false;
                } else {

                    outData.print("},{");
                }
                guardNum = generateGuardTableLine(outData, compoKeeper, state, fsmMatrix, postfix, columnUsed, guardNum);
            }
        }

        outData.println("}};");
        outData.println();

        // ================ FINAL STATES ================

        outData.println("// Final states");
        // One flag per state: 1 for a final state and 0 otherwise, each printed on its own line.
        outData.print("int fn" + postfix + "[" + fsmMatrix.length + "]={");
        {
            boolean firstLine = true;
            for (int state = 0; state < fsmMatrix.length; state++) {
                if (firstLine) {
                    firstLine = false;
                } else {
                    outData.print(",");

                }
                if (fsmMatrix[state].isFinal()) {
                    outData.println("1");
                } else {
                    outData.println("0");
                }
            }
        }

        outData.println("};");
        outData.println();

        generateOfferFunctions(outData, fsmMatrix, postfix, multisyncEvents, colTable, colsNum);

        // ================ GENERATE STATE MACHINE ================
        outData.println();
        out.println("c_decl{");
        // The # is escaped so the include ends up in the C code that Spin generates instead of
        // being handled by Spin's own preprocessor.
        out.println("\\#include \"component_data_" + postfix + ".c\"");
        out.println("};");
        out.println();



        //Generate C tracking for all variables
        Map<String, BPVarDef> vars = compo.getVarDefs();
        // Every local variable is tracked so that Spin saves and restores its C value along with
        // the Promela state.
        for (Map.Entry<String, BPVarDef> var : vars.entrySet()) {
            out.println("c_track \"&V" + postfix + "_" + var.getKey() + "\" \"sizeof(V" + postfix + "_" + var.getKey() + ")\"");
        }

        out.println();
        out.println("proctype c_" + postfix + "()");
        out.println("{");
        out.println();
        // st holds the current state; generated code reads it from C as Pc_<postfix>->st, Spin's
        // access path to a local of proctype c_<postfix>.
        out.println("int st = " + startState + ";");
        out.println();

        // The offer and unoffer calls are passed to every branch macro, so the multisync counters
        // can be adjusted whenever st changes.
        String offerCmd = SYNC_OFFER_PREFIX + "_" + postfix + "(Pc_" + postfix + "->st" + ",tr" + postfix + ")";
        String unofferCmd = SYNC_UNOFFER_PREFIX + "_" + postfix + "(Pc_" + postfix + "->st" + ",tr" + postfix + ")";
        out.println();
        // Registers the start state's multisync offers before the loop, so the counters reflect
        // the initial state.
        out.println("c_code{ " + offerCmd + ";};");
        out.println();

        out.println("do");

        // One do-branch per used event, in event order, each indexing tr and gr at the current
        // state and the event's compact column.
        for (int event = 0; event < eventTable.numberOfEvents(); event++) {

            if (columnUsed[event]) {
                // Action transition
                if (eventTable.isAccept(event)) {
                    out.println("::accept(st,tr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "],gr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "]," + offerCmd + "," + unofferCmd + "," + eventToBitVar(event) + ",\"" + eventToStr(event) + "\");");
                } else if (eventTable.isEmit(event)) {
                    out.println("::emit(st,tr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "],gr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "]," + offerCmd + "," + unofferCmd + "," + eventToBitVar(event) + ");");
                } else {
                    EBPEventTableImpl.AssignmentEvent assEv = null;
                    if ((assEv = eventTable.getAssignment(event)) != null) {
                        out.println("::assign(st,tr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "],gr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "]," + offerCmd + "," + unofferCmd + ",V" + postfix + "_" + assEv.getVariable() + "," + assEv.getValue() + ");");
                    } else if (eventTable.isLambda(event)) {
                        out.println("::lambda(st,tr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "],gr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "]," + offerCmd + "," + unofferCmd + ");");
                    } else if (eventTable.isMultisync(event)) {
                        // The component has an edge on this event, so it appears in the analyser's
                        // map for it; its index picks the macro variant.
                        Map<String, Integer> comps = multisyncEvents.get(event);
                        int index = comps.get(postfix);
                        // With participants {"0","2","5"} at indices 0, 1 and 2, component 0 emits
                        // synchro_first with count 3, component 2 emits synchro_middle with index
                        // 1, and component 5 emits synchro_last. A lone participant emits
                        // synchro_single.
                        if (index == 0 && comps.size() == 1) {
                            out.println("::synchro_single(st,tr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "],gr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "]," + offerCmd + "," + unofferCmd + "," + eventToBitVar(event) + ",\"" + eventToStr(event) + "\");");
                        } else {
                            if (index == 0) {
                                out.println("::synchro_first(st,tr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "],gr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "]," + offerCmd + "," + unofferCmd + "," + eventToSyncCount(event) + "," + comps.size() + "," + eventToBitVar(event) + ",\"" + eventToStr(event) + "\");");
                            } else {
                                if (index != comps.size() - 1) {
                                    out.println("::synchro_middle(st,tr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "],gr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "]," + offerCmd + "," + unofferCmd + "," + eventToBitVar(event) + "," + index + ");");
                                } else {
                                    out.println("::synchro_last(st,tr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "],gr" + postfix + "[Pc_" + postfix + "->st][" + colTable[event] + "]," + offerCmd + "," + unofferCmd + "," + eventToBitVar(event) + ");");
                                }
                            }

                        }
                    } else {
                        assert (false);
                    }
                }
            }
        }

        // The last branch lets the process leave the loop when fn marks the current state as
        // final; control then reaches the DONE label.
        out.println("::final(fn" + postfix + "[Pc_" + postfix + "->st])");
        out.println("od;");
        out.println(EXIT_STATE_LABEL + ":");
        out.println("skip;");
        out.println("}");
    }

    /**
     * Each type becomes a C enum named T<postfix>_<name> listing its values in iteration order;
     * the postfix keeps names from clashing between components in one model.
     */
    private void generateTypes(PrintStream out, BPAbstractComponent compo, String postfix) {
        out.println("// Type definitions");
        for (Map.Entry<String, BPTypeDef> typ : compo.getTypeDefs().entrySet()) {
            boolean first = true;
            String name = typ.getKey();
            out.println("typedef enum {");
            for (String val : typ.getValue().getValues()) {
                if (first) {
                    first = false;
                    out.print("\t");
                } else {
                    out.print(", ");
                }
                out.print(val);

            }
            out.println();
            out.println("} T" + postfix + "_" + name + ";");
        }
    }

    /**
     * Emits two C functions for this component. For each multisync event it joins, offer adds 1 to
     * the event's counter when state st has a transition on it, and unoffer subtracts the same
     * amount.
     */
    private void generateOfferFunctions(PrintStream out, SimpleState[] sTable, String postfix, Map<Integer, Map<String, Integer>> multisyncEvents, int[] colTable, int colNum) {
        out.println("// Synchronization offer functions");
        out.println("inline void " + SYNC_OFFER_PREFIX + "_" + postfix + " (int st, int tr[" + sTable.length + "][" + colNum + "]) {");
        for (int ev : multisyncEvents.keySet()) {
            Map<String, Integer> comps = multisyncEvents.get(ev);
            // Events the component does not take part in are skipped, so only participants touch a
            // counter; colTable gives the column of a joined event, since it must appear on some
            // edge.
            if (!comps.containsKey(postfix)) {
                continue;
            }
            // The comparison yields 1 or 0 in C, so the counter changes by at most one per
            // component and state.
            out.println("\t" + eventToSyncCount(ev) + " += tr[st][" + colTable[ev] + "] != -1;");
        }
        out.println("}");
        out.println("inline void " + SYNC_UNOFFER_PREFIX + "_" + postfix + " (int st, int tr[" + sTable.length + "][" + colNum + "]) {");
        for (int ev : multisyncEvents.keySet()) {
            Map<String, Integer> comps = multisyncEvents.get(ev);
            if (!comps.containsKey(postfix)) {
                continue;
            }
            out.println("\t" + eventToSyncCount(ev) + " -= tr[st][" + colTable[ev] + "] != -1;");
        }
        out.println("}");
    }

    private void generateAssignments(PrintStream out, Set<Integer> syncEvents, String postfix, int colNum) {
        int j = 0;
        if (syncEvents.size() == 0) {
            return;
        }

        out.println("::atomic{");
        out.println("\tc_expr{ass" + postfix + "[Pc_" + postfix + "->st]};");
        out.println("\tif");
        for (int ev : syncEvents) {

            out.println("::d_step{c_expr{ass_tr" + postfix + "[Pc_" + postfix + "->st*" + colNum + "+" + j + "]!=-1;" + "TODO" + ";" + "st=c_expr{ass_tr" + postfix + "[Pc_" + postfix + "->st*" + colNum + "+" + j + "]}}");
            j++;
        }

        out.println("\tfi;");
        out.println("}");
    }

    /**
     * Each variable becomes V<postfix>_<name> of type T<postfix>_<type>, initialised to its
     * declared value; these names match the c_track lines and the assign branches.
     */
    private void generateVariables(PrintStream out, BPAbstractComponent component, String postfix) {
        out.println("// Definition of local variables");
        for (Map.Entry<String, BPVarDef> var : component.getVarDefs().entrySet()) {
            BPVarDef vardef = var.getValue();
            out.println("T" + postfix + "_" + vardef.getType() + " V" + postfix + "_" + var.getKey() + " = " + vardef.getVal() + ";");
        }
    }

    /**
     * Prints one row of tr: the target state for each edge and -1 for every other used column. The
     * gap filling assumes nextEdge yields event numbers in increasing order. For example, with
     * used columns {1,3,4} and one edge on 3 to state 7, the row is "-1,7,-1".
     */
    private void generateState(PrintStream out, ProtocolKeeper compo, int state, SimpleState[] sTable, String postfix, boolean[] colUsed) {
        SimpleState sourceState = sTable[state];
        int eEdge = sourceState.nextEdge(State.BEFORE_FIRST_EDGE);
        int columnNum = 0;
        boolean firstItem = true;
        while (eEdge != State.AFTER_LAST_EDGE) {
            // Fills the used columns before the next edge with -1; unused columns produce nothing,
            // which keeps the row aligned with the compact columns.
            while (columnNum < eEdge) {
                if (colUsed[columnNum]) {
                    if (firstItem) {
                        firstItem = false;
                        out.print("-1");
                    } else {
                        out.print(",-1");
                    }
                }
                columnNum++;
            }

            // An edge's column is always used, since columnUsed was set from the edges, so the
            // target is printed with no check.
            if (firstItem) {
                firstItem = false;
            } else {
                out.print(",");
            }
            out.print(sourceState.getEdgeTarget(eEdge));

            eEdge = sourceState.nextEdge(eEdge);
            columnNum++;
        } // eEdge

        // Pads the used columns after the last edge with -1 up to the total number of events.
        while (columnNum < eventTable.numberOfEvents()) {
            if (colUsed[columnNum]) {
                if (firstItem) {
                    firstItem = false;
                    out.print("-1");
                } else {
                    out.print(",-1");
                }
            }
            columnNum++;
        }
        out.println();
    }

    private void generateAssignmentTableLine(PrintStream out, ProtocolKeeper compo, int state, SimpleState[] sTable, String postfix, Set<Integer> syncEvents) {

        SimpleState sourceState = sTable[state];
        int eEdge = sourceState.nextEdge(State.BEFORE_FIRST_EDGE);

        int gCol = 0;
        boolean firstItem = true;
        while (eEdge != State.AFTER_LAST_EDGE) {


            while (gCol < eEdge) {
                if (syncEvents.contains(gCol)) {
                    if (firstItem) {
                        firstItem = false;
                        out.println("-1");
                    } else {
                        out.print(",-1");
                    }
                }
                gCol++;
            }

            if (firstItem) {
                firstItem = false;
            } else {
                out.print(",");
            }
            out.println(sourceState.getEdgeTarget(eEdge));
            eEdge = sourceState.nextEdge(eEdge);
            gCol++;
        } // eEdge
        while (gCol < eventTable.numberOfEvents()) {
            if (syncEvents.contains(gCol)) {
                if (firstItem) {
                    firstItem = false;
                    out.println("-1");
                } else {
                    out.print(",-1");
                }
            }
            gCol++;
        }
    }

    /**
     * Emits a C function for each edge of the state whose guard is not the shared TrueGuard
     * instance, and returns the next free guard number.
     */
    private int generateGuardFunctions(PrintStream out, ProtocolKeeper compo, int state, SimpleState[] sTable, String postfix, boolean[] colUsed, int guardNum) {
        SimpleState sourceState = sTable[state];
        int eEdge = sourceState.nextEdge(State.BEFORE_FIRST_EDGE);
        Guard2PromelaActions guardTraversal = new Guard2PromelaActions();
        while (eEdge != State.AFTER_LAST_EDGE) {
            Guard g = eventTable.getGuard(eEdge);



            if (!TrueGuard.instance().equals(g)) {
                guardTraversal.generateGuard(out, g, "G" + postfix + "_" + guardNum, postfix);
                guardNum++;

            }


            eEdge = sourceState.nextEdge(eEdge);

        } // eEdge

        return guardNum;
    }

    /**
     * Mirrors generateState for the guard table: 0 in empty columns and on unguarded edges, and
     * the next G<postfix>_<n> name on guarded edges, using the same numbering as
     * generateGuardFunctions.
     */
    private int generateGuardTableLine(PrintStream out, ProtocolKeeper compo, int state, SimpleState[] sTable, String postfix, boolean[] colUsed, int guardNum) {
        SimpleState sourceState = sTable[state];
        int eEdge = sourceState.nextEdge(State.BEFORE_FIRST_EDGE);
        int gCol = 0;
        boolean firstItem = true;
        while (eEdge != State.AFTER_LAST_EDGE) {


            while (gCol < eEdge) {
                if (colUsed[gCol]) {
                    if (firstItem) {
                        firstItem = false;
                        out.print("0");
                    } else {
                        out.print(",0");
                    }
                }
                gCol++;
            }

            if (firstItem) {
                firstItem = false;
            } else {
                out.print(",");
            }
            Guard g = eventTable.getGuard(eEdge);

            if (!TrueGuard.instance().equals(g)) {
                out.print("G" + postfix + "_" + guardNum);
                guardNum++;
            } else {
                out.print("0");
            }

            eEdge = sourceState.nextEdge(eEdge);
            gCol++;
        } // eEdge

        while (gCol < eventTable.numberOfEvents()) {
            if (colUsed[gCol]) {
                if (firstItem) {
                    firstItem = false;
                    out.print("0");
                } else {
                    out.print(",0");
                }
            }
            gCol++;
        }
        out.println();

        return guardNum;
    }

    private void generateFinalState(PrintStream output, String postfix) {
        output.println("::" + FINAL_STATE_SIGNAL + "(" + EXIT_STATE_LABEL + ",fn" + postfix + ");");
    }

    /**
     * Builds the constant name for an event: REQ_ or RESP_ plus the method code for communication
     * events, or M_ plus the event string without its first character for multisync events.
     */
    private String eventToBitVar(int event) {

        if (eventTable.isResp(event)) {
            return EVENT_BIT_VAR_PREFIX + EVENT_RESPONSE_PREFIX + eventTable.getMethodCode(event);

        }
        else if (eventTable.isRq(event)) {
            return EVENT_BIT_VAR_PREFIX + EVENT_REQUEST_PREFIX + eventTable.getMethodCode(event);
        } else if (eventTable.isMultisync(event)) {
            return EVENT_BIT_VAR_PREFIX + EVENT_MULTISYNC_PREFIX + eventTable.getEventString(event).substring(1);
        } else {
            assert (false);
        }
        return null;
    }

    /**
     * Counter name for a multisync event: the constant name with a "c" in front, so M_x gets the
     * counter cM_x.
     */
    private String eventToSyncCount(int event) {
        if (eventTable.isMultisync(event)) {
            return EVENT_COUNTER_VAR_PREFIX + EVENT_MULTISYNC_PREFIX + eventTable.getEventString(event).substring(1);
        } else {
            assert (false);
        }
        return null;
    }

    /**
     * Readable event text such as Iface.method(v1, v2) ending in ^ for a request or $ otherwise;
     * other events use their raw string. Every parameter is cast to ActualParameter.
     */
    private String eventToStr(int event) {
        String ret;
        if (eventTable.isCommunication(event)) {
            MethodSignature methSig = eventTable.getMethodEvent(event).getMethodSignature();
            ret = methSig.getIface() + "." + methSig.getMethod() + "(";
            boolean firstItem = true;
            for (MethodSignature.Parameter param : methSig.getParameters()) {

                if (firstItem) {
                    firstItem = false;
                } else {
                    ret += ", ";
                }
                MethodSignature.ActualParameter certainParam = (MethodSignature.ActualParameter) param;
                ret += certainParam.getValue();
            }
            ret += ")" + (eventTable.isRq(event) ? "^" : "$");
        } else {
            ret = eventTable.getEventString(event);
        }

        return ret;
    }

    private String stateToLabel(int state) {
        return STATE_LABEL_PREFIX + state;
    }

    /**
     * Runs the transformation chain on each component's protocol before the compact FSMs are read
     * in generateProcess; the counter only numbers the log lines, starting from 1.
     */
    private void prepareAutomata(PreprocessedArchitecture archi) {
        int cnt = 1;
        for (BPComponent bpCompo : archi.getComponents()) {
            Logger.getLogger("EBPTransformation").info("Minimalization started: " + cnt + "-th protocol");
            bpCompo.getProtocolKeeper().performTransformationChain(Logger.getLogger("EBPTransformation"), new EBPCreateUndetFSMActions(eventTable));
            Logger.getLogger("EBPTransformation").info("Minimalization finished successfully!");
            cnt++;
        }
    }
}
