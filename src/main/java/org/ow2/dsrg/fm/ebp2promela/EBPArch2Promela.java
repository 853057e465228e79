/*
 * Command-line entry that reads an architecture file named by the first argument and writes
 * Promela output into the directory named by the second. The architecture parser reads the
 * top-level file, and the nested EBPParserBridge parses each component file it references. One
 * event table is shared by the preprocessed architecture and the EmbeddingGenerator. The extended
 * BP version is set before any parsing starts. Parse and I/O failures are caught and reported on
 * standard output instead of propagating.
 */
package org.ow2.dsrg.fm.ebp2promela;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.ow2.dsrg.fm.bptools.EBPEventTableImpl;
import org.ow2.dsrg.fm.bptools.Preferences;
import org.ow2.dsrg.fm.bptools.architecture.ParsedArchitecture;
import org.ow2.dsrg.fm.bptools.architecture.PreprocessedArchitecture;
import org.ow2.dsrg.fm.bptools.javacc.archparser.ArchitectureParser;
import org.ow2.dsrg.fm.bptools.javacc.archparser.ParseException;
import org.ow2.dsrg.fm.bptools.javacc.ebpparser.EBPParser;
import org.ow2.dsrg.fm.bptools.parser.nodes.parsed.BPParsedComponent;
import org.ow2.dsrg.fm.ebp2promela.generator.EmbeddingGenerator;

/**
 * Entry point to the generator.
 */
public class EBPArch2Promela {

    public static void main(String[] args) throws ParsedArchitecture.ArchitectureException {
        EBPEventTableImpl et = new EBPEventTableImpl();
        EmbeddingGenerator generator = new EmbeddingGenerator(et);
        try {
            Preferences.setBpVersion(Preferences.BPVersion.EXTENDED);
            File inputFile = new File(args[0]);
            // getParent returns null when the path has no directory part, such as a bare file
            // name.
            String currentDir = inputFile.getParent();
            if (currentDir == null) {
                // input file given without a directory
                currentDir = "." + File.separator;
            }
            ParsedArchitecture parsedArch;
            // The reader is closed as soon as parsing ends, so parsedArch must be fully built
            // inside this block.
            try (Reader input = new FileReader(inputFile)) {
                ArchitectureParser parser = new ArchitectureParser(input, currentDir);
                parsedArch = parser.architecture(new EBPParserBridge());
            }
            PreprocessedArchitecture preparchitecture = new PreprocessedArchitecture(parsedArch, et);
            // With only one argument, the input is still parsed and preprocessed, but nothing is
            // generated and a hint is printed.
            if (args.length == 2) {
                String ofn = args[1];
                File odir = new File(ofn);
                // mkdir creates only the last path element, so "a/b" needs "a" to exist already.
                if (!odir.exists()) {
                    odir.mkdir();
                }
                generator.generate(preparchitecture, ofn);
            } else
                System.out.println("Specify the directory name");
        } catch (ParseException pe) {
            System.out.println("Parse error: " + pe.toString());
        } catch (FileNotFoundException fnf) {
            // FileNotFoundException is a subclass of IOException, so this clause must come before
            // the IOException clause to be reached.
            System.out.println("The input file not found, sorry. " + fnf.getMessage());
        } catch (IOException ioe) {
            System.out.println("Problems accessing the input/output files.");
        }

    }

    /**
     * 
     * Parser bridge for EBP component files.
     * 
     */
    public static class EBPParserBridge implements ParsedArchitecture.ParserBridge {

        /*
         * (non-Javadoc)
         * 
         * @see org.ow2.dsrg.fm.bptools.architecture.ParsedArchitecture.ParserBridge#parseArchitecture(java.io.Reader)
         */
        public ParsedArchitecture parseArchitecture(Reader input) throws ParsedArchitecture.ArchitectureException {
            // not used
            assert(false);
            // With assertions disabled, the assert is skipped and callers receive null.
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.ow2.dsrg.fm.bptools.architecture.ParsedArchitecture.ParserBridge#parseComponent(java.io.Reader)
         */
        public BPParsedComponent parseComponent(Reader input) throws ParsedArchitecture.ArchitectureException {
            try {
                // A fresh EBPParser is built for every component reader, so no parser state
                // carries over between components.
                return new EBPParser(input).parse();
            } catch (org.ow2.dsrg.fm.bptools.javacc.ebpparser.ParseException parseEx) {
                // Only the message of the grammar's ParseException is carried over into the
                // architecture-level exception.
                throw new ParsedArchitecture.ParseException(parseEx.getMessage());
            }
        }
    }

}
