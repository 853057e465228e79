package org.ow2.dsrg.fm.ebp2promela.traversal;

import java.io.PrintStream;

import org.ow2.dsrg.fm.bptools.parser.nodes.AndGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.ComparisonGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.Guard;
import org.ow2.dsrg.fm.bptools.parser.nodes.NotInGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.TrueGuard;
import org.ow2.dsrg.fm.bptools.parser.traversal.GuardActions;

/** Output guards in the Promela syntax.
 *
 * @navassoc 1 - Guard
 */
public class Guard2PromelaActions extends GuardActions<Void> {
	/** The stream where the Promela code will be put. */
	private PrintStream output;
	/** An identifier in order to name variables. */
	private String componentId;
	
	/** Generate the C-like function implementing a guard.
	 *
	 * @param output the stream where the code will be put
	 * @param guard the guard to transform
	 * @param functionName the name of the function to generate
	 * @param componentId an identifier in order to name variables
	 */
	public void generateGuard(PrintStream output, Guard guard, String functionName,
			String componentId) {
		// These fields are overwritten on every call, so one instance can serve several guards in
		// turn but not two at the same time.
		this.output = output;
		this.componentId = componentId;
		
		// we generate the guard only if it is not the trivial "true" guard
		if (! TrueGuard.instance().equals(guard)) {
			// The generated function returns the guard as a C-like int expression. For the true
			// guard no function is written at all.
			output.println("int " + functionName + " () {");
			output.print("\treturn ");
			guard.apply(this);
			output.println(";\n}");
		}
	}

	@Override
	public Void trueAction(final TrueGuard guard) {
		// generateGuard never applies the visitor to a top-level true guard, so this is reached
		// only for a nested one.
		assert false;
		return null;
	}

	@Override
	public Void andAction(final AndGuard guard) {
		// Each operand is wrapped in parentheses so a nested guard keeps its grouping, e.g. "(V3_x
		// == 1) && ((V3_y!=2))".
		output.print("(");
		guard.getLeft().apply(this);
		output.print(") && (");
		guard.getRight().apply(this);
		output.print(")");
		return null;
	}
	
	@Override
	public Void comparisonAction(final ComparisonGuard guard) {
		// Variables are named V<componentId>_<variable>. Component "3", variable "x" and value 5
		// give "V3_x == 5".
		output.print("V" + componentId + "_" + guard.getVariable() + " == "
				+ guard.getValue());
		return null;
	}

	@Override
	public Void notInAction(NotInGuard guard) {
		// An empty value set prints just "()".
		output.print("(");
		boolean first = true;
		for (String value : guard.getValue()) {
			if (first) {
				first = false;
			} else {
				// The separator is printed only between terms, never before the first.
				output.print("&&");
			}
			output.print("(");
			output.print("V" + componentId + "_" + guard.getVariable() + "!=" + value);
			output.print(")");
		}
		output.print(")");
		return null;
	}
}
