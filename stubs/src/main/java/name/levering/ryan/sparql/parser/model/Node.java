/*
 * Stand-in for the SPARQL Engine for Java's parse tree node: the parsed query is walked
 * as Sesame's query algebra.
 */
package name.levering.ryan.sparql.parser.model;

import org.openrdf.query.algebra.QueryModelVisitor;

public interface Node {

	/**
	 * Walks the parsed query with the given visitor.
	 */
	public void jjtAccept(QueryModelVisitor<RuntimeException> visitor);
}
