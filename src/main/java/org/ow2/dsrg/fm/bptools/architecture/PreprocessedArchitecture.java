package org.ow2.dsrg.fm.bptools.architecture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.ow2.dsrg.fm.bptools.EBPEventTableImpl;
import org.ow2.dsrg.fm.bptools.IEventTable;
import org.ow2.dsrg.fm.bptools.ProtocolKeeper;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAssign;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPCommEvent;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPComponent;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNode;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPSynchro;
import org.ow2.dsrg.fm.bptools.parser.nodes.MethodSignature;
import org.ow2.dsrg.fm.bptools.parser.nodes.parsed.BPParsedComponent;

/**
 * An architecture ready for generation: every event node has its code in the event table, and the
 * events are grouped by the bindings that join them.
 */
public class PreprocessedArchitecture {
    private final EBPEventTableImpl eventTable;
    private final List<BPComponent> components = new ArrayList<BPComponent>();
    private final List<Set<Integer>> syncs = new ArrayList<Set<Integer>>();
    private final Set<Integer> unbound = new TreeSet<Integer>();

    public PreprocessedArchitecture(ParsedArchitecture parsed, EBPEventTableImpl eventTable)
            throws ParsedArchitecture.ArchitectureException {
        this.eventTable = eventTable;
        Map<String, BPParsedComponent> parsedComponents = parsed.getComponents();

        // Global interface names: "component.iface" -> "provider.iface" of the provided side.
        Map<String, String> globalNames = new HashMap<String, String>();
        for (ParsedArchitecture.Binding b : parsed.getBindings()) {
            for (String c : new String[] { b.requirer(), b.provider() }) {
                if (!parsedComponents.containsKey(c)) {
                    throw new ParsedArchitecture.ArchitectureException("Binding names an unknown component: " + c);
                }
            }
            String global = b.provider() + "." + b.provided();
            globalNames.putIfAbsent(b.requirer() + "." + b.required(), global);
            globalNames.putIfAbsent(global, global);
        }

        // Codes of all event leaves; communication events grouped by their global interface.
        Map<String, Set<Integer>> eventsByIface = new HashMap<String, Set<Integer>>();
        for (Map.Entry<String, BPParsedComponent> c : parsedComponents.entrySet()) {
            BPNode behavior = c.getValue().getBehavior();
            setCodes(c.getKey(), behavior, globalNames, eventsByIface);
            components.add(new BPComponent(c.getValue(), new ProtocolKeeper(behavior)));
        }

        // Per binding, each communication on the bound interface with its opposite, each set once.
        Set<Set<Integer>> seen = new LinkedHashSet<Set<Integer>>();
        for (ParsedArchitecture.Binding b : parsed.getBindings()) {
            String global = b.provider() + "." + b.provided();
            for (int e : eventsByIface.getOrDefault(global, Set.of())) {
                Set<Integer> pair = new TreeSet<Integer>(List.of(e, eventTable.getOpposite(e)));
                if (seen.add(pair)) {
                    syncs.add(pair);
                }
            }
        }
        // Communications on interfaces that no binding names.
        Set<String> bound = new HashSet<String>(globalNames.values());
        for (Map.Entry<String, Set<Integer>> i : eventsByIface.entrySet()) {
            if (!bound.contains(i.getKey())) {
                unbound.addAll(i.getValue());
            }
        }
    }

    private void setCodes(String component, BPNode node, Map<String, String> globalNames, Map<String, Set<Integer>> eventsByIface) {
        if (node instanceof BPCommEvent comm) {
            MethodSignature local = comm.getSignature();
            String localName = component + "." + local.getIface();
            String global = globalNames.getOrDefault(localName, localName);
            MethodSignature sig = new MethodSignature(global, local.getMethod(), local.getParameters());
            int code = eventTable.addCommunication(comm.isAccept(), comm.isRequest(), sig);
            comm.setEventCode(code);
            eventsByIface.computeIfAbsent(global, k -> new TreeSet<Integer>()).add(code);
        } else if (node instanceof BPAssign assign) {
            assign.setEventCode(eventTable.addAssignment(assign.getVariable(), assign.getValue()));
        } else if (node instanceof BPSynchro synchro) {
            synchro.setEventCode(eventTable.addSynchro(synchro.getName()));
        }
        // BPNull keeps its code -1 (the empty protocol).
        for (BPNode child : node.subtrees()) {
            setCodes(component, child, globalNames, eventsByIface);
        }
    }

    /** The components in file order. */
    public List<BPComponent> getComponents() {
        return components;
    }

    public IEventTable getEventTable() {
        return eventTable;
    }

    /** Per binding, the pairs {event, opposite} of the communications on the bound interface. */
    public List<Set<Integer>> getSyncs() {
        return syncs;
    }

    /** The communication events on interfaces that no binding names. */
    public Set<Integer> getUnbound() {
        return unbound;
    }
}
