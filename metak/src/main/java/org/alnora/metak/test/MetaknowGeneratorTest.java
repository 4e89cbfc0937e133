/*
 * Builds an RDF knowledge base from two ontology files under etc/, attaches metaknowledge to its
 * statements, and writes the result to one output file. main runs a fixed order: init,
 * loadOntology for each entry of ontologies, one metaknowledge step, then store. Every helper goes
 * through the single KnowledgeManager held in know, so init must run before any other call. The
 * metaknowledge step is either one call with a fixed reification URI or an interactive console
 * session. That session walks a statement iterator and, for each statement, reads agent, source,
 * confidence and date, then asks for a y/n confirmation before saving.
 */
package org.alnora.metak.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.alnora.metak.know.KnowledgeManager;

public class MetaknowGeneratorTest 
{
	/**
	 * Created by init and used by every other instance method; calling any of them before init
	 * dereferences null.
	 */
	private KnowledgeManager know; // Knowledge manager
	private static final String REPOSITORY_PATH = "etc/";
	protected static String FOAF_TEST_MODEL_FILE = "foaf.rdf";
	protected static String PLANET_TEST_MODEL_FILE = "planet_RDF.rdf";
	/**
	 * main prefixes this with REPOSITORY_PATH, so the result is written to etc/mfoafPlanet.rdf.
	 */
	private static final String FILE_NAME_MOD = "mfoafPlanet.rdf";
	/**
	 * Computed at class initialization, giving etc/foaf.rdf and etc/planet_RDF.rdf; main loads
	 * them in array order.
	 */
	private static String[] ontologies = 
	{
		REPOSITORY_PATH + FOAF_TEST_MODEL_FILE,
		REPOSITORY_PATH + PLANET_TEST_MODEL_FILE 
	};
	// option for creating metaknowledge
	// (R)andomly or (M)anually
	private static String option = "r";
	
	public static void main(String[] args) 
	{
		MetaknowGeneratorTest test = new MetaknowGeneratorTest();
		test.init();
		
		// loading ontologies
		for (int i=0; i < ontologies.length; i++)
		{
			// Both files are loaded before any metaknowledge step, so the later queries on know
			// see the statements from both.
			test.loadOntology(ontologies[i]);
		}
		
		// option is fixed to "r", so as written the single-call branch runs. The comparison
		// ignores case, so "R" selects it too, and any other value opens the console menu.
		if (option.equalsIgnoreCase("r"))
		{
			// Creating metaknowledge (random)
			test.createRandomMeta();
		}
		else
		{
			 // Creating metaknowledge (manual Option)
			test.createManualyMeta();
		}
		
		// Storing the new file 
		test.store(REPOSITORY_PATH+ FILE_NAME_MOD);
		System.out.println("Done :-)");
	} // main

	private void init()
	{
		know = new KnowledgeManager(null);
	}

	private void loadOntology(String file)
	{
		// The path is relative, so java.io.File resolves it against the process working directory;
		// running from elsewhere looks for etc/ there.
		know.addOntology(new File(file));
	}

	private void createRandomMeta()
	{
		// Passes only a fixed reification URI, with no statement and no per-statement values,
		// unlike the console paths, which pass each statement with a numbered URI.
		know.addMetaknowledge("http://www.x-media-project.org/ontologies/reification#statement_akt");
	}
	
	private void store(String file)
	{
		know.store(file);
	}
	
	private void createManualyMeta()
	{
		// The default "0" matches no menu letter, so if the read throws IOException the method
		// ends with "Option Invalid".
		String option = "0";
		System.out.println("Options:");
		System.out.println("A: Enter the metaknowledge value for each statement");
		System.out.println("B: Enter the metaknowledge value for a group of statements");
		System.out.println("C: Enter the metaknowledge value for one statement");
		try
		 {
			  InputStreamReader isr = new InputStreamReader(System.in);
			  BufferedReader br = new BufferedReader (isr);
			  option = br.readLine();
		 }
		 catch (IOException e)
		 {
			  System.out.println("Error reading source parameter");
		 }
		if (option.equalsIgnoreCase("a"))
		{
			createMetaAll();
		} else
		{
			// B and C both call createMeta. Whether one statement or a group is covered depends
			// only on how many statements match the subject, predicate and object typed there.
			if (option.equalsIgnoreCase("b"))
			{
				createMeta();
			} else
			{
				if (option.equalsIgnoreCase("c"))
				{
					createMeta();
				}
				else System.out.println("Option Invalid");
			}
		}
	}

	@SuppressWarnings("null")
	private void createMetaAll()
	{
		// Unfiltered iterator over every statement held by know.
		Iterator<Statement> it = know.getStatements();
		String agent = null;
		String source = null;
		String confidence = null;
		String date = null;
		String save = null;
		// count starts at 1 and forms the suffix of the reification URI; for example, the third
		// saved triple gets statement_akt_3. Here st and count advance only together on a save, so
		// count equals the triple's position in the iteration.
		int count = 1;
		// The first statement is fetched before the loop so an empty result can be reported. The
		// null check inside the loop can only fire on the first pass, because the loop condition
		// stops once st becomes null.
		Statement st = it.hasNext() ? it.next() : null;
		do
		{
			if (st == null)
			{
				System.out.println("No statements found.");
				return;
			}
			System.out.println("Triple No." +count +":");
			System.out.println("Subject: " + st.getSubject());
			System.out.println("Object: " + st.getObject());
			System.out.println("Predicate: " + st.getPredicate());
			System.out.println("Enter Agent:");
			// Printed without a newline, so the user types only the local name after the shown
			// prefix; the same prefix is then prepended to the line read.
			System.out.print("http://www.x-media-project.com/ex#");
			try
	         {
				  InputStreamReader isr = new InputStreamReader(System.in);
			      BufferedReader br = new BufferedReader (isr);
			      agent = "http://www.x-media-project.com/ex#"+br.readLine();
	         }
	         catch (IOException e)
	         {
				  System.out.println("Error reading agent parameter");
	         }
	         System.out.println("Enter Source:");
	         System.out.print("http://www.x-media-project.com/ex#");
	         try
	         {
				  InputStreamReader isr = new InputStreamReader(System.in);
				  BufferedReader br = new BufferedReader (isr);
				  source = "http://www.x-media-project.com/ex#"+br.readLine();
			 }
	         catch (IOException e)
	         {
	        	 System.out.println("Error reading source parameter");
	         }

		     //READING CONFIDENCE
		     System.out.println("Enter Confidence Degree:");
		     try
		     {
		    	 InputStreamReader isr = new InputStreamReader(System.in);
		    	 BufferedReader br = new BufferedReader (isr);
		    	 confidence = br.readLine();
		     }
		     catch (IOException e)
		     {
		    	 System.out.println("Error reading confidence parameter");
		     }
		     //READING DATE
		     System.out.println("Enter Date:");
		     try
		     {
				  InputStreamReader isr = new InputStreamReader(System.in);
				  BufferedReader br = new BufferedReader (isr);
				  date = br.readLine();
		     }
		     catch (IOException e)
		     {
		    	 System.out.println("Error reading date parameter");
		     }
		     //DISPLAY ALL PARAMETERS AFTER INSERTING
		     System.out.println("You have inserted the following values:");
		     System.out.println("Agent: "+ agent);
		     System.out.println("Source: "+ source);
		     System.out.println("Confidence Degree: "+ confidence);
		     System.out.println("Date: "+ date);
		     // ok stays false until the answer is y or n; any other reply, blank included, repeats
		     // the question.
		     boolean ok = false;
		     do
		     {
		    	 System.out.println("Do you want to save it? (y/n)");
		    	 try
		    	 {
		    		 InputStreamReader isr = new InputStreamReader(System.in);
		    		 BufferedReader br = new BufferedReader (isr);
		    		 save = br.readLine();
		    	 }
		    	 catch (IOException e)
		    	 {
		    		 System.out.println("Error reading date parameter");
		    	 }
		    	 if (save.equalsIgnoreCase("y"))
		    	 {
		    		 know.addMetaknowledge(st, "http://www.x-media-project.org/ontologies/reification#statement_akt_" + count, 
		    				 agent, source, confidence, date);
		    		 // Advancing after the save makes the next pass show the following triple;
		    		 // when the iterator is exhausted st becomes null and the outer loop ends.
		    		 st = it.hasNext() ? it.next() : null; 
		    		 count ++;
		    		 ok = true;
		    	 }
		    	 else 
		    	 {
		    		 // Answering n saves nothing and leaves st as it was, so the outer loop shows
		    		 // the same triple again and asks for all four values anew.
		    		 if (save.equalsIgnoreCase("n"))
		    		 {
		    			 ok = true;
		    		 }
		    	 }
		     } while (!ok);
		} while (st != null);
	}
	@SuppressWarnings("null")
	private void createMeta()
	{
		String subject="";
		String object=""; 
		String predicate="";
		// When the matching input is blank, the null left in that position is what gets passed to
		// getStatements.
		Resource sub = null;
		URI pred = null;
		Value obj = null;
		//ENTERING SUBJECT
	    System.out.println("Enter subject or leave it in blank");
	    try
	    {
	    	InputStreamReader isr = new InputStreamReader(System.in);
	    	BufferedReader br = new BufferedReader (isr);
	    	subject = br.readLine();
	    	System.out.println(subject);
	    }
	    catch (IOException e)
	    {
	    	System.out.println("Error reading date parameter");
	    }
	    //ENTERING OBJECT
	    System.out.println("Enter object or leave it in blank");
	    try
	    {
	    	InputStreamReader isr = new InputStreamReader(System.in);
	    	BufferedReader br = new BufferedReader (isr);
	    	object = br.readLine();
	    }
	    catch (IOException e)
	    {
	    	System.out.println("Error reading date parameter");
	    }
	    //ENTERING PREDICATE
	    System.out.println("Enter predicate or leave it in blank");
	    try
	    {
	    	InputStreamReader isr = new InputStreamReader(System.in);
	    	BufferedReader br = new BufferedReader (isr);
	    	predicate = br.readLine();
	    }
	    catch (IOException e)
	    {
	    	System.out.println("Error reading date parameter");
	    }
	    // If getURI throws any exception for the subject or predicate, the method returns before
	    // any statement is queried.
	    if (!subject.trim().equals(""))
	    {
	    	try {
	    		sub = know.getURI(subject);
	    	}
	    	catch (Exception e) 
	    	{
	    		System.out.println("Invalid URI");
	    		return;
	    	}
	    }
	    else sub = null;
	    if (!predicate.trim().equals(""))
	    {
	    	try {
	    		pred = know.getURI(predicate);
	    	} catch (Exception e) 
	    	{
	    		System.out.println("Invalid URI");
	    		return;
	    	}
	    }
	    else pred = null;
	    // The object is tried as a URI first and only on failure as a literal, so text that getURI
	    // accepts is never used as a literal. The message still says Invalid URI when both
	    // attempts fail.
	    if (!object.trim().equals(""))
	    {
	    	try 
	    	{
	    		obj = know.getURI(object);
	    	} 
	    	catch (Exception e) 
	    	{
	    		// not a URI, try it as a literal
	    		try
	    		{
	    			obj = know.getLiteral(object);
	    	    }
	    		catch (Exception e1) 
	    		{
	    			System.out.println("Invalid URI");
	    			return;
	    		}
	    	}
	    }
	    else {obj = null;};

		// Filtered query; the display, numbering and loop end work as in createMetaAll.
		Iterator<Statement> it = know.getStatements(sub, pred, obj);
		String agent = null;
		String source = null;
		String confidence = null;
		String date = null;
		String save = null;
		// Here count advances both on a save and on a skip, so it tracks the position among the
		// matched triples. For example, skipping the first match and saving the second gives
		// statement_akt_2.
		int count = 1;
		Statement st = it.hasNext() ? it.next() : null;
		do
		{
			if (st == null)
			{
				System.out.println("No statements found.");
				return;
			}
			System.out.println("Triple No." +count +":");
			System.out.println("Subject: " + st.getSubject());
			System.out.println("Object: " + st.getObject());
			System.out.println("Predicate: " + st.getPredicate());
			// metaok ends the question loop once y or n is given; any other answer repeats the
			// question for the same triple.
			boolean metaok = false;
			//BEGIN BIG DO
			do
			{
				System.out.println("Do you want to add metaknowledge for this statement?(y/n)");
				try
				 {
					  InputStreamReader isr = new InputStreamReader(System.in);
					  BufferedReader br = new BufferedReader (isr);
					  save = br.readLine();
				 }
				 catch (IOException e)
				 {
					  System.out.println("Error reading date parameter");
				 }
				if (save.equalsIgnoreCase("y"))
				{
					 System.out.println("Enter Agent:");
				     System.out.print("http://www.x-media-project.com/ex#");
				     // Set before the values are read, so once this branch finishes the outer loop
				     // moves on, unless the save step left st unchanged.
				     metaok = true;
				     try
				     {
						  InputStreamReader isr = new InputStreamReader(System.in);
					      BufferedReader br = new BufferedReader (isr);
					      agent = "http://www.x-media-project.com/ex#"+br.readLine();
				     }
				     catch (IOException e)
				     {
						  System.out.println("Error reading agent parameter");
				     }
				     System.out.println("Enter Source:");
				     System.out.print("http://www.x-media-project.com/ex#");
				     try
				     {
						  InputStreamReader isr = new InputStreamReader(System.in);
						  BufferedReader br = new BufferedReader (isr);
						  source = "http://www.x-media-project.com/ex#"+br.readLine();
					 }
				     catch (IOException e)
				     {
				    	 System.out.println("Error reading source parameter");
				     }
				     //READING CONFIDENCE
				     System.out.println("Enter Confidence Degree:");
				     try
				     {
				    	 InputStreamReader isr = new InputStreamReader(System.in);
				    	 BufferedReader br = new BufferedReader (isr);
				    	 confidence = br.readLine();
				     }
				     catch (IOException e)
				     {
				    	 System.out.println("Error reading confidence parameter");
				     }
				     //READING DATE
				     System.out.println("Enter Date:");
				     try
				     {
						  InputStreamReader isr = new InputStreamReader(System.in);
						  BufferedReader br = new BufferedReader (isr);
						  date = br.readLine();
				     }
				     catch (IOException e)
				     {
				    	 System.out.println("Error reading date parameter");
				     }
				     //DISPLAY ALL PARAMETERS AFTER INSERTING
				     System.out.println("You have inserted the following values:");
				     System.out.println("Agent: "+ agent);
				     System.out.println("Source: "+ source);
				     System.out.println("Confidence Degree: "+ confidence);
				     System.out.println("Date: "+ date);
				     boolean ok = false;
				     do
				     {
				    	 System.out.println("Do you want to save it? (y/n)");
				    	 try
				    	 {
				    		 InputStreamReader isr = new InputStreamReader(System.in);
				    		 BufferedReader br = new BufferedReader (isr);
				    		 save = br.readLine();
				    	 }
				    	 catch (IOException e)
				    	 {
				    		 System.out.println("Error reading date parameter");
				    	 }
				    	 if (save.equalsIgnoreCase("y"))
				    	 {
				    		 know.addMetaknowledge(st, "http://www.x-media-project.org/ontologies/reification#statement_akt_" + count, 
				    				 agent, source, confidence, date);
				    		 st = it.hasNext() ? it.next() : null; 
				    		 count ++;
				    		 ok = true;
				    	 }
				    	 else 
				    	 {
				    		 // Declining the save leaves st and count as they were, so the outer
				    		 // loop shows the same triple and again asks whether to add
				    		 // metaknowledge.
				    		 if (save.equalsIgnoreCase("n"))
				    		 {
				    			 ok = true;
				    		 }		    		 
				    	 }
				     } while (!ok);
				} //END OF SAVING METAKNOWLEDGE
				else if (save.equalsIgnoreCase("n"))
					 {
						 // A skip still increments count, which keeps the URI suffix aligned with
						 // the triple's position.
						 st = it.hasNext() ? it.next() : null;
						 count++;
						 metaok = true;
					 }
					 else metaok = false;
			} while (!metaok);
		} while (st != null);
	} 
}
