package org.ow2.dsrg.fm.ebp2promela.traversal;

import java.util.HashMap;
import java.util.Map;

import org.ow2.dsrg.fm.bptools.parser.nodes.BPAccept;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAcceptResp;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAcceptRq;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAcceptSubprot;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAlternative;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAndParallel;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPAssign;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPEmit;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPEmitResp;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPEmitRq;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPEmitSubprot;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNode;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPNull;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPOrParallel;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPParentheses;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPRepetition;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPSequence;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPSwitch;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPSynchro;
import org.ow2.dsrg.fm.bptools.parser.nodes.BPWhile;
import org.ow2.dsrg.fm.bptools.parser.traversal.BPTreeActions;

/** Analyze the protocol tree to find all multi-synchronization points.
 */
public class MultiSyncAnalysisActions extends BPTreeActions<Void> {
	/** The current component id for which we are searching the
	 * synchronizations.
	 */
	private String componentId;
	
	/** The result. It is a map among event code and the list of components
	 * that contain this event code. The associated value to each component
	 * code is the position of the component in the that list.
	 */
	private Map<Integer,Map<String,Integer>> result =
		new HashMap<Integer, Map<String,Integer>>();

	/** Get the result of the analysis.
	 *
	 * @return a map among event code and the list of components
	 * that contain this event code. The associated value to each component
	 * code is the position of the component in the that list.
	 */
	public Map<Integer,Map<String,Integer>> getResult() {
		// This is the live map, not a copy, and it is never cleared, so it collects the results of
		// every analyzeMultiSync call made on this instance.
		return result;
	}

	/** Analyze this tree to get the multi-synchronization points.
	 *
	 * @param node the protocol tree
	 * @param componentId the current component code
	 */
	public void analyzeMultiSync(final BPNode node, final String componentId) {
		// Call once per component on the same instance so that all components land in one result.
		// Components are numbered in the order these calls first reach a given event code.
		this.componentId = componentId;
		action(node);
	}

	@Override
	public Void switchAction(BPSwitch bpSwitch) {
		// Structural nodes only recurse. Only synchro nodes add entries to the result.
		for (BPNode child : bpSwitch.getChildren()) {
			child.apply(this);
		}
		return null;
	}
	
	@Override
	public Void andParallelAction(BPAndParallel parallel) {
		parallel.left().apply(this);
		parallel.right().apply(this);
		return null;
	}
	
	@Override
	public Void orParallelAction(BPOrParallel parallel) {
		parallel.left().apply(this);
		parallel.right().apply(this);
		return null;
	}
	
	@Override
	public Void alternativeAction(BPAlternative alternative) {
		alternative.left().apply(this);
		alternative.right().apply(this);
		return null;
	}
		
	@Override
	public Void sequenceAction(BPSequence sequence) {
		sequence.left().apply(this);
		sequence.right().apply(this);
		return null;
	}
		
	@Override
	public Void repetitionAction(BPRepetition repetition) {
		repetition.child().apply(this);
		return null;
	}
		
	@Override
	public Void parenthesesAction(BPParentheses parentheses) {
		parentheses.child().apply(this);
		return null;
	}
		
	@Override
	public Void acceptSubprotAction(BPAcceptSubprot acceptSubprot) {
		acceptSubprot.child().apply(this);
		return null;
	}
	
	@Override
	public Void emitSubprotAction(BPEmitSubprot emitSubprot) {
		emitSubprot.child().apply(this);
		return null;
	}
		
	@Override
	public Void whileAction(BPWhile bpWhile) {
		bpWhile.child().apply(this);
		return null;
	}	
	
	/**
	 * Plain events, assignments and null nodes never add to the result.
	 */
	@Override
	public Void emitRqAction(BPEmitRq emitRq) {
		return null;
	}
	
	@Override
	public Void acceptRqAction(BPAcceptRq acceptRq) {
		return null;
	}
	
	@Override
	public Void emitRespAction(BPEmitResp emitResp) {
		return null;
	}
	
	@Override
	public Void acceptRespAction(BPAcceptResp acceptResp) {
		return null;
	}
	
	@Override
	public Void emitAction(BPEmit emit) {
		return null;
	}
	
	@Override
	public Void acceptAction(BPAccept accept) {
		return null;
	}
	
	@Override
	public Void nullAction(BPNull bpNull) {
		return null;
	}
	
	@Override
	public Void synchroAction(final BPSynchro synchro) {
		// The eventCode int is boxed as the map key.
		final int eventCode = synchro.eventCode();
		Map<String, Integer> componentList = result.get(eventCode);
		if (componentList == null) {
			// there is no entry on the list for this event code: the current
			// component is the first element of the list
			componentList = new HashMap<String, Integer>();
			// The new inner map is stored before it is filled, so the put below updates the stored
			// map.
			result.put(eventCode, componentList);
		} else if (componentList.containsKey(componentId)) {
			// the list already contains our component id: we do nothing
			return null;
		}
		// we add our component and store its position
		componentList.put(componentId, componentList.size());
		return null;
	}

	@Override
	public Void assignAction(BPAssign assign) {
		return null;
	}
}
