package org.alnora.metak.prov;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.openrdf.model.URI;

/**
 * The provenance of an answer: the agents, sources, confidence degrees and creation dates
 * of the statements it is drawn from.
 */
public class ComplexProvenance {
	
	private List<URI> complexAgent;
	private List<URI> complexSource;
	private Set<Double> complexConfidenceDegree;
	private Set<Date> complexCreationDate;
	
	/**
	 * The given collections are kept as they are, not copied, and the getters hand out those same
	 * objects. A change made through either side therefore shows in this provenance.
	 */
	public ComplexProvenance(List<URI> complexAgent, List<URI> complexSource,
			Set<Double> complexConfidenceDegree, Set<Date> complexCreationDate) {
		this.complexAgent = complexAgent;
		this.complexSource = complexSource;
		this.complexConfidenceDegree = complexConfidenceDegree;
		this.complexCreationDate = complexCreationDate;
	}
	
	public List<URI> getComplexAgent() {
		return complexAgent;
	}
	
	public List<URI> getComplexSource() {
		return complexSource;
	}
	
	public Set<Double> getComplexConfidenceDegree() {
		return complexConfidenceDegree;
	}
	
	public Set<Date> getComplexCreationDate() {
		return complexCreationDate;
	}
}
