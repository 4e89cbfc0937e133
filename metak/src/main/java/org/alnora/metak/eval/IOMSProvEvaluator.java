package org.alnora.metak.eval;

import org.alnora.metak.prov.ComplexProvenance;

/**
 * Operations for combining complex provenance values. Each result is itself a ComplexProvenance,
 * so it can be passed back in as an operand to build nested expressions.
 */
public interface IOMSProvEvaluator {

	/**
	 * returns the conjunction of two complex provenance expressions e1
	 * and e2. It is defined as for simple provenance from metaknowledge ontology
	 * 
	 * */
	public ComplexProvenance conj(ComplexProvenance e1, ComplexProvenance e2);
	
	/*
	 * returns the disjunction for two complex provenance expressions.
	 * It is defined as for simple provenance from metaknowledge ontology.
	 * */
	public ComplexProvenance disj(ComplexProvenance e1, ComplexProvenance e2);
	
	/*
	 * returns the negation of the complex provenance expression passed as parameter.
	 * It is defined as for simple provenance from metaknowledge ontology.
	 * */
	public ComplexProvenance neg(ComplexProvenance e);
}
