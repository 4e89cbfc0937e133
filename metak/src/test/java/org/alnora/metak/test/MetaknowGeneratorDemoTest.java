package org.alnora.metak.test;

import static org.alnora.metak.MetaknowGeneratorConsoleTest.DATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.alnora.metak.MetaknowGeneratorConsoleTest;
import org.alnora.metak.know.KnowledgeManager;

public class MetaknowGeneratorDemoTest {
	/**
	 * The demo writes this file. It is deleted after each test so counts do not carry over.
	 */
	private final File stored = new File("etc/mfoafPlanet.rdf");

	@After
	public void deleteStored() {
		stored.delete();
	}

	/** Counts the graphs of the stored file that have a confidence degree. */
	private int confidences() throws Exception {
		KnowledgeManager know = new KnowledgeManager(null);
		know.addOntology(stored);
		// Counts confidence statements in the whole repository, without inferred ones.
		return know.getDataRepository().getConnection().getStatements(null,
				know.getURI("http://www.x-media.org/ontologies/metaknow#confidence_degree"), null, false).asList().size();
	}

	/** Runs the demo with its option for metaknowledge typed by hand. */
	private String manual(String... lines) throws Exception {
		// The demo's mode is a static field set by reflection. "m" asks for values typed by hand.
		Field option = MetaknowGeneratorTest.class.getDeclaredField("option");
		option.setAccessible(true);
		option.set(null, "m");
		try {
			return MetaknowGeneratorConsoleTest.typing(() -> MetaknowGeneratorTest.main(new String[0]), lines);
		} finally {
			// Put back "r" even on failure, since the automatic test relies on it.
			option.set(null, "r");
		}
	}

	@Test
	public void storesBothOntologiesWithAutomaticMetaknowledge() throws Exception {
		// Start without a file left by an earlier run.
		stored.delete();
		MetaknowGeneratorTest.main(new String[0]);
		// 5 statements of foaf.rdf and 6 of planet_RDF.rdf, each in its own graph
		assertEquals(11, confidences());
	}

	@Test
	public void storesValuesTypedByHandForEachStatementAndForAPattern() throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add("A");
		// One set of five answers for each of the 11 statements.
		for (int i = 0; i < 11; i++) {
			lines.addAll(List.of("ann", "src", "0.9", DATE, "y"));
		}
		manual(lines.toArray(new String[0]));
		assertEquals(11, confidences());

		// bob's type is skipped and his name, the last match, is saved, then both are skipped
		assertTrue(manual("B", "http://example.org/people#bob", "", "",
				"n", "y", "ann", "src", "0.9", DATE, "y").contains("Triple No.2:"));
		// Each run rewrites the file, so only the one saved statement remains.
		assertEquals(1, confidences());
		assertTrue(manual("B", "http://example.org/people#bob", "", "", "n", "n").contains("Done :-)"));
		// A subject that matches nothing ends the run early.
		assertTrue(manual("B", "http://example.org/people#nobody", "", "").contains("No statements found."));
	}
}
