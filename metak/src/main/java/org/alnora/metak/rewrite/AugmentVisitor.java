package org.alnora.metak.rewrite;

import org.openrdf.query.algebra.Projection;
import org.openrdf.query.algebra.ProjectionElem;
import org.openrdf.query.algebra.StatementPattern;
import org.openrdf.query.algebra.StatementPattern.Scope;
import org.openrdf.query.algebra.Var;
import org.openrdf.query.parser.ParsedQuery;
import org.openrdf.query.parser.sparql.SPARQLParser;
import org.openrdf.queryrender.sparql.SPARQLQueryRenderer;

/**
 * Rewrites a query so that each triple pattern is matched inside GRAPH ?&lt;its provenance variable&gt;,
 * and those variables are selected too. The variables are named as ProvenanceVisitor names them.
 */
public class AugmentVisitor extends ProvenanceVisitor {
	
	private Projection projection;
	
	/**
	 * super.meet runs first because it adds this pattern's variable. The last used variable is
	 * then the one this pattern belongs to, so the second pattern goes into GRAPH ?prov2.
	 */
	public void meet(StatementPattern node) {
		super.meet(node);
		String[] usedVars = getUsedVars();
		node.setContextVar(new Var(usedVars[usedVars.length - 1]));
		// Only named graphs are searched, so a statement in the default graph matches no pattern.
		node.setScope(Scope.NAMED_CONTEXTS);
	}
	
	public void meet(Projection node) {
		// Only the first projection met is kept. The walk starts at the root, so this is the
		// outermost one, and the provenance variables are added to it alone.
		if (projection == null) projection = node;
		super.meet(node);
	}
	
	/**
	 * Returns the query augmented with its provenance variables, or null if it can not be parsed.
	 */
	public String augmentQuery(String query) {
		// An instance serves one query, because the variables and the kept projection stay from
		// any earlier call. Any failure, from parsing to rendering, is printed and gives null.
		try {
			ParsedQuery parsed = new SPARQLParser().parseQuery(query, null);
			parsed.getTupleExpr().visit(this);
			for (String var : getUsedVars()) {
				projection.getProjectionElemList().addElement(new ProjectionElem(var));
			}
			return new SPARQLQueryRenderer().render(parsed);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
