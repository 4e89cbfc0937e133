/*
 * Runs SELECT queries through SesameSparqlEvaluator over foaf.rdf, with metaknowledge added either
 * automatically or by hand, and checks the provenance of each answer. A result maps the set of
 * values bound in an answer row to that row's ComplexProvenance, so the tests look answers up by
 * value sets and check agent counts, confidence arithmetic and dates for single patterns, joins,
 * UNION and OPTIONAL. A null or malformed query, and a repository without provenance graphs, must
 * each give null.
 */
package org.alnora.metak.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.openrdf.model.Statement;
import org.openrdf.model.Value;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.sail.memory.MemoryStore;
import org.alnora.metak.know.KnowledgeManager;
import org.alnora.metak.prov.ComplexProvenance;

public class SesameSparqlEvaluatorTest {
	private static final String FOAF = "PREFIX foaf: <http://xmlns.com/foaf/0.1/> PREFIX p: <http://example.org/people#> ";
	private static final String EX = "http://www.x-media-project.com/ex#";

	/**
	 * JUnit creates a new test instance per method, so each test starts from an empty manager.
	 */
	private KnowledgeManager know = new KnowledgeManager(null);

	/**
	 * SELECT * puts every bound variable's value into the answer key.
	 */
	private Map<Set<Value>, ComplexProvenance> evaluate(String where) {
		return new SesameSparqlEvaluator(know.getDataRepository()).evaluate(FOAF + "SELECT * WHERE { " + where + " }");
	}

	/**
	 * Keys are sets, so the order of the values does not matter; on failure the message lists the
	 * keys that were found.
	 */
	private ComplexProvenance answer(Map<Set<Value>, ComplexProvenance> result, Value... values) {
		Set<Value> key = new HashSet<Value>(Arrays.asList(values));
		assertEquals(result.keySet().toString(), true, result.containsKey(key));
		return result.get(key);
	}

	@Test
	public void answersWithTheProvenanceOfAutomaticMetaknowledge() {
		know.addOntology(new File("etc/foaf.rdf"));
		know.addMetaknowledge("run");
		Value alice = know.getURI("http://example.org/people#alice");
		Value bob = know.getURI("http://example.org/people#bob");

		// A single pattern matches in one graph, so the answer has one agent, one source, one date
		// and the automatic 0.7.
		ComplexProvenance name = answer(evaluate("p:alice foaf:name ?n"), know.getLiteral("Alice"));
		assertEquals(1, name.getComplexAgent().size());
		assertEquals(1, name.getComplexSource().size());
		assertEquals(Collections.singleton(0.7), name.getComplexConfidenceDegree());
		assertEquals(1, name.getComplexCreationDate().size());

		ComplexProvenance join = answer(evaluate("?x foaf:knows ?y . ?y foaf:name ?n"), alice, bob, know.getLiteral("Bob"));
		assertEquals(2, join.getComplexAgent().size());
		assertEquals(2, join.getComplexSource().size());
		// Two patterns from two graphs give two agents and 0.7 * 0.7 = 0.49.
		assertEquals(0.49, join.getComplexConfidenceDegree().iterator().next(), 1e-9);

		Map<Set<Value>, ComplexProvenance> union = evaluate("{ p:alice foaf:name ?o } UNION { p:alice foaf:knows ?o }");
		assertEquals(name.getComplexAgent(), answer(union, know.getLiteral("Alice")).getComplexAgent());
		// Each UNION answer comes from one branch and the other branch is absent, so the
		// confidence stays 0.7 and is not 1 - 0.3 * 0.3 = 0.91.
		assertEquals(0.7, answer(union, bob).getComplexConfidenceDegree().iterator().next(), 0);

		// Keyed by bob alone, so ?y is unbound; the absent OPTIONAL part leaves only the type
		// statement's provenance.
		ComplexProvenance optional = answer(evaluate("?x a foaf:Person OPTIONAL { ?x foaf:knows ?y }"), bob);
		assertEquals(1, optional.getComplexAgent().size());
		assertEquals(Collections.singleton(0.7), optional.getComplexConfidenceDegree());

		// an answer found in several graphs has the provenance of each of them
		ComplexProvenance anyStatement = answer(new SesameSparqlEvaluator(know.getDataRepository())
				.evaluate("SELECT ?x WHERE { ?x ?p ?o }"), alice);
		// alice is the subject of three statements, each in its own graph, so three agents are
		// united.
		assertEquals(3, anyStatement.getComplexAgent().size());

		assertNull(new SesameSparqlEvaluator(know.getDataRepository()).evaluate(null));
		assertNull(new SesameSparqlEvaluator(know.getDataRepository()).evaluate("SELECT WHERE"));
		assertNull(new SesameSparqlEvaluator(new SailRepository(new MemoryStore())).evaluate(FOAF + "SELECT * WHERE { ?s ?p ?o }"));
	}

	@Test
	public void answersWithTheProvenanceTypedByHand() {
		know.addOntology(new File("etc/foaf.rdf"));
		Statement knows = know.getStatements(null, know.getURI("http://xmlns.com/foaf/0.1/knows"), null).next();
		Statement name = know.getStatements(null, know.getURI("http://xmlns.com/foaf/0.1/name"), know.getLiteral("Bob")).next();
		// The knows graph gets ann with 0.9 and the name graph gets bob with 0.5.
		know.addMetaknowledge(knows, "knows_1", EX + "ann", EX + "src1", "0.9", "Tue Jul 21 17:51:07 CEST 2009");
		know.addMetaknowledge(name, "name_2", EX + "bob", EX + "src2", "0.5", "Wed Jul 22 17:51:07 CEST 2009");

		ComplexProvenance join = answer(evaluate("?x foaf:knows ?y . ?y foaf:name ?n"),
				knows.getSubject(), knows.getObject(), name.getObject());
		// The union keeps the left pattern's agent first, so ann comes before bob.
		assertEquals(Arrays.asList(know.getURI(EX + "ann"), know.getURI(EX + "bob")), join.getComplexAgent());
		// 0.9 * 0.5 = 0.45.
		assertEquals(0.45, join.getComplexConfidenceDegree().iterator().next(), 1e-9);
		// conj keeps the later date, which belongs to the name graph, so the join's dates equal
		// those of the name-only answer.
		assertEquals(answer(evaluate("p:bob foaf:name ?n"), name.getObject()).getComplexCreationDate(),
				join.getComplexCreationDate());
	}
}
