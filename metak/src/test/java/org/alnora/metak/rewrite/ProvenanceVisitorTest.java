/*
 * Parses one query with the parser class and builds its provenance formula with ProvenanceVisitor,
 * then checks that AugmentVisitor numbers the same provenance variables and wraps each one in a
 * GRAPH clause. The formula is then evaluated with a provenance of confidence 0.5 for some or all
 * of the variables.
 */
package org.alnora.metak.rewrite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import name.levering.ryan.sparql.parser.SPARQLParser;

import org.junit.Test;
import org.openrdf.model.URI;
import org.alnora.metak.prov.ComplexProvenance;

public class ProvenanceVisitorTest {
	/**
	 * A UNION of one pattern and a two-pattern join, then an OPTIONAL pattern and a FILTER, so
	 * four patterns cover every operator.
	 */
	private static final String QUERY = "SELECT ?s WHERE { { ?s ?p ?o } UNION { ?s ?p ?x . ?x ?p ?o } "
			+ "OPTIONAL { ?o ?p ?y } FILTER (?s != ?o) }";

	private static ComplexProvenance prov(double cd) {
		return new ComplexProvenance(Collections.<URI>emptyList(), Collections.<URI>emptyList(),
				Collections.singleton(cd), new HashSet<Date>());
	}

	@Test
	public void buildsTheFormulaOverTheVariablesOfTheAugmentedQuery() throws Exception {
		ProvenanceVisitor pv = new ProvenanceVisitor();
		SPARQLParser.parse(new StringReader(QUERY)).jjtAccept(pv);
		Formula formula = pv.getProvenance().getProvenanceFormula();
		// OPTIONAL joins by AND, FILTER adds nothing, and variables are numbered in the order the
		// patterns are met.
		assertEquals("((prov1 OR (prov2 AND prov3)) AND prov4)", formula.toString());

		AugmentVisitor av = new AugmentVisitor();
		String augmented = av.augmentQuery(QUERY);
		assertArrayEquals(new String[] {"prov1", "prov2", "prov3", "prov4"}, av.getUsedVars());
		for (String var : av.getUsedVars()) {
			assertEquals(augmented, true, augmented.contains("GRAPH ?" + var + " {"));
		}

		Map<String, ComplexProvenance> provenances = new HashMap<String, ComplexProvenance>();
		// With every variable absent, each operator passes null up, so the result is null.
		assertNull(formula.getProvenance(provenances));
		provenances.put("prov2", prov(0.5));
		provenances.put("prov3", prov(0.5));
		// prov2 AND prov3 gives 0.5 * 0.5 = 0.25; the absent prov1 and prov4 leave 0.25 through
		// the OR and the AND.
		assertEquals(0.25, formula.getProvenance(provenances).getComplexConfidenceDegree().iterator().next(), 1e-9);
		provenances.put("prov1", prov(0.5));
		provenances.put("prov4", prov(0.5));
		// The OR gives 1 - (1 - 0.5)(1 - 0.25) = 0.625, and the AND with prov4 gives 0.625 * 0.5 =
		// 0.3125.
		assertEquals(0.3125, formula.getProvenance(provenances).getComplexConfidenceDegree().iterator().next(), 1e-9);
	}
}
