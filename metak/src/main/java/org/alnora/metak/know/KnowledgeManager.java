package org.alnora.metak.know;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.openrdf.OpenRDFException;
import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.impl.ContextStatementImpl;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.RepositoryResult;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.trix.TriXWriter;
import org.openrdf.sail.memory.MemoryStore;

/**
 * Knowledge manager provides the methods needed to add provenance to a set of triples.
 */
public class KnowledgeManager {
	//The id used to produce graph URIs
	private static final String GRAPH = "http://www.x-media-project.org/ontologies/someGraph#";
	//The id used to produce provenance graph URIs
	private static final String PROV_GRAPH = "http://www.metaknowledge.semanticweb.org#";
	
	//A stub date
	private static final Date TEST_DATE = new Date();
	
	//Very simple provenance URIs - needs to be extended/tidied up
	private static final String AGENT = "http://www.x-media-project.com/ex#agent";
	private static final String SOURCE = "http://www.x-media-project.com/ex#source";
	private static final String XM_REIFICATION = "http://www.x-media-project.org/ontologies/reification#statement_akt";
	private static final String XM_PROV_OBJ = "http://www.x-media-project.org/ontologies/provenance#akt";
	private static final String XM_HAS_PROV = "http://www.x-media.org/ontologies/metaknow#has_Provenance";
	
	
	private Repository dataRepository;
	private RepositoryConnection connection;
	
	/**
	 * A null repository is replaced by an initialised in-memory store. A failure to initialise is
	 * ignored, and getConnection is then tried anyway.
	 */
	public KnowledgeManager(Repository dataRepository){
		
		this.dataRepository = dataRepository;
		
		//we initialise data repository here 
		//so it is there for adding
		//metaknowledge regardless of loading
		//other data beforehand
		if(dataRepository == null)
		{
			try {
				this.dataRepository = new SailRepository(new MemoryStore());
				this.dataRepository.initialize();
			} catch (OpenRDFException e) {
				//should not happen
			}
			
			
		}
		try {
			this.connection = this.dataRepository.getConnection();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
	}
	
	
	public Repository getDataRepository(){
		return dataRepository;
	}
	
	/*
	 * Adds an ontology to the existing repository
	 * */
	public void addOntology(File file)
	{
		
		try
		{
			
			// This replaces the connection field, so every later call of this manager uses this
			// connection.
			this.connection = this.dataRepository.getConnection();
			//try each supported format in turn until one can read the file
			try{
				// The file path is the base URI and no context is given, so triples go to the
				// default graph. Formats are tried in order: Turtle, RDF/XML, TriX, N3, N-Triples,
				// TriG. The first that reads and commits wins.
				this.connection.add(file, file.getPath(), RDFFormat.TURTLE  , new Resource[]{});
				this.connection.commit();
			}
			catch(Exception e)
			{
				try {
					this.connection.add(file, file.getPath(), RDFFormat.RDFXML  , new Resource[]{});
					this.connection.commit();
					
				} catch (Exception e1) {
					try {
						this.connection.add(file, file.getPath(), RDFFormat.TRIX  , new Resource[]{});
						this.connection.commit();
					} catch (Exception e2) {
						try {
							this.connection.add(file, file.getPath(), RDFFormat.N3  , new Resource[]{});
							this.connection.commit();
						} catch (Exception e3) {
							try {
								this.connection.add(file, file.getPath(), RDFFormat.NTRIPLES  , new Resource[]{});
								this.connection.commit();
							} catch (Exception e4){
								try {
									this.connection.add(file, file.getPath(), RDFFormat.TRIG  , new Resource[]{});
									this.connection.commit();
								} catch (Exception e5) {
									// Failure of every format only prints a message; the caller
									// gets no error.
									System.out.println("File not found or system is not able to read it");
								}
							}
						}
					}
				}
			}
			
		}
		catch(RepositoryException re)
		{
			re.printStackTrace();
		}
		
	}
	
	/**
	 * This closes the connection shared by all other methods.
	 */
	public void closeConnection()
	{
		try {
			connection.close();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This method is to store the ontology in trix format. Parameter is the name of the file to store the ontology.
	 * @param fileName
	 * @return TRUE if the export succeeded, FALSE otherwise
	 */
	public Boolean store(String fileName) {
		
		//we use TriX connection
		FileOutputStream outstr;
		try {
			// An existing file of that name is replaced.
			outstr = new FileOutputStream(fileName);
		
			OutputStreamWriter outstrR = new OutputStreamWriter(outstr, "UTF-8");
				

			// All contexts are exported, so the named graphs survive in TriX.
			connection.export(new TriXWriter(outstrR), new Resource[]{});
			
		} catch (IOException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		} catch (RDFHandlerException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
	
	/**
	 * This method adds stub provenance information (agent, source, confidence degree 0.7
	 * and the creation time of this class) to the statements of the repository, one graph per group of triples.
	 * @param uri
	 */
	public Boolean addMetaknowledge(String uri){
		try
		{
			
			// The statement list is read in full before anything is added, so provenance
			// statements written in the loop are never visited themselves.
			List<Statement> statements = this.connection.getStatements(null, null, null, false, new Resource[]{}).asList();
			
			int count = 0;
			//number of triples put in each graph
			int Triples_perGraph = 1;
			Resource graphResource = null;
			
			//loop on each statement
			for(Statement j : statements)
			{	
				
				// Triples_perGraph is 1, so count % 1 is always 0 and every statement gets its own
				// graph. With 3, graphs would start at counts 0, 3 and 6 and each hold three
				// statements.
				if(count%Triples_perGraph ==0 || count == statements.size())
				{	
					// Graph and provenance graph URIs are built as GRAPH or PROV_GRAPH + uri + "_"
					// + count, so statement 2 gets the suffix uri + "_2".
					graphResource = this.dataRepository.getValueFactory().
							createURI(GRAPH +uri + "_" + count);
					Resource provGraphResource = this.dataRepository.getValueFactory().
							createURI(PROV_GRAPH +uri + "_" + count);
					
					// Provenance statements take the data graph URI as subject and live in the
					// provenance graph context. SesameSparqlEvaluator reads them back by that
					// subject.
					Statement aTriple = new ContextStatementImpl(graphResource, 
							this.dataRepository.getValueFactory().createURI("http://www.x-media.org/ontologies/metaknow#agent") , 
							this.dataRepository.getValueFactory().createURI(AGENT + count),
							provGraphResource);
					this.connection.add(aTriple, new Resource[]{});
					
					aTriple = new ContextStatementImpl(graphResource, 
							this.dataRepository.getValueFactory().createURI("http://www.x-media.org/ontologies/metaknow#source"), 
							this.dataRepository.getValueFactory().createURI(SOURCE + count) , 
							provGraphResource);
					this.connection.add(aTriple, new Resource[]{});
					
					aTriple = new ContextStatementImpl(graphResource, 
							this.dataRepository.getValueFactory().createURI("http://www.x-media.org/ontologies/metaknow#confidence_degree"), 
							this.dataRepository.getValueFactory().createLiteral(0.7) , 
							provGraphResource);
					this.connection.add(aTriple, new Resource[]{});
					
					aTriple = new ContextStatementImpl(graphResource, 
							this.dataRepository.getValueFactory().createURI("http://www.x-media.org/ontologies/metaknow#creation_time"), 
							this.dataRepository.getValueFactory().createLiteral(TEST_DATE.toString()) , 
							provGraphResource);
					this.connection.add(aTriple, new Resource[] {});
					
				}
				
				// The statement is added again under the current graph. Its existing copy is not
				// removed here, so it ends up in both places.
				connection.add(j, new Resource[]{graphResource});
				count++;
		
			}
			
			// All graphs and statements of this call are committed together here.
			this.connection.commit();
		}
		catch(RepositoryException re)
		{
			re.printStackTrace();
			return Boolean.FALSE;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return Boolean.FALSE;
		}
		return Boolean.TRUE;

	}//end method
	
	
	/**
	 * This method adds the given triple to its own graph together with the given provenance information.
	 * Provenance values that are null are not added.
	 * @param triple
	 * @param ID
	 * @param agent
	 * @param source
	 * @param cd the confidence degree
	 * @param ct the creation time
	 * @return the statements whose subject is the graph of the triple, or null on failure
	 */
	public List<Statement> addMetaknowledge(Statement triple , String ID, String agent, String source, String cd, String ct){
		try
		{
			Resource provGraphResource = null;
			Statement aTriple = null;
		//Here we have our reified statement linked to the statement on it
			
				Resource graphResource = this.dataRepository.getValueFactory().createURI(GRAPH + ID);
				// ID alone fixes both graph URIs. Reusing an ID adds to the existing graphs
				// instead of creating new ones.
				provGraphResource = this.dataRepository.getValueFactory().createURI(PROV_GRAPH + ID);
				if(agent != null){
				    aTriple = new ContextStatementImpl(graphResource, 
				    		this.dataRepository.getValueFactory().createURI("http://www.x-media.org/ontologies/metaknow#agent") , 
					    	this.dataRepository.getValueFactory().createURI(agent),
							provGraphResource);
				    this.connection.add(aTriple, new Resource[] {});
			    
				}
			    if(source != null){
			    	aTriple = new ContextStatementImpl(graphResource, 
			    		this.dataRepository.getValueFactory().createURI("http://www.x-media.org/ontologies/metaknow#source"), 
			    		this.dataRepository.getValueFactory().createURI(source) , 
					    provGraphResource);
			    	this.connection.add(aTriple, new Resource[] {});
			    }
			    
			    if(cd != null){
				    aTriple = new ContextStatementImpl(graphResource, 
					    		this.dataRepository.getValueFactory().createURI("http://www.x-media.org/ontologies/metaknow#confidence_degree"), 
					    		this.dataRepository.getValueFactory().createLiteral(cd) , 
							    provGraphResource);
				    this.connection.add(aTriple, new Resource[] {});
			    }
			    
			    if(ct != null){
				    aTriple = new ContextStatementImpl(graphResource, 
					    		this.dataRepository.getValueFactory().createURI("http://www.x-media.org/ontologies/metaknow#creation_time"), 
					    		this.dataRepository.getValueFactory().createLiteral(ct) , 
							    provGraphResource);
				    this.connection.add(aTriple, new Resource[] {});
			    }
			    this.connection.add(triple, new  Resource[]{graphResource});
			    
			this.connection.commit();
			// The returned statements are the provenance statements whose subject is the graph,
			// not the triple itself.
			return this.connection.getStatements(graphResource, null, null, false, new Resource[] {}).asList();
			
		}
		catch(RepositoryException re)
		{
			re.printStackTrace();
		}
		return null;
	}
	
	
	public RepositoryResult<Resource> getGraphs()
	{
		try {
			return this.connection.getContextIDs();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	public String getRDFGraphStatements(Resource graph) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			OutputStreamWriter outstrR = new OutputStreamWriter(bout, "UTF-8");
					
			// Every statement of the given context is exported, inferred ones included.
			connection.exportStatements(null,null,null, true,  new TriXWriter(outstrR), new Resource[]{graph});
			return bout.toString("UTF-8");

		} catch (RDFHandlerException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Iterator<Statement> getStatements() {
		try {
			// asList reads the whole result, so the iterator does not depend on an open result.
			return connection.getStatements(null, null, null, false, new Resource[]{}).asList().iterator();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Iterator<Statement> getStatements(Resource sub, URI pred, Value ob) {
		try {
			return connection.getStatements(sub, pred, ob, false, new Resource[]{}).asList().iterator();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Nothing is checked here. The value factory decides which strings it accepts, and createMeta
	 * relies on its exception to reject input.
	 */
	public URI getURI(String uri){
	   return connection.getRepository().getValueFactory().createURI(uri);	
	}
	
	public Literal getLiteral(String uri){
		// The text becomes a plain literal with no datatype.
		return connection.getRepository().getValueFactory().createLiteral(uri); 
	}
	
}
