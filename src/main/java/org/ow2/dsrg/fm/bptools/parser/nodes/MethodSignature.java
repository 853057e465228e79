package org.ow2.dsrg.fm.bptools.parser.nodes;

import java.util.List;

/**
 * iface.method(parameters) of a communication event.
 */
public record MethodSignature(String iface, String method, List<Parameter> parameters) {

    /** A parameter of a method. */
    public interface Parameter {
    }

    /** A parameter given as a value. */
    public record ActualParameter(String value) implements Parameter {

        public String getValue() {
            return value;
        }
    }

    public String getIface() {
        return iface;
    }

    public String getMethod() {
        return method;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }
}
