/*
 * Checks that XMURIFactoryInsulated builds URIs from a namespace, an optional trimmed prefix and a
 * numeric id, falls back to the default namespace when the namespace is null or blank, and gives
 * distinct ids in a tight loop.
 */
package org.alnora.uris.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.alnora.uris.XMURIFactory;
import org.junit.Test;

public class XMURIFactoryInsulatedTest {
	private static final String DEFAULT = "http://www.x-media-project.org/ontologies#";

	@Test
	public void makesUrisInTheGivenOrDefaultNamespace() {
		XMURIFactory factory = new XMURIFactoryInsulated("http://ex.org/ns#");
		assertEquals("http://ex.org/ns#", factory.getDefaultNamespace());
		// The id is digits, with an optional _digits suffix.
		assertTrue(factory.getUri().matches("http://ex\\.org/ns#\\d+(_\\d+)?"));
		// Spaces around the fragment prefix are trimmed before it is put in.
		assertTrue(factory.getUriWithFragmentPrefix(" fid ").matches("http://ex\\.org/ns#fid\\d+(_\\d+)?"));
		assertTrue(factory.getUri("http://other.org/", "x").matches("http://other\\.org/x\\d+(_\\d+)?"));
		assertTrue(factory.getUriWithNamespace("http://other.org/").matches("http://other\\.org/\\d+(_\\d+)?"));
		// A null or blank namespace falls back to the default one.
		assertTrue(factory.getUri(null, null).startsWith(DEFAULT));
		assertTrue(factory.getUriWithNamespace("  ").startsWith(DEFAULT));
		assertEquals(DEFAULT, new XMURIFactoryInsulated().getDefaultNamespace());
	}

	@Test
	public void keepsIdsUniqueWithinOneMillisecond() {
		XMURIFactory factory = new XMURIFactoryInsulated();
		Set<String> uris = new HashSet<String>();
		for (int i = 0; i < 1000; i++) {
			uris.add(factory.getUri());
		}
		// A thousand calls in a tight loop, many within the same millisecond, must still yield a
		// thousand distinct URIs.
		assertEquals(1000, uris.size());
	}
}
