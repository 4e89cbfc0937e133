/*
 * Runs MetaknowGenerator.main with System.in swapped for a stream that hands out one scripted line
 * per read and with System.out captured, then checks the printed messages and reloads the written
 * TriX file to count metaknowledge statements. Lines are consumed strictly in the order given, so
 * each script follows the program's prompts in sequence. turtle() writes a two-statement Turtle
 * file into the temporary folder, and each test loads that file first.
 */
package org.alnora.metak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openrdf.model.Statement;
import org.alnora.metak.know.KnowledgeManager;

/**
 * Drives MetaknowGenerator.main with the lines a user types at its prompts.
 */
public class MetaknowGeneratorConsoleTest {
	private static final String METAKNOW = "http://www.x-media.org/ontologies/metaknow#";
	/**
	 * Typed as the creation date after the agent, source and confidence of each statement; it is
	 * public so the demo test can type the same text.
	 */
	public static final String DATE = "Tue Jul 21 17:51:07 CEST 2009";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Hands out one typed line per read, as a terminal does. */
	private static class TypedLines extends InputStream {
		/**
		 * Polled once per bulk read, so each read returns exactly one typed line.
		 */
		private final Deque<String> lines;

		TypedLines(String... lines) {
			this.lines = new ArrayDeque<String>(Arrays.asList(lines));
		}

		/**
		 * Single-byte reads throw, so the test fails at once if the program reads System.in byte
		 * by byte; only the bulk read below serves lines.
		 */
		public int read() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns one whole line plus its newline per call, so a buffered reader never gets two
		 * lines in one chunk; the caller's len must be at least that size, e.g. 4 bytes for "ann".
		 */
		public int read(byte[] b, int off, int len) {
			// Once the script is used up, -1 reports end of stream, so a program that asks for
			// more input sees end of input instead of blocking.
			if (lines.isEmpty()) return -1;
			byte[] line = (lines.poll() + "\n").getBytes();
			System.arraycopy(line, 0, b, off, line.length);
			return line.length;
		}
	}

	private String run(String... lines) {
		return typing(() -> MetaknowGenerator.main(new String[0]), lines);
	}

	/** Runs the program with the lines typed one at a time, and returns what it printed. */
	public static String typing(Runnable program, String... lines) {
		// The original streams are kept and restored in finally, so later tests and JUnit's own
		// output use the real console even if the program throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new TypedLines(lines));
		System.setOut(new PrintStream(printed));
		try {
			program.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * Writes two triples about one subject, a name "Eve" and a knows link, and returns the path
	 * that is typed at the first prompt.
	 */
	private String turtle() throws IOException {
		File file = folder.newFile("people.ttl");
		FileWriter writer = new FileWriter(file);
		writer.write("@prefix foaf: <http://xmlns.com/foaf/0.1/> .\n"
				+ "<http://example.org/t#eve> foaf:name \"Eve\" ; foaf:knows <http://example.org/t#frank> .\n");
		// Closing flushes the writer, so the program reads the full file.
		writer.close();
		return file.getPath();
	}

	/**
	 * Loading the written TriX into a fresh manager checks that the stored file parses again.
	 */
	private KnowledgeManager reload(String trix) {
		KnowledgeManager know = new KnowledgeManager(null);
		know.addOntology(new File(trix));
		return know;
	}

	/**
	 * The false argument excludes inferred statements, and the null subject and object match every
	 * graph's statement with that property.
	 */
	private List<Statement> about(KnowledgeManager know, String property) throws Exception {
		return know.getDataRepository().getConnection()
				.getStatements(null, know.getURI(METAKNOW + property), null, false).asList();
	}

	@Test
	public void loadsEachFormatAndAddsAutomaticMetaknowledge() throws Exception {
		String out = folder.getRoot() + "/auto.trix";
		// The script types the Turtle path, y, a missing path, y, the RDF/XML path, n, the output
		// path and A; the missing path must print its error and the run must still reach Done.
		String printed = run(turtle(), "y", "/no/such/file.rdf", "y", "etc/foaf.rdf", "n", out, "A");

		assertTrue(printed.contains("File not found or system is not able to read it"));
		assertTrue(printed.contains("Done :-)"));
		// the stored TriX loads again: 2 Turtle and 5 RDF/XML statements, each in its own graph
		List<Statement> confidences = about(reload(out), "confidence_degree");
		assertEquals(7, confidences.size());
		// A delta of 0 requires exactly the double 0.7 that the automatic option stores.
		assertEquals(0.7, Double.parseDouble(confidences.get(0).getObject().stringValue()), 0);
	}

	@Test
	public void storesManualValuesForEveryStatementInItsOwnGraph() throws Exception {
		String out = folder.getRoot() + "/all.trix";
		// After B and A, each of the two Turtle statements takes five lines: agent, source,
		// confidence, date and y.
		run(turtle(), "n", out, "B", "A",
				"ann", "src1", "0.9", DATE, "y",
				"bob", "src2", "0.5", DATE, "y");

		List<Statement> agents = about(reload(out), "agent");
		assertEquals(2, agents.size());
		// Different subjects show that each statement's metaknowledge hangs on a separate graph
		// resource.
		assertNotEquals(agents.get(0).getSubject(), agents.get(1).getSubject());
	}

	@Test
	public void offersTheStatementsThatMatchAPattern() throws Exception {
		String out = folder.getRoot() + "/pattern.trix";
		String ttl = turtle();
		// Of the three pattern entries, two are left blank and one is the literal Eve, so only the
		// name statement matches and is offered as triple 1.
		String printed = run(ttl, "n", out, "B", "B", "", "Eve", "",
				"y", "ann", "src1", "0.9", DATE, "y");

		assertTrue(printed.contains("Triple No.1:"));
		assertTrue(!printed.contains("Triple No.2:"));
		KnowledgeManager know = reload(out);
		Statement agent = about(know, "agent").get(0);
		// The agent statement's subject is used as a graph, and that graph must hold the Eve
		// statement.
		assertEquals("Eve", know.getDataRepository().getConnection()
				.getStatements(null, null, null, false, agent.getSubject()).next().getObject().stringValue());

		// Option C with a text that is not a URI must print the URI error; a subject with no
		// statements prints the empty result message.
		assertTrue(run(ttl, "n", out, "B", "C", "notauri", "", "").contains("Invalid URI"));
		assertTrue(run(ttl, "n", out, "B", "B", "http://example.org/t#nobody", "", "").contains("No statements found."));
	}
}
