/*
 * A console program that loads one or more ontology files into a KnowledgeManager, attaches
 * metaknowledge (agent, source, confidence degree and date) to statements, and writes the result
 * to a file the user names. main runs the dialogue, and init must run first because every other
 * method uses the know field it sets. Metaknowledge is added either by one fixed call or by
 * prompting the user statement by statement. The statements come from the whole store or from a
 * subject/predicate/object filter. Each saved statement gets a reification identifier that ends in
 * a running counter.
 */
package org.alnora.metak;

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

/**
 * This class is an example of how to use xmedia methaknowledge
 */
public class MetaknowGenerator 
{
	private static String[] ontologies = null;
	
    /**
     * The one manager that holds the loaded ontologies and their metaknowledge; it stays null
     * until init runs, and every instance method dereferences it.
     */
    private KnowledgeManager know;
    
	public static void main(String[] args) 
	{
		MetaknowGenerator test = new MetaknowGenerator();
		// Must come before loadOntology, because loading goes through the know field that init
		// creates.
		test.init();
		
		System.out.println("|-------------------------------|");
		System.out.println("|   MetaKnowledge Generator     |");
		System.out.println("|-------------------------------|");
		
		String ontology = null;
		String save = null;
		String store = null;
		boolean contin = true;
		boolean ok = false;
			
		// Each pass loads one ontology path, and the loop repeats while the user answers y to
		// loading more.
		do {
			// READ ONTOLOGY
			System.out.println("Enter the the filepath of the ontology to be loaded");
	
			try {
				InputStreamReader isr = new InputStreamReader(System.in);
				BufferedReader br = new BufferedReader(isr);
				ontology = br.readLine();
					
				//Load Ontology
				test.loadOntology(ontology); 
			} catch (IOException e) {
				System.out.println("Error reading source parameter");
				// A read failure here ends the program before anything is stored.
				return;
			}
				   
			// Asks again until the answer is y or n in any case; any other text leaves ok false.
			do {
				System.out.println("Do you want to load more ontologies?(y/n)");
				
				try {
					InputStreamReader isr = new InputStreamReader(System.in);
					BufferedReader br = new BufferedReader(isr);
					save = br.readLine();
				} catch (IOException e){
					System.out.println("Error reading source parameter");
				}

					if (save.equalsIgnoreCase("y")) {
						contin = true;
						ok = true;
					} else if (save.equalsIgnoreCase("n")){
						contin = false;
						ok = true;
					} else {
						ok = false;
					}
			} while (!ok);
		} while (contin);
		
			// The target path is read now but used only by test.store, after metaknowledge has
			// been generated.
			System.out.println("Enter the the path of file where the ontology will be saved");
			
			try {
				InputStreamReader isr = new InputStreamReader(System.in);
				BufferedReader br = new BufferedReader(isr);
				store = br.readLine();
			} catch (IOException e) {
				System.out.println("Error reading source parameter");
				return;
			}
		  
		  // ok is still true from the ontology loop, so it must be reset or the option menu would
		  // run only once.
		  ok = false;
		  String option = null;
		  
		  //CREATE METAKNOWLEDGE
		  do { 
			  System.out.println("Options");
			  System.out.println("A: Do you want to generate automatic random metaknowledge values?");
			  System.out.println("B: Do you want to manually generate metaknowledge values?");
			  
			  try {
				  InputStreamReader isr = new InputStreamReader(System.in);
				  BufferedReader br = new BufferedReader(isr);
				  option = br.readLine();
			  } catch (IOException e) {
				  System.out.println("Error reading source parameter");
				  return;
			  }
				  
			  // Only a or b, in any case, ends the loop; any other input shows the menu again.
			  if (option.equalsIgnoreCase("a")) {
				  ok = true;
			  } else if (option.equalsIgnoreCase("b")) {
				  ok = true;
			  }
		  } while (!ok);
		  
		  // The loop ends only on a or b, so the else branch is option b.
		  if (option.equalsIgnoreCase("a")) {
			  test.createRandomMeta();
		  } else {
			  test.createManualyMeta();
		  }
		  
		  //Store Ontology
		  test.store(store);
		  System.out.println("Done :-)");
	}
	
    private void init()
    {
        // Builds the single manager shared by the other methods; its constructor receives null.
        know = new KnowledgeManager(null);
    }
    
    private void loadOntology(String file) {
        // The path is wrapped in a File as typed, with no check here that it exists.
        know.addOntology(new File(file));
    }
    
    private void createRandomMeta()
    {
    	// Option A reduces to this single call with one fixed reification identifier; the user
    	// enters no per-statement values on this path.
    	know.addMetaknowledge("http://www.x-media-project.org/ontologies/reification#statement_akt");
    }
    
    private void store(String file)
    {
    	know.store(file);
    }
    
    private void createManualyMeta() {
    	// Starts as "0", which matches none of a, b or c, so if the read fails the method prints
    	// "Option Invalid".
    	String option = "0";
    	
    	System.out.println("Options:");
    	System.out.println("A: Enter the metaknowledge value for each statement");
    	System.out.println("B: Enter the metaknowledge value for a group of statements");
    	System.out.println("C: Enter the metaknowledge value for one statement");
    	
    	try {
			InputStreamReader isr = new InputStreamReader(System.in);
			BufferedReader br = new BufferedReader(isr);
			option = br.readLine();
		} catch (IOException e) {
			System.out.println("Error reading source parameter");
		}
		
		if (option.equalsIgnoreCase("a")) {
			createMetaAll();
		} else if (option.equalsIgnoreCase("b")) {
			// B and C both go to createMeta; the filter entered there decides whether one or many
			// statements match.
			createMeta();
		} else if (option.equalsIgnoreCase("c")) {
			createMeta();	
		} else {
			System.out.println("Option Invalid");
		}
    }
    
    private void createMetaAll() {
    	
    	// Walks every statement in the manager, with no filter.
    	Iterator<Statement> it = know.getStatements();
    	
    	String agent = null;
	  	String source = null;
	  	String confidence = null;
	  	String date = null;
	  	String save = null;
	  	int count = 1;
	  	
	  	// The first statement is fetched before the loop so that an empty store prints "No
	  	// statements found." once and returns.
	  	Statement st = it.hasNext() ? it.next() : null;
	  	
	  	do {
	    		if (st == null) {
	    			System.out.println("No statements found.");
	    			return;
	    		}
	    		
	    		System.out.println("Triple No."+count+":");
	    		System.out.println("Subject: " + st.getSubject());
	    		System.out.println("Object: " + st.getObject());
	    		System.out.println("Predicate: " + st.getPredicate());
	    		
	    		System.out.println("Enter Agent:");
	    		System.out.print("http://www.x-media-project.com/ex#");
				
				try {
					InputStreamReader isr = new InputStreamReader(System.in);
					BufferedReader br = new BufferedReader(isr);
					agent = "http://www.x-media-project.com/ex#" + br.readLine(); 
				} catch (IOException e) {
					System.out.println("Error reading agent parameter");
				}
					
				System.out.println("Enter Source:");
				System.out.print("http://www.x-media-project.com/ex#");
					
				try {
					InputStreamReader isr = new InputStreamReader(System.in);
					BufferedReader br = new BufferedReader(isr);
					source = "http://www.x-media-project.com/ex#" + br.readLine(); 
				} catch (IOException e) {
					System.out.println("Error reading source parameter");
				}
					
				System.out.println("Enter Confidence Degree:");
					
				try {
					InputStreamReader isr = new InputStreamReader(System.in);
					BufferedReader br = new BufferedReader(isr);
					// Confidence and date are kept as the raw strings typed and are passed on
					// unparsed.
					confidence = br.readLine();
				} catch (IOException e) {
					System.out.println("Error reading confidence parameter");
				}
					
				System.out.println("Enter Date:");
					
				try {
					InputStreamReader isr = new InputStreamReader(System.in);
					BufferedReader br = new BufferedReader(isr);
					date = br.readLine();
				} catch (IOException e) {
					System.out.println("Error reading date parameter");
				}
				
				System.out.println("You have inserted the following values:");
				System.out.println("Agent: " + agent);
				System.out.println("Source: " + source);
				System.out.println("Confidence Degree: " + confidence);
				System.out.println("Date: " + date);
				
				// Reset for each statement so that the save question is asked again for every
				// triple.
				boolean ok = false;
				
				do {
					System.out.println("Do you want to save it? (y/n)");
					
					try {
						InputStreamReader isr = new InputStreamReader(System.in);
						BufferedReader br = new BufferedReader(isr);
						save = br.readLine();
					} catch (IOException e) {
						System.out.println("Error reading date parameter");
					}
					
					// On y the identifier is statement_akt_ plus count, so the third saved triple
					// gets statement_akt_3; then the iterator and count advance. On n neither
					// moves, so the same triple is shown again and its values must be re-entered.
					if (save.equalsIgnoreCase("y")) {
						know.addMetaknowledge(st, "http://www.x-media-project.org/ontologies/reification#statement_akt_" + count, 
								agent, source, confidence, date);
						
						st = it.hasNext() ? it.next() : null;
						count++;
						ok = true;
					} else if (save.equalsIgnoreCase("n")) {
						ok = true;
					}
				} while (!ok);
	    		
	    	} while (st != null);
    }
    
    /**
     * Reads an optional subject, object and predicate filter, then steps through the matching
     * statements. Before values are entered for each one, it asks whether to add metaknowledge, so
     * a statement can be skipped.
     */
    private void createMeta() {
   	
	  	String subject = "";
	  	String object = "";
	  	String predicate = "";
	  	Resource sub = null;
	  	URI pred = null;
	  	Value obj = null;
	  	
	  	System.out.println("Enter subject or leave it in blank");
	    	
	  	try {
	  		InputStreamReader isr = new InputStreamReader(System.in);
	  		BufferedReader br = new BufferedReader(isr);
	  		subject = br.readLine();
	  		System.out.println(subject);
	  	} catch (IOException e){
	  		System.out.println("Error reading date parameter");
	  	}
	    	
	  	System.out.println("Enter object or leave it in blank");
	 
	  	try {
	  		InputStreamReader isr = new InputStreamReader(System.in);
	  		BufferedReader br = new BufferedReader(isr);
	  		object = br.readLine();
	  	} catch (IOException e){
	  		System.out.println("Error reading date parameter");
	  	}
	  	 
	  	System.out.println("Enter predicate or leave it in blank");
		    
	  	try {
	  		InputStreamReader isr = new InputStreamReader(System.in);
	  		BufferedReader br = new BufferedReader(isr);
	  		predicate = br.readLine();
	  	} catch (IOException e){
	  		System.out.println("Error reading date parameter");
	  	}
		    
	  	// Blank or whitespace-only input leaves the slot null, and that null is what getStatements
	  	// receives for this position.
	  	if(!subject.trim().equals("")) {
	  		try {
	  			// Any exception from getURI prints "Invalid URI" and ends the method before any
	  			// statement is processed.
	  			sub = know.getURI(subject);
	  		} catch (Exception e) {
	  			System.out.println("Invalid URI");
	  			return;
	  		}
	  	} else {
	  		sub = null;
	  	}

	  	if(!predicate.trim().equals("")) {
	  		try {
	  			pred = know.getURI(predicate);
	  		} catch (Exception e) {
	  			System.out.println("Invalid URI");
	  			return;
	  		}
	  	} else {
	  		pred = null;
	  	}

	  	if(!object.trim().equals("")) {
		  	try {
		  		// The object may be a URI or a literal. getURI is tried first, then getLiteral,
		  		// and the method returns only if both throw.
		  		obj = know.getURI(object);
		  	} catch (Exception e) {
		  		try {
		  			obj = know.getLiteral(object);
		    	} catch (Exception e1) {
		    		System.out.println("Invalid URI");
		    		return;
		    	}
		  	}
	  	} else {
		  	obj = null;
		}

	  	Iterator<Statement> it = know.getStatements(sub, pred, obj);
	  	
	  	String agent = null;
	  	String source = null;
	  	String confidence = null;
	  	String date = null;
	  	String save = null;
	  	int count = 1;
	  	
	  	// As in createMetaAll, a filter that matches nothing prints "No statements found." once
	  	// and returns.
	  	Statement st = it.hasNext() ? it.next() : null;
	  	
	  	do {
	    		if (st == null) {
	    			System.out.println("No statements found.");
	    			return;
	    		}
	    		
	    		System.out.println("Triple No."+count+":");
	    		System.out.println("Subject: " + st.getSubject());
	    		System.out.println("Object: " + st.getObject());
	    		System.out.println("Predicate: " + st.getPredicate());
	    		
	    		boolean metaok = false;
	    		
	    		do {
	    			System.out.println("Do you want to add metaknowledge for this statement?(y/n)");
	    			
	    			try {
	    				InputStreamReader isr = new InputStreamReader(System.in);
	    				BufferedReader br = new BufferedReader(isr);
	    				save = br.readLine();
	    			} catch (IOException e) {
	    				System.out.println("Error reading date parameter");
	    			}
	    			
	    			// metaok is set on y even if the user later declines to save. In that case st
	    			// stays the same, and the outer loop shows the same triple again with the y/n
	    			// question.
	    			if(save.equalsIgnoreCase("y")) {
	    				
				    	System.out.println("Enter Agent:");
				    	System.out.print("http://www.x-media-project.com/ex#");
				    	metaok = true;
				    	
						try	{
							InputStreamReader isr = new InputStreamReader(System.in);
							BufferedReader br = new BufferedReader(isr);
							agent = "http://www.x-media-project.com/ex#" + br.readLine();
						} catch (IOException e) {
							System.out.println("Error reading agent parameter");
						}
						
						System.out.println("Enter Source:");
						System.out.print("http://www.x-media-project.com/ex#");
						
						try {
							InputStreamReader isr = new InputStreamReader(System.in);
							BufferedReader br = new BufferedReader(isr);
							source = "http://www.x-media-project.com/ex#" + br.readLine();
						} catch (IOException e) {
							System.out.println("Error reading source parameter");
						}
						
						System.out.println("Enter Confidence Degree:");
						
						try {
							InputStreamReader isr = new InputStreamReader(System.in);
							BufferedReader br = new BufferedReader(isr);
							confidence = br.readLine();
						} catch (IOException e) {
							System.out.println("Error reading confidence parameter");
						}
						
						System.out.println("Enter Date:");
						
						try {
							InputStreamReader isr = new InputStreamReader(System.in);
							BufferedReader br = new BufferedReader(isr);
							date = br.readLine();
						} catch (IOException e) {
							System.out.println("Error reading date parameter");
						}
						
						System.out.println("You have inserted the following values:");
						System.out.println("Agent: " + agent);
						System.out.println("Source: " + source);
						System.out.println("Confidence Degree: " + confidence);
						System.out.println("Date: " + date);
						
						boolean ok = false;
						
						do {
							System.out.println("Do you want to save it? (y/n)");
							
							try	{
								InputStreamReader isr = new InputStreamReader(System.in);
								BufferedReader br = new BufferedReader(isr);
								save = br.readLine();
							} catch (IOException e) {
								System.out.println("Error reading date parameter");
							}
							
							if	(save.equalsIgnoreCase("y")) {
								// count rises on both saving and skipping, so the suffix follows
								// the statement's position in the iteration. If the first match is
								// skipped and the second is saved, the second gets
								// statement_akt_2.
								know.addMetaknowledge(st, "http://www.x-media-project.org/ontologies/reification#statement_akt_" + count, 
										agent, source, confidence, date);
								
								st = it.hasNext() ? it.next() : null;
								count++;
								ok = true;
							} else if (save.equalsIgnoreCase("n")) {
								ok = true;
							}
						} while (!ok);
						
	    			} else if(save.equalsIgnoreCase("n")) {
	    				// Skipping moves to the next matching statement without storing anything
	    				// for the current one.
	    				st = it.hasNext() ? it.next() : null;
	    				count++;
	    				
	    				metaok = true;
	    			}
	    		}while (!metaok);
	    		
	    	} while(st != null);
    }
}
