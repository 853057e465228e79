package org.ow2.dsrg.fm.bptools.architecture;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ow2.dsrg.fm.bptools.parser.nodes.parsed.BPParsedComponent;

/**
 * An architecture as its file gives it: the parsed components in file order and the bindings.
 */
public class ParsedArchitecture {

    /** Parses the files an architecture refers to. */
    public interface ParserBridge {
        ParsedArchitecture parseArchitecture(Reader input) throws ArchitectureException;

        BPParsedComponent parseComponent(Reader input) throws ArchitectureException;
    }

    /** An architecture that cannot be read or does not fit together. */
    public static class ArchitectureException extends Exception {
        private static final long serialVersionUID = 1L;

        public ArchitectureException(String message) {
            super(message);
        }
    }

    /** A syntax error in a file of the architecture. */
    public static class ParseException extends ArchitectureException {
        private static final long serialVersionUID = 1L;

        public ParseException(String message) {
            super(message);
        }
    }

    /**
     * bind requirer.required to provider.provided: the required interface of one component is
     * served by the provided interface of the other.
     */
    public record Binding(String requirer, String required, String provider, String provided) {
    }

    private final Map<String, BPParsedComponent> components = new LinkedHashMap<String, BPParsedComponent>();
    private final List<Binding> bindings = new ArrayList<Binding>();

    public void addComponent(String name, BPParsedComponent component) {
        components.put(name, component);
    }

    public void addBinding(String requirer, String required, String provider, String provided) {
        bindings.add(new Binding(requirer, required, provider, provided));
    }

    /** The components by name, in file order. */
    public Map<String, BPParsedComponent> getComponents() {
        return components;
    }

    /** The bindings in file order. */
    public List<Binding> getBindings() {
        return bindings;
    }
}
