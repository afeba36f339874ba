/*
 * Loads a tab-separated ligand file, merges its nodes and ligands into deduplicated lists and
 * writes result tables into ./outputs/. The constructor runs everything in order: extractPDBInfo
 * parses rows into nodesFromPDB, addPDBDatabase merges them into completeNodes and
 * completeLigands, the embedding map is loaded for similarity types above 2, and
 * NetworkConstruction then receives both lists and this instance. A node is identified by its ID
 * string. A ligand is identified by its SMILES, confirmed by a CDK Tanimoto score of 1.0, using
 * linear scans that return 0/1 flags or -1 for not found.
 */
package ops;

import bio.Edge;
import bio.Ligand;
import bio.Node;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openscience.cdk.exception.CDKException;

public class IOInterface {
	
	/**
	 * Merged result lists handed to NetworkConstruction; one ligand here can point at several
	 * nodes.
	 */
	private List<Node> completeNodes;
	private List<Ligand> completeLigands;
	/**
	 * Per-row parse results from extractPDBInfo, with each node ID kept once.
	 */
	private List<Node> nodesFromPDB;
	private List<Ligand> ligandsFromPDB;
	private List<Node> nonExistingnodes;
	private String outputpath = "./outputs/";
	// Ligand codes that are skipped when reading the input file
	private static List<String> exclude = new ArrayList<String>(Arrays.asList("ZN", "PO4","SO4","CO3","ACT","CO","K","NA","CIT",
			"BA","IOD","MN","NO3","EMC","SCN","CA","CD","CL","BCT","MG","CAC","NI","CU","LU","HG","OH","AZI","DOD","IOD","EDO",
			"MES","BHD","EPE","SUC","KCX","DMS","PEG","ACY","GOL","CO2","PG4","EOH","PGE","FMT","OCS","BME","MRD","CSW","PCA",
			"ACN","CSD","CSO","FLC","IPA","IMD","P6G","NHE","DAL","SEP","SIN","POP","LDA","TLA","DPN", "DTT", "MSE", "MPD"));
	/**
	 * Static, so shared by every instance; it stays empty unless the constructor loads
	 * ligand_vectors.txt, and getVector then returns null for every key.
	 */
	private static Map<String, double[]> ligand_map = new HashMap<String, double[]>();
	
	public IOInterface(String filename, int simtype) throws IOException, CDKException, ClassNotFoundException
	{
		this.completeNodes = new ArrayList<Node>();
		this.completeLigands = new ArrayList<Ligand>();
		this.nodesFromPDB = new ArrayList<Node>();
		this.ligandsFromPDB = new ArrayList<Ligand>();
		this.nonExistingnodes = new ArrayList<Node>();
		System.out.print("Preparing data..");
		this.extractPDBInfo(filename);
		this.addPDBDatabase();
		
		if(simtype > 2)
		{
			// ligand_vectors.txt must hold a Java-serialized HashMap of String to double[]; a
			// missing file throws and aborts the constructor.
			FileInputStream fin=new FileInputStream("ligand_vectors.txt");  
			ObjectInputStream ois=new ObjectInputStream(fin);  
			this.ligand_map = (HashMap<String, double[]>)ois.readObject();  
			fin.close(); 
			ois.close(); 
		}
		
		System.out.println("Completed!");
		
		// Runs only after merging finishes, so NetworkConstruction sees the complete lists.
		new NetworkConstruction(simtype, this.completeNodes, this.completeLigands, this);
	}
	
	/**
	 * Skips the header line, then reads rows of three tab-separated fields: comma-separated node
	 * IDs, ligand code and SMILES; rows with any other field count are ignored.
	 */
	public void extractPDBInfo(String filename) throws IOException
	{
		BufferedReader sr = new BufferedReader(new FileReader(filename));
		sr.readLine();
		String line;
		while((line=sr.readLine())!=null)
		{
			String arr[] = line.split("\t");
			if(arr.length == 3)
			{
				String element = arr[0];
				String lgCode = arr[1];
				String lgSmiles = arr[2];
				
				String elements[] = element.split(",");
				
				// Each listed ID gets its own fresh Ligand object. Example: a row with IDs
				// "ABCD,EFGH", code L1 and SMILES CCO yields nodes ABCD and EFGH, each holding a
				// separate L1 instance.
				for(int i = 0; i < elements.length; i++)
				{
					// Trimmed first, so the length test sees the ID alone; " P1 " fails.
					elements[i] = elements[i].trim();
					if((!elements[i].equals("")) && (!elements[i].equals("-")) && (!lgCode.equals("")) && (elements[i].length() >= 4) && (!lgSmiles.equals("")))
					{
						Ligand currentLigand = new Ligand(lgCode, lgSmiles, "", "");
						Node nNode = new Node(elements[i]);
			
					    // Codes in exclude are dropped before they reach either list.
					    if(!this.exclude.contains(currentLigand.lID))
					    {
							// ligandsFromPDB keeps the first Ligand seen for each code.
							if(this.doesLigandExistsinLigandList(this.ligandsFromPDB, currentLigand) == 0)
							{
								this.ligandsFromPDB.add(currentLigand);
							}
							
							if(this.doesNodeExistsinNodeList(this.nodesFromPDB, nNode) == 0)
							{
								nNode.ligands.add(currentLigand);
								this.nodesFromPDB.add(nNode);
							}
							else
							{
								// A repeated node ID keeps its first Node object and only gains
								// ligands whose code it does not already hold.
								int index = returnExistingNodeIndexfromNodeList(this.nodesFromPDB, nNode);
								if(this.doesMonomerIDExistinNode(this.nodesFromPDB.get(index), currentLigand) == 0)
								{
									this.nodesFromPDB.get(index).ligands.add(currentLigand);
								}
							}
					   }
					
					}
				}			
				
			}
		}
		sr.close();
	}
	
	/**
	 * Merges nodesFromPDB into completeNodes and completeLigands. Ligands are matched by SMILES
	 * and then confirmed with a CDK Tanimoto score of exactly 1.0; a SMILES match that fails this
	 * check is added as a separate ligand entry. When called once from the constructor,
	 * completeNodes starts empty and nodesFromPDB has unique IDs, so the first branch is taken for
	 * every node.
	 */
	public void addPDBDatabase() throws CDKException
	{
		for(Node pNode: this.nodesFromPDB)
		{
			if(this.doesNodeExistsinNodeList(this.completeNodes, pNode) == 0)
			{	
				for(Ligand currentLigand:pNode.ligands)
				{	
						// Returns the last entry with identical SMILES, or -1 if there is none.
						int indexofExistingLigand = this.returnExistingMonomerIndexfromLigandList(this.completeLigands, currentLigand);
						if(indexofExistingLigand == -1)
						{
							currentLigand.nodes.add(pNode);
							this.completeLigands.add(currentLigand);
						}
						else
						{
							// CDK parses both SMILES and compares their fingerprints; an
							// unparsable SMILES scores 0.0 and so counts as a different ligand.
							int isReallySameLigand = LigandSimilarity.checkSimilarityTanimoto(this.completeLigands.get(indexofExistingLigand), currentLigand);
							
							if(isReallySameLigand == 0)
							{
								currentLigand.nodes.add(pNode);
								this.completeLigands.add(currentLigand);
							}
							else
							{
								// The existing ligand gains this node, while the node's own
								// ligands list keeps its own Ligand object.
								this.completeLigands.get(indexofExistingLigand).nodes.add(pNode);
							}
						}	
				}
				this.completeNodes.add(pNode);
			}
			else
			{
				// The node is already merged, so ligands are linked to the stored Node at this
				// index.
				int index = returnIndexofNode(this.completeNodes, pNode);
				
				for(Ligand currentLigand:pNode.ligands)
				{
					int indexofExistingLigand = returnExistingMonomerIndexfromLigandList(this.completeLigands, currentLigand);
					if(indexofExistingLigand == -1)
					{
						currentLigand.nodes.add(this.completeNodes.get(index));
						this.completeLigands.add(currentLigand);
					}
					else {
						int isReallySameLigand = LigandSimilarity.checkSimilarityTanimoto(this.completeLigands.get(indexofExistingLigand), currentLigand);
						if(isReallySameLigand == 0)
						{
							currentLigand.nodes.add(this.completeNodes.get(index));
							this.completeLigands.add(currentLigand);
						}
						else if(isReallySameLigand==1)
						{
							// Skips a ligand whose SMILES the stored node already holds, so
							// repeated merges add no duplicate.
							int doesNodeHasLigand = doesMonomerExistinNode(this.completeNodes.get(index), currentLigand);
							if(doesNodeHasLigand == 0)
							{
								this.completeLigands.get(indexofExistingLigand).nodes.add(pNode);	
								this.completeNodes.get(index).addLigand(currentLigand);
							}
						}
					}
			    }			
		    }
		}
	}
	
	/**
	 * Returns 1 when any ligand of n has the same SMILES as lg1, else 0; entries with null SMILES
	 * never match.
	 */
	private int doesMonomerExistinNode(Node n, Ligand lg1)
	{
		int exists = 0;
		for(Ligand newlg: n.ligands)
		{
			if(newlg.lSMILES != null && newlg.lSMILES.equals(lg1.lSMILES))
			{
				exists = 1;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * Matches on ligand code, but only among entries whose SMILES is non-null.
	 */
	private int doesMonomerIDExistinNode(Node n, Ligand lg1)
	{
		int exists = 0;
		
		for(Ligand newlg: n.ligands)
		{
			if(newlg.lSMILES != null)
			{
				if(newlg.lID.equals(lg1.lID))
				{
					exists = 1;
					break;
				}
			}
		}
		return exists;
	}
	
	/**
	 * Scans the whole list without stopping, so the last SMILES match wins; indexOf uses object
	 * identity, since Ligand defines no equals. Example: SMILES [X, Y, X] with lg2 X gives 2.
	 */
	public int returnExistingMonomerIndexfromLigandList(List<Ligand> lg, Ligand lg2)
	{
		int index = -1;
		for(Ligand newlg: lg)
		{
			if(newlg.lSMILES != null)
			{
				if(newlg.lSMILES.equals(lg2.lSMILES))
					index = lg.indexOf(newlg);
			}
		}
		return index;
	}
	
	/**
	 * Same last-match scan keyed by uniProtID; returnIndexofNode behaves identically.
	 */
	public int returnExistingNodeIndexfromNodeList(List<Node> lg, Node nd)
	{
		int index = -1;
		for(Node newn: lg)
		{
			if(newn.uniProtID != null)
			{
				if(newn.uniProtID.equals(nd.uniProtID))
					index = lg.indexOf(newn);
			}
		}
		return index;
	}
	
	/**
	 * Returns 1 on the first entry with an equal code, else 0; entries with a null code are
	 * skipped.
	 */
	public int doesLigandExistsinLigandList(List<Ligand> lgList, Ligand lg1)
	{
		int exists = 0;
		for(Ligand newlg: lgList)
		{
			if(newlg.lID != null)
			{
				if(newlg.lID.equals(lg1.lID))
				{
					exists = 1;
					break;
				}
			}
		}
		return exists;
	}
	
	/**
	 * Returns 1 on the first node with an equal uniProtID, else 0; nodes with a null ID are
	 * skipped.
	 */
	public int doesNodeExistsinNodeList(List<Node> ndList, Node nd1)
	{
		int exists = 0;
		for(Node newnd: ndList)
		{
			if(newnd.uniProtID != null)
			{
				if(newnd.uniProtID.equals(nd1.uniProtID))
				{
					exists = 1;
					break;
				}
			}
		}
		return exists;
	}
	
	public int returnIndexofNode(List<Node> nd, Node n)
	{
		int index = -1;
		for(Node newn: nd)
		{
			if(newn.uniProtID != null)
			{
				if(newn.uniProtID.equals(n.uniProtID))
					index = nd.indexOf(newn);
			}
		}
		return index;
	}
	
	/**
	 * Writes one line per edge to outputs/filename.txt, replacing any existing file: left ID,
	 * ligand code, right ID and weight, separated by tabs.
	 */
	public void writeEdgeLists(List<Edge> eList, String filename) throws IOException
	{
		   File dir = new File (this.outputpath);
		   if(!dir.exists())
		   {
			   // mkdir creates a single directory level, which is enough for ./outputs/ under an
			   // existing working directory.
			   dir.mkdir();
		   }
		   
	   	   FileWriter fw = new FileWriter(this.outputpath+"/"+filename+".txt");
		   PrintWriter sw = new PrintWriter(fw);
		
		   for(Edge e: eList)
		   {
			   String line = e.leftNode.uniProtID + "\t" + e.ligandID +"\t"+ e.rightNode.uniProtID+"\t"+e.weight;
			   sw.println(line);
		   }
		
		   sw.close();
	}
	
	/**
	 * Writes node_ligand_info.txt: for each node, its ID, ligand count and ligand codes separated
	 * by tabs, followed by the number of nodes with exactly one ligand and the total node count.
	 */
	public void writeNodeInfo(List<Node> nodeList) throws IOException
	{
		   File dir = new File (this.outputpath);
		   if(!dir.exists())
		   {
			   dir.mkdir();
		   }
		   
	   	   FileWriter fw = new FileWriter(this.outputpath+"/node_ligand_info.txt");
		   PrintWriter sw = new PrintWriter(fw);
		   
		   int countOnes = 0;
	       for(Node nd: nodeList)
	       {
	    	 sw.write(nd.uniProtID+"\t"+nd.ligands.size());
	    	 
	    	 for(int i=0;i<nd.ligands.size();i++)
			 {
	    		 sw.write("\t"+nd.ligands.get(i).lID);
			 } 
	    	 sw.println();
	    	 if(nd.ligands.size()==1)
	    		 countOnes++;
	       }
	       sw.println("Ones:"+countOnes);
	       sw.println("Number of Nodes:"+nodeList.size());
	       sw.close();
	}
	
	/**
	 * Writes ligand_node_info.txt with one line per ligand, followed by the same two footer counts
	 * as writeNodeInfo.
	 */
	public void writeLigandInfo(List<Ligand> ligandList) throws IOException
	{
		   File dir = new File (this.outputpath);
		   if(!dir.exists())
		   {
			   dir.mkdir();
		   }
		   
	   	   FileWriter fw = new FileWriter(this.outputpath+"/ligand_node_info.txt");
		   PrintWriter sw = new PrintWriter(fw);
		   
		   int countOnes = 0;
	       for(Ligand lg: ligandList)
	       {
	    	 // The line holds the code, the node count, then the code and each node ID each
	    	 // followed by an underscore, e.g. L1, 2, L1_ABCD_EFGH_ separated by tabs.
	    	 sw.write(lg.lID+"\t"+lg.nodes.size()+"\t"+lg.lID+"_");
	    	 
	    	 for(int i=0;i<lg.nodes.size();i++)
			 {
	    		 sw.write(lg.nodes.get(i).uniProtID+"_");
			 } 
	    	 sw.println();
	    	 if(lg.nodes.size()==1)
	    		 countOnes++;
	       }
	       sw.println("Ones:"+countOnes);
	       sw.println("Number of Ligands:"+ligandList.size());
	       sw.close();
	}
	
	/**
	 * Static lookup used by LigandSimilarity; returns null for unknown keys or when no map was
	 * loaded.
	 */
	public static double[] getVector(String ligand)
	{
		return ligand_map.get(ligand);
	}
}
