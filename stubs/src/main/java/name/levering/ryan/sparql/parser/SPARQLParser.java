/*
 * Stand-in for the SPARQL Engine for Java's parser: the parsing is handed on to Sesame's SPARQL parser.
 */
package name.levering.ryan.sparql.parser;

import java.io.IOException;
import java.io.Reader;

import name.levering.ryan.sparql.model.Query;

import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.parser.ParsedQuery;

public class SPARQLParser {

	/**
	 * Parses the SPARQL query that the reader gives.
	 */
	public static Query parse(Reader reader) throws ParseException {
		StringBuilder query = new StringBuilder();
		try {
			for (int c = reader.read(); c != -1; c = reader.read()) {
				query.append((char) c);
			}
			ParsedQuery parsed = new org.openrdf.query.parser.sparql.SPARQLParser().parseQuery(query.toString(), null);
			return new Query(parsed.getTupleExpr());
		} catch (IOException e) {
			throw new ParseException(e.getMessage());
		} catch (MalformedQueryException e) {
			throw new ParseException(e.getMessage());
		}
	}
}
