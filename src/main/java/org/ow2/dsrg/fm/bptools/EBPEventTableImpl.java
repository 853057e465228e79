package org.ow2.dsrg.fm.bptools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.ow2.dsrg.fm.bptools.parser.nodes.AndGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.Guard;
import org.ow2.dsrg.fm.bptools.parser.nodes.MethodSignature;
import org.ow2.dsrg.fm.bptools.parser.nodes.TrueGuard;

/**
 * Event table of extended behaviour protocols: communication, assignment, multisync and lambda
 * events, each of them also under guards. Codes are given in the order events are added, from 0.
 */
public class EBPEventTableImpl implements IEventTable {

    /** The variable and the value of an assignment event. */
    public record AssignmentEvent(String variable, String value) {

        public String getVariable() {
            return variable;
        }

        public String getValue() {
            return value;
        }
    }

    /** The method of a communication event, with the global interface name. */
    public record MethodEvent(MethodSignature signature) {

        public MethodSignature getMethodSignature() {
            return signature;
        }
    }

    private enum Kind { LAMBDA, COMMUNICATION, ASSIGNMENT, MULTISYNC }

    /** One event; a guarded event keeps the string, kind and data of its unguarded base. */
    private record Entry(String string, Kind kind, MethodSignature signature, AssignmentEvent assignment, int base, Guard guard) {
    }

    private final List<Entry> events = new ArrayList<Entry>();
    /** Codes of the unguarded events by string. */
    private final Map<String, Integer> codes = new HashMap<String, Integer>();
    /** Codes of the guarded events by base code and guard. */
    private final Map<List<Object>, Integer> guarded = new HashMap<List<Object>, Integer>();
    private final Map<String, Integer> methodCodes = new HashMap<String, Integer>();

    public EBPEventTableImpl() {
        add("tau", Kind.LAMBDA, null, null);
    }

    private int add(String string, Kind kind, MethodSignature signature, AssignmentEvent assignment) {
        return codes.computeIfAbsent(string, s -> {
            events.add(new Entry(s, kind, signature, assignment, events.size(), TrueGuard.instance()));
            return events.size() - 1;
        });
    }

    /** The code of ?sig^, !sig^, ?sig$ or !sig$; sig names the global interface. */
    public int addCommunication(boolean accept, boolean request, MethodSignature signature) {
        String method = methodString(signature);
        methodCodes.putIfAbsent(method, methodCodes.size());
        return add((accept ? "?" : "!") + method + (request ? "^" : "$"), Kind.COMMUNICATION, signature, null);
    }

    public int addAssignment(String variable, String value) {
        return add(variable + "<-" + value, Kind.ASSIGNMENT, null, new AssignmentEvent(variable, value));
    }

    public int addSynchro(String name) {
        return add("#" + name, Kind.MULTISYNC, null, null);
    }

    /** The event under a guard; guarding a guarded event joins both guards on the same base. */
    public int getGuardedEvent(int event, Guard guard) {
        Entry e = events.get(event);
        Guard g = e.guard() == TrueGuard.instance() ? guard : new AndGuard(guard, e.guard());
        return guarded.computeIfAbsent(List.of(e.base(), g), k -> {
            events.add(new Entry(e.string(), e.kind(), e.signature(), e.assignment(), e.base(), g));
            return events.size() - 1;
        });
    }

    private static String methodString(MethodSignature signature) {
        String args = signature.getParameters().stream().map(p -> ((MethodSignature.ActualParameter) p).getValue())
                .collect(Collectors.joining(","));
        return signature.getIface() + "." + signature.getMethod() + (args.isEmpty() ? "" : "(" + args + ")");
    }

    public int numberOfEvents() {
        return events.size();
    }

    public int getLambdaEvent() {
        return 0;
    }

    public boolean isLambda(int event) {
        return events.get(event).kind() == Kind.LAMBDA;
    }

    public boolean isCommunication(int event) {
        return events.get(event).kind() == Kind.COMMUNICATION;
    }

    public boolean isMultisync(int event) {
        return events.get(event).kind() == Kind.MULTISYNC;
    }

    public boolean isAccept(int event) {
        return isCommunication(event) && getEventString(event).startsWith("?");
    }

    public boolean isEmit(int event) {
        return isCommunication(event) && getEventString(event).startsWith("!");
    }

    public boolean isRq(int event) {
        return isCommunication(event) && getEventString(event).endsWith("^");
    }

    public boolean isResp(int event) {
        return isCommunication(event) && getEventString(event).endsWith("$");
    }

    /** null when the event is no assignment. */
    public AssignmentEvent getAssignment(int event) {
        return events.get(event).assignment();
    }

    /** The same communication seen from the other side, ? and ! swapped. */
    public int getOpposite(int event) {
        Entry e = events.get(event);
        return addCommunication(!isAccept(event), isRq(event), e.signature());
    }

    public Guard getGuard(int event) {
        return events.get(event).guard();
    }

    public int getMethodCode(int event) {
        return methodCodes.get(methodString(events.get(event).signature()));
    }

    public String getEventString(int event) {
        return events.get(event).string();
    }

    public MethodEvent getMethodEvent(int event) {
        return new MethodEvent(events.get(event).signature());
    }
}
