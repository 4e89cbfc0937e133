package org.alnora.metak.rewrite;

import java.util.ArrayList;
import java.util.List;

import org.openrdf.query.algebra.BinaryTupleOperator;
import org.openrdf.query.algebra.Join;
import org.openrdf.query.algebra.LeftJoin;
import org.openrdf.query.algebra.StatementPattern;
import org.openrdf.query.algebra.Union;
import org.openrdf.query.algebra.helpers.QueryModelVisitorBase;

/**
 * Builds the provenance formula of a query: one provenance variable per triple pattern,
 * numbered in the order the patterns are met. A join is a conjunction, a UNION a disjunction,
 * an OPTIONAL a conjunction whose right part may be unbound; other operators, such as FILTER,
 * pass their pattern's formula on.
 */
public class ProvenanceVisitor extends QueryModelVisitorBase<RuntimeException> {
	
	private static final String PROV_VAR = "prov";
	
	private List<String> usedVars = new ArrayList<String>();
	private Formula formula;
	
	public void meet(StatementPattern node) {
		// Names run prov1, prov2 and so on, starting at 1, in the order the patterns are visited.
		usedVars.add(PROV_VAR + (usedVars.size() + 1));
		formula = new Formula(usedVars.get(usedVars.size() - 1));
	}
	
	public void meet(Join node) {
		meet(Formula.AND, node);
	}
	
	public void meet(LeftJoin node) {
		meet(Formula.AND, node);
	}
	
	public void meet(Union node) {
		meet(Formula.OR, node);
	}
	
	/**
	 * The left argument is visited first, so its patterns get the lower numbers. formula is saved
	 * before the right visit overwrites it. "?x knows ?y . ?y name ?n" gives (prov1 AND prov2).
	 */
	private void meet(String operator, BinaryTupleOperator node) {
		node.getLeftArg().visit(this);
		Formula left = formula;
		node.getRightArg().visit(this);
		formula = new Formula(operator, left, formula);
	}
	
	/**
	 * The visitor holds the provenance of the query it visited.
	 */
	public ProvenanceVisitor getProvenance() {
		return this;
	}
	
	/**
	 * This is null until a pattern has been met.
	 */
	public Formula getProvenanceFormula() {
		return formula;
	}
	
	/**
	 * Returns the names, without '?', of the provenance variables.
	 */
	public String[] getUsedVars() {
		// This is a new array, so changing it leaves the visitor's list alone.
		return usedVars.toArray(new String[usedVars.size()]);
	}
}
