package org.alnora.metak.rewrite;

import java.util.Map;

import org.alnora.metak.eval.IOMSProvEvaluator;
import org.alnora.metak.eval.OMSProvEvaluator;
import org.alnora.metak.prov.ComplexProvenance;

/**
 * The provenance formula of a query: a provenance variable, or the conjunction or
 * disjunction of two formulas.
 */
public class Formula {
	
	public static final String AND = "AND";
	public static final String OR = "OR";
	
	/**
	 * One evaluator is shared by every formula.
	 */
	private static final IOMSProvEvaluator EVALUATOR = new OMSProvEvaluator();
	
	private String variable;
	private String operator;
	private Formula left;
	private Formula right;
	
	public Formula(String variable) {
		this.variable = variable;
	}
	
	public Formula(String operator, Formula left, Formula right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}
	
	/**
	 * Returns the provenance of an answer from the provenance of each variable's graph.
	 * A variable that is missing from the map counts as absent.
	 */
	public ComplexProvenance getProvenance(Map<String, ComplexProvenance> provenances) {
		// A leaf's provenance is its map entry, or null when it is missing. conj and disj then
		// give back the other operand.
		if (operator == null) return provenances.get(variable);
		ComplexProvenance l = left.getProvenance(provenances);
		ComplexProvenance r = right.getProvenance(provenances);
		// Any operator other than AND is evaluated as a disjunction.
		return operator.equals(AND) ? EVALUATOR.conj(l, r) : EVALUATOR.disj(l, r);
	}
	
	public String toString() {
		// For example "(prov1 AND (prov2 OR prov3))".
		return operator == null ? variable : "(" + left + " " + operator + " " + right + ")";
	}
}
