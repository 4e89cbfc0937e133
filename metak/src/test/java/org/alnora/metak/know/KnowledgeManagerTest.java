/*
 * Checks that addMetaknowledge puts one statement into its own named graph, that getGraphs lists
 * it and that its TriX holds the literal, including for a statement that was never loaded; a
 * manager with no ontology lists no statements.
 */
package org.alnora.metak.know;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.impl.StatementImpl;
import org.openrdf.repository.RepositoryResult;

public class KnowledgeManagerTest {

	@Test
	public void addsMetaknowledgeToOneStatementAndListsItsGraph() throws Exception {
		KnowledgeManager know = new KnowledgeManager(null);
		know.addOntology(new File("etc/foaf.rdf"));
		Iterator<Statement> names = know.getStatements(know.getURI("http://example.org/people#bob"),
				know.getURI("http://xmlns.com/foaf/0.1/name"), null);
		Statement bob = names.next();
		// bob has exactly one name, so the test works on a single statement.
		assertTrue(!names.hasNext());

		// With null source and date, two metaknowledge statements come back.
		List<Statement> prov = know.addMetaknowledge(bob, "bob_1", "http://example.org/agent", null, "0.9", null);
		assertEquals(2, prov.size());

		RepositoryResult<Resource> graphs = know.getGraphs();
		Resource graph = graphs.next();
		// The graph's name ends with the id that was passed in.
		assertTrue(graph.stringValue().endsWith("bob_1"));
		String trix = know.getRDFGraphStatements(graph);
		assertTrue(trix.contains("<plainLiteral>Bob</plainLiteral>"));

		// This statement was never added to the store, yet its graph must hold it, and the
		// non-ASCII literal must appear as is in the TriX.
		Statement zoe = new StatementImpl(bob.getSubject(), bob.getPredicate(), know.getLiteral("Zo\u00eb"));
		Resource zoeGraph = know.addMetaknowledge(zoe, "zoe_2", "http://example.org/agent", null, null, null).get(0).getSubject();
		assertTrue(know.getRDFGraphStatements(zoeGraph).contains("<plainLiteral>Zo\u00eb</plainLiteral>"));
	}

	@Test
	public void listsNoStatementsBeforeAnyOntologyIsLoaded() {
		assertTrue(!new KnowledgeManager(null).getStatements().hasNext());
	}
}
