/*
 * Checks conj, disj and neg on provenances that each hold a single value, built by prov(), with
 * EARLY before LATE, and checks that a null operand or an empty confidence set leaves the other
 * operand's values.
 */
package org.alnora.metak.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.openrdf.model.URI;
import org.openrdf.model.impl.URIImpl;
import org.alnora.metak.prov.ComplexProvenance;

public class OMSProvEvaluatorTest {
	private static final URI A = new URIImpl("http://ex.org/a");
	private static final URI B = new URIImpl("http://ex.org/b");
	private static final Date EARLY = new Date(1000);
	private static final Date LATE = new Date(2000);

	private final IOMSProvEvaluator evaluator = new OMSProvEvaluator();

	/**
	 * Uses the same URI as both agent and source; a null cd gives an empty confidence set, so the
	 * test can exercise the empty-set branch.
	 */
	private static ComplexProvenance prov(URI agent, Double cd, Date ct) {
		return new ComplexProvenance(new ArrayList<URI>(Arrays.asList(agent)), new ArrayList<URI>(Arrays.asList(agent)),
				cd == null ? new HashSet<Double>() : new HashSet<Double>(Arrays.asList(cd)),
				new HashSet<Date>(Arrays.asList(ct)));
	}

	@Test
	public void combinesEachPairOfValues() {
		ComplexProvenance conj = evaluator.conj(prov(A, 0.5, EARLY), prov(B, 0.4, LATE));
		assertEquals(Arrays.asList(A, B), conj.getComplexAgent());
		assertEquals(Arrays.asList(A, B), conj.getComplexSource());
		// 0.5 * 0.4 = 0.2, and conj keeps the later of the two dates.
		assertEquals(0.2, conj.getComplexConfidenceDegree().iterator().next(), 1e-9);
		assertEquals(Collections.singleton(LATE), conj.getComplexCreationDate());

		// 1 - (1 - 0.5)(1 - 0.4) = 0.7; both agents are A, so the union holds A once, and disj
		// keeps the earlier date.
		ComplexProvenance disj = evaluator.disj(prov(A, 0.5, LATE), prov(A, 0.4, EARLY));
		assertEquals(Arrays.asList(A), disj.getComplexAgent());
		assertEquals(0.7, disj.getComplexConfidenceDegree().iterator().next(), 1e-9);
		assertEquals(Collections.singleton(EARLY), disj.getComplexCreationDate());

		ComplexProvenance neg = evaluator.neg(prov(A, 0.3, EARLY));
		// neg gives 1 - 0.3 = 0.7 and leaves the dates as they were.
		assertEquals(0.7, neg.getComplexConfidenceDegree().iterator().next(), 1e-9);
		assertEquals(Collections.singleton(EARLY), neg.getComplexCreationDate());
	}

	@Test
	public void anAbsentOperandGivesTheOtherOne() {
		ComplexProvenance e = prov(A, 0.5, EARLY);
		// assertSame: a null operand returns the other object itself, not a copy.
		assertSame(e, evaluator.conj(null, e));
		assertSame(e, evaluator.disj(e, null));
		// The empty confidence set of the first operand makes pairs return the second operand's
		// set unchanged, so {0.5} survives the conjunction.
		assertEquals(Collections.singleton(0.5), evaluator.conj(prov(B, null, LATE), e).getComplexConfidenceDegree());
	}
}
