/*
 * Stand-in for the SPARQL Engine for Java's parse error.
 */
package name.levering.ryan.sparql.parser;

public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
