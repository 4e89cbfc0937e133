package org.alnora.metak.test;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.alnora.metak.know.KnowledgeManager;

public class MetaknowGeneratorDemoTest {

	@Test
	public void storesBothOntologiesWithAutomaticMetaknowledge() throws Exception {
		File stored = new File("etc/mfoafPlanet.rdf");
		stored.delete();
		MetaknowGeneratorTest.main(new String[0]);

		KnowledgeManager know = new KnowledgeManager(null);
		know.addOntology(stored);
		// 5 statements of foaf.rdf and 6 of planet_RDF.rdf, each in its own graph
		assertEquals(11, know.getDataRepository().getConnection().getStatements(null,
				know.getURI("http://www.x-media.org/ontologies/metaknow#confidence_degree"), null, false).asList().size());
		stored.delete();
	}
}
