/*
 * Visitor base for guards, with one method per guard kind; each guard's apply calls its own
 * method. Unlike BPTreeActions it has no generic action() entry point.
 */
package org.ow2.dsrg.fm.bptools.parser.traversal;

import org.ow2.dsrg.fm.bptools.parser.nodes.AndGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.ComparisonGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.NotInGuard;
import org.ow2.dsrg.fm.bptools.parser.nodes.TrueGuard;

/**
 * One action for each kind of guard.
 */
public abstract class GuardActions<T> {

    public abstract T trueAction(TrueGuard guard);

    public abstract T andAction(AndGuard guard);

    public abstract T comparisonAction(ComparisonGuard guard);

    public abstract T notInAction(NotInGuard guard);
}
