/*
 * Adapts the EBP component grammar to the architecture parser's bridge interface, with the same
 * behaviour as the nested bridge in EBPArch2Promela. Only component parsing does real work;
 * architecture parsing is not supported.
 */
package org.ow2.dsrg.fm.ebp2promela.architecture;

import java.io.Reader;

import org.ow2.dsrg.fm.bptools.architecture.ParsedArchitecture;
import org.ow2.dsrg.fm.bptools.javacc.ebpparser.EBPParser;
import org.ow2.dsrg.fm.bptools.javacc.ebpparser.ParseException;
import org.ow2.dsrg.fm.bptools.parser.nodes.parsed.BPParsedComponent;

/**
 * Parser bridge for EBP component files.
 */
public class EBPParserBridge implements ParsedArchitecture.ParserBridge {

    public ParsedArchitecture parseArchitecture(Reader input) throws ParsedArchitecture.ArchitectureException {
        assert(false); // not used
        // When assertions are disabled, this returns null.
        return null;
    }

    public BPParsedComponent parseComponent(Reader input) throws ParsedArchitecture.ArchitectureException {
        try {
            return new EBPParser(input).parse();
        }
        catch (ParseException parseEx) {
            // The original exception's message is kept, but its stack trace is not chained.
            throw new ParsedArchitecture.ParseException(parseEx.getMessage());
        }
    }

}
