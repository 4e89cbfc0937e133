package org.alnora.uris.impl;

import java.util.Date;

import org.alnora.uris.XMURIFactory;

/**
 * Implementation of XMURIFactory that generates
 * time-based ids.
 * <br/>
 * The id is generated in the form of:<br/> 
 *     &lt;NS&gt;&lt;FragmentPrefix&gt;&lt;1234567&gt;
 * where
 * <br/><b>NS</b> -- Default NS previously provided to the object generator, or
 * the namespace passed to the generating method
 * <br/><b>FragmentPrefix</b> -- The text, which explains the context of id generation (e.g.
 * "findids", "fid", "xmedia_", etc). The length of this text
 * can vary. 
 * <br/><b>1234567</b> -- The current time in milliseconds, followed by
 * "_" and a counter when more than one id is generated within the same
 * millisecond.
 * 
 */
public class XMURIFactoryInsulated implements XMURIFactory {

	/**
	 * Default namespace to be used within built object ids.
	 */
	private static final String DEFAULT_NAMESPACE = "http://www.x-media-project.org/ontologies#";
	
	private String namespace = DEFAULT_NAMESPACE;
	
	/**
	 * Checks namespace for correctness and supplies
	 * the default one if it is null or blank.
	 * @param aNameSpace namespace to check
	 */
	private static String checkNamespace(String aNameSpace) {
		String checkedNamespace = aNameSpace;

		if(checkedNamespace == null){
			checkedNamespace = "";
		}
		
		// Non-blank namespaces are trimmed as well, so " ns " becomes "ns".
		checkedNamespace = checkedNamespace.trim();
		if (checkedNamespace.length() == 0) {
			checkedNamespace = DEFAULT_NAMESPACE;
		}
		
		return checkedNamespace;
	}
	
	/**
	 * Local counter of generated ids and keeping sync point.
	 */
	private static String lastIdGenerated = null;
	
	/**
	 * The counter, last time and last id are static and changed only inside the class-locked
	 * provideUriId, so all instances share one id sequence.
	 */
	private static long count = 0;
	
	private static long lastTime = -1;

	/**
	 * Used as a private method of generating the next, new id.
	 */
	private static synchronized String provideUriId() {
		String result = null;
		
		long currentTime = new Date().getTime();
		
		// Ids generated within the same millisecond get a counter suffix.
		if(currentTime == lastTime) {
			// Within one millisecond the counter is pre-incremented, so three calls at time 1000
			// give "1000", "1000_1" and "1000_2".
			result = lastIdGenerated + "_" + ++count;
		} else {
			// A new millisecond restarts the counter, and the bare time string becomes the first
			// id of that millisecond.
			count = 0;
			lastIdGenerated = Long.toString(currentTime);
			lastTime = currentTime;
			result = lastIdGenerated;
		}
		
		return result;
	}
	
	public XMURIFactoryInsulated() {
		// An empty namespace resolves to the default one through checkNamespace.
		this("");
	}
	
	/**
	 * Create URI factory with specified default namespace.
	 */
	public XMURIFactoryInsulated(String aNameSpace){
		namespace = checkNamespace(aNameSpace);
	}
	
	/**
	 * Provide URI with a checked namespace.
	 */
	private String provideUriWithCheckedNS(String aNamespace, String aFragmentPrefix) {
		// Return concatenated result.
		return 	aNamespace + 
				(aFragmentPrefix != null ? aFragmentPrefix.trim() : "") + 
				provideUriId();
	}
	
	public String getUri() {
		return provideUriWithCheckedNS(namespace, "");
	}

	public String getUri(String aNamespace, String aFragmentPrefix) {
		// Only the per-call namespace needs checking here; the stored one was checked in the
		// constructor.
		return provideUriWithCheckedNS(checkNamespace(aNamespace), aFragmentPrefix);
	}

	public String getUriWithFragmentPrefix(String aFragmentPrefix){
		return provideUriWithCheckedNS(namespace, aFragmentPrefix);
	}

	public String getUriWithNamespace(String aNamespace) {
		return getUri(aNamespace, "");
	}

	/**
	 * Provide default namespace.
	 */
	public String getDefaultNamespace() {
		return namespace;
	}

}
