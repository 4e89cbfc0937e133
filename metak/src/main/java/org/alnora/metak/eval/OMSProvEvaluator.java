package org.alnora.metak.eval;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BinaryOperator;

import org.alnora.metak.prov.ComplexProvenance;

/**
 * Combines complex provenances as the metaknowledge ontology defines it for simple provenance.
 * An absent (null or empty) operand gives the other one.
 */
public class OMSProvEvaluator implements IOMSProvEvaluator {

	public ComplexProvenance conj(ComplexProvenance e1, ComplexProvenance e2) {
		// Confidences multiply: 0.8 and 0.5 give 0.4. Of each pair of dates, the later one is
		// kept.
		return combine(e1, e2, (a, b) -> a * b, (a, b) -> a.after(b) ? a : b);
	}

	public ComplexProvenance disj(ComplexProvenance e1, ComplexProvenance e2) {
		// Confidences combine as 1 - (1 - a)(1 - b): 0.8 and 0.5 give 0.9. Of each pair of dates,
		// the earlier one is kept.
		return combine(e1, e2, (a, b) -> 1 - (1 - a) * (1 - b), (a, b) -> a.before(b) ? a : b);
	}

	public ComplexProvenance neg(ComplexProvenance e) {
		// Each confidence becomes its complement: 0.7 gives 0.3. Agents, sources and dates are
		// passed on as they are.
		if (e == null) return null;
		Set<Double> confidence = new HashSet<Double>();
		for (Double a : e.getComplexConfidenceDegree()) {
			confidence.add(1 - a);
		}
		return new ComplexProvenance(e.getComplexAgent(), e.getComplexSource(), confidence, e.getComplexCreationDate());
	}

	/**
	 * Unites the agents and sources of the two provenances and combines each pair of their
	 * confidence degrees and of their creation dates.
	 */
	private static ComplexProvenance combine(ComplexProvenance e1, ComplexProvenance e2,
			BinaryOperator<Double> confidence, BinaryOperator<Date> date) {
		if (e1 == null) return e2;
		if (e2 == null) return e1;
		return new ComplexProvenance(union(e1.getComplexAgent(), e2.getComplexAgent()),
				union(e1.getComplexSource(), e2.getComplexSource()),
				pairs(e1.getComplexConfidenceDegree(), e2.getComplexConfidenceDegree(), confidence),
				pairs(e1.getComplexCreationDate(), e2.getComplexCreationDate(), date));
	}

	private static <T> List<T> union(List<T> l1, List<T> l2) {
		// The order of l1 is kept and unseen items of l2 are appended. Duplicates already inside
		// l1 stay.
		List<T> result = new ArrayList<T>(l1);
		for (T t : l2) {
			if (!result.contains(t)) result.add(t);
		}
		return result;
	}

	/**
	 * Applies the operator to each pair of values of the two sets.
	 */
	private static <T> Set<T> pairs(Set<T> s1, Set<T> s2, BinaryOperator<T> operator) {
		// An empty side yields the other set itself, not a new set.
		if (s1.isEmpty()) return s2;
		if (s2.isEmpty()) return s1;
		Set<T> result = new HashSet<T>();
		for (T a : s1) {
			for (T b : s2) {
				result.add(operator.apply(a, b));
			}
		}
		return result;
	}
}
