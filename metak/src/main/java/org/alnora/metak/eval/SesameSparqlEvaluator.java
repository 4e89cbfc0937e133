package org.alnora.metak.eval;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import name.levering.ryan.sparql.model.Query;
import name.levering.ryan.sparql.parser.ParseException;
import name.levering.ryan.sparql.parser.SPARQLParser;
import name.levering.ryan.sparql.parser.model.Node;

import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.Value;
import org.openrdf.query.BindingSet;
import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryEvaluationException;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQuery;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.alnora.metak.prov.ComplexProvenance;
import org.alnora.metak.rewrite.AugmentVisitor;
import org.alnora.metak.rewrite.Formula;
import org.alnora.metak.rewrite.ProvenanceVisitor;

/**
 * Evaluates a SPARQL query against a repository whose named graphs carry metaknow provenance, and
 * returns the provenance of each result tuple.
 */
public class SesameSparqlEvaluator {
	
	 /**
	  * The formula and connection fields are overwritten by every evaluate call.
	  */
	 String formula;
	 Repository dataRepository;
	 RepositoryConnection connection; 
	 public SesameSparqlEvaluator(Repository dataRepository)
	 {
		 this.dataRepository = dataRepository;
	 }
	 
	 /**
	  * returns the mapping between tuples and provenance
	  * If sparqlQuery is null, or it can not be parsed or evaluated, null is returned.
	  * */
	 public Map<Set<Value>, ComplexProvenance> evaluate(String sparqlQuery){
		 
	  if(sparqlQuery == null) return null;
	  Map<Set<Value>, ComplexProvenance> result = new HashMap<Set<Value>, ComplexProvenance>();
	  
	  Query provQuery = null;
	  try{
		  provQuery = SPARQLParser.parse(new StringReader(sparqlQuery));
		  
	  }catch(ParseException pe)
	  {
		  pe.printStackTrace();
		  return null;
	  }
	  //augument query to get the provenances (REW (P))
	  ProvenanceVisitor pv = new ProvenanceVisitor();
	  ((Node) provQuery).jjtAccept(pv);
	  
	  AugmentVisitor av = new AugmentVisitor();
	  //ISPARQLAugment(A(Q)) is of type SPARQL string
	  String provQueryStr = av.augmentQuery(sparqlQuery);
	  //list of provenance variables
	  List<String> provVars = Arrays.asList(av.getUsedVars());
	   
	  //second we initialize the data in bindings storing the SPARQL definition to RDF as diz([Q]_{FROM D})
	  //we use a map from each result tuple to its provenance, HashMap<BindingSet, ComplexProvenance>
	  //we connect to the database
	  try{
		  this.connection = this.dataRepository.getConnection();
		  
		  //compiling the query
		TupleQuery compiledQuery = this.connection.prepareTupleQuery(QueryLanguage.SPARQL, provQueryStr); 
			  
		 //evaluating the query 
		  TupleQueryResult results = compiledQuery.evaluate();
		  
		  //we initialize bindings
		  HashMap<BindingSet, ComplexProvenance> bindings = new HashMap<BindingSet, ComplexProvenance>();
		  
			/*	assign to bindings one empty tuple for each tuple result of the query,
			 * 	bindings are initialised with no provenances these will be added later.
			 * 	Hash maps which are used to silently remove duplicate tuples when
			 * 	added to a HashMap*/
			while(results.hasNext()){
				BindingSet tuple = results.next();
				// BindingSet equality covers the provenance variables too, so tuples differing
				// only in their graph stay apart until they are merged below.
				if(!bindings.containsKey(tuple))
					bindings.put(tuple, null);
			}
			
		results.close();
		
		//we need here the domain of the prov query
		//HashMap with the String graphURI and the ComplexProvenance of the
		//respective graphs
		HashMap<String, ComplexProvenance> graphURI2Prov = new HashMap<String, ComplexProvenance>();

		//set of variables
		Set<String> variables = new HashSet<String>();
		
		/*
		 * Modify bindings so that it contains the HashMap with elements 
		 * <graphNamedURI, complexProvenance(NULL)> for each graph in each provenance variable
		 * this is to be used later to create a complexProvenance per tuple
		 * */
		for(BindingSet atuple : bindings.keySet()){
			
			variables.clear();
			variables.addAll(atuple.getBindingNames());
			variables.retainAll(provVars);
			
			for(String variable : variables){
					// Every graph URI bound to a provenance variable is collected. Null marks that
					// its metadata has not been read yet.
					graphURI2Prov.put(atuple.getBinding(variable).getValue().toString(), null);
			}
		}
			
		//mapping from provenance variable to ComplexProvenance for each graph URI mentioned in a tuple
		HashMap<String, ComplexProvenance> provVars2ProvPerBinding = new HashMap<String, ComplexProvenance>();
		
		//complex metadata per graph
		for(String graphURI : graphURI2Prov.keySet())
		{
			// This reads statements whose subject is the graph URI, from any context. A graph with
			// no such statement keeps a null provenance.
			List<Statement> statements = this.connection.
					getStatements(this.dataRepository.getValueFactory().createURI(graphURI),
					null, null, false, new Resource[]{}).asList();
			for(Statement quadruple : statements)
			{
				if(graphURI2Prov.get(graphURI) == null)
				{
					ComplexProvenance prov = new ComplexProvenance(new ArrayList(),
							new ArrayList(), new HashSet(), new HashSet());
					graphURI2Prov.put(graphURI, prov);
				}
				
				ComplexProvenance prov = graphURI2Prov.get(graphURI);
				
				//complex agent
				String s = quadruple.getPredicate().toString().toLowerCase();
				if(s.equalsIgnoreCase("http://www.x-media.org/ontologies/metaknow#agent"))
				{
					prov.getComplexAgent().add(this.dataRepository.getValueFactory()
							.createURI(quadruple.getObject().toString()));
				}
				
				//complex confidence degree
				else if(s.equalsIgnoreCase("http://www.x-media.org/ontologies/metaknow#confidence_degree"))
				{
					// The object must be a literal whose label reads as a number. Otherwise the
					// exception ends evaluation with null.
					prov.getComplexConfidenceDegree().add(((Literal)(quadruple.getObject())).doubleValue());
				}
				
				//complex creation time
				else if(s.equalsIgnoreCase("http://www.x-media.org/ontologies/metaknow#creation_time"))
				{
					// A date that does not split into the expected tokens throws, and evaluate
					// returns null.
					Date date = parseDate(quadruple.getObject().toString());
					prov.getComplexCreationDate().add(date);
				}
				
				//complex source
				else if(s.equalsIgnoreCase("http://www.x-media.org/ontologies/metaknow#source"))
				{
					prov.getComplexSource().add(this.dataRepository.getValueFactory().createURI(quadruple.getObject().toString()));
				}
			}
		}
		
		//Initialize bindings so that each tuple has a complex provenance assigned
		//Note, careful here with dagger
		for(BindingSet atuple : bindings.keySet()){
			
			variables.clear();
			
			variables.addAll(atuple.getBindingNames());
			
			variables.retainAll(provVars);
			
			provVars2ProvPerBinding.clear();
			
			for(String provVar : variables){
				// A graph without metadata gives a null provenance for its variable.
				provVars2ProvPerBinding.put(provVar, graphURI2Prov.get(atuple.getBinding(provVar).getValue().toString()));				
			}
			// The formula is the same for every tuple; only the map from variables to provenances
			// changes.
			Formula f1 = pv.getProvenance().getProvenanceFormula();
			formula = f1.toString();
			bindings.put(atuple, f1.getProvenance(provVars2ProvPerBinding));
		}
			
			//once bindings are populated with the complex provenance for each tuple
			//take each tuple (without the provenance variables)
			//in the bindings and map each combination to its provenance
			for(BindingSet aTuple : bindings.keySet()){
				// The key holds only the values of the non-provenance variables, not their names.
				// Tuples binding the same values to different variables share one entry.
				Set<Value> set = new HashSet<Value>();
				variables.clear();
				variables.addAll(aTuple.getBindingNames());
				variables.removeAll(provVars);
				for(String var : variables){
					set.add(aTuple.getValue(var));
				}
				//populate result with one entry per tuple, uniting the provenances of the tuples that give it
				result.put(set, new OMSProvEvaluator().disj(result.get(set), bindings.get(aTuple)));
			}
		
		
			}catch(RepositoryException re)
			{
				System.out.println(re);
				return null;
			}catch(MalformedQueryException mqe)
			{
				System.out.println(mqe);
				return null;
			}catch(QueryEvaluationException qee)
			{
				System.out.println(qee);
				return null;
			}catch(Exception e)
			{
				System.out.println(e);
				return null;
			}
			finally{
				// The connection is closed on every path. An error while closing is ignored.
				if(this.connection!= null)
				{
					try
					{
						this.connection.close();
					}catch(RepositoryException re)
					{
						;
					}
				}
			}
		
	  //return the provenance assigned to each tuple
	  return result;
	 }
	 
	 /**
	  * Reads the text of Date.toString() after splitting on spaces: token 1 is the month, 2 the
	  * day, 3 the time, and the first four characters of 5 the year. The zone token is ignored and
	  * CET is always used.
	  */
	 private Date parseDate(String s)
	 {
		//Tue Jul 21 17:51:07 CEST 2009
		 TimeZone tz = TimeZone.getTimeZone("CET");
		 String[] strings = s.split(" ");
		 String[] time  = strings[3].split(":");
		 // Any month text not matched below, "jan" included, gives January.
		 int month = 1;
		 String monthString = strings[1];
		 if(monthString.equalsIgnoreCase("feb")) month =  2;
		 else if(monthString.equalsIgnoreCase("mar")) month = 3;
		 else if(monthString.equalsIgnoreCase("apr")) month = 4;
		 else if(monthString.equalsIgnoreCase("may")) month = 5;
		 else if(monthString.equalsIgnoreCase("jun")) month = 6;
		 else if(monthString.equalsIgnoreCase("jul")) month = 7;
		 else if(monthString.equalsIgnoreCase("aug")) month = 8;
		 else if(monthString.equalsIgnoreCase("sep")) month = 9;
		 else if(monthString.equalsIgnoreCase("oct")) month = 10;
		 else if(monthString.equalsIgnoreCase("nov")) month = 11;
		 else if(monthString.equalsIgnoreCase("dec")) month = 12;
		 Calendar c = new GregorianCalendar(tz);
		 // clear() zeroes the fields that set() does not touch, such as milliseconds, so equal
		 // strings give equal dates.
		 c.clear();
		 // Calendar months start at 0, hence month - 1.
		 c.set(Integer.parseInt(strings[5].substring(0, 4)),
				 			month - 1,
				 			Integer.parseInt(strings[2]), 
				 			Integer.parseInt(time[0]),
				 			Integer.parseInt(time[1]), 
				 			Integer.parseInt(time[2]));
		 return c.getTime();
	 }

}
