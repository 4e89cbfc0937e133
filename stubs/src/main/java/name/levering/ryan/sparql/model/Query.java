/*
 * Stand-in for the SPARQL Engine for Java's parsed query: it holds the query algebra
 * that Sesame's SPARQL parser made.
 */
package name.levering.ryan.sparql.model;

import name.levering.ryan.sparql.parser.model.Node;

import org.openrdf.query.algebra.QueryModelVisitor;
import org.openrdf.query.algebra.TupleExpr;

public class Query implements Node {

	private TupleExpr tupleExpr;

	public Query(TupleExpr tupleExpr) {
		this.tupleExpr = tupleExpr;
	}

	public void jjtAccept(QueryModelVisitor<RuntimeException> visitor) {
		tupleExpr.visit(visitor);
	}
}
