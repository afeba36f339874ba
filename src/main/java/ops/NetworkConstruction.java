package ops;

import bio.Edge;
import bio.Ligand;
import bio.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openscience.cdk.exception.CDKException;

/**
 * class to calculate weights
 * and wrap similarity and identity operations
 */
public class NetworkConstruction {

	// THRESHOLD VALUE FOR TANIMOTO SIMILARITY
	private final static double TANIMOTO_SIM_THRESHOLD=0.7;
	
	//holder variables
	private List<Node> completenodes=new ArrayList();
	private List<Ligand> completeligands= new ArrayList();
	
	private List<Edge> unweightedSimEdges= new ArrayList();
	private List<Edge> weightedSimEdges= new ArrayList();
	private List<Edge> normWeiSimEdges= new ArrayList();
	
	private List<Edge> unweightedIdeEdges= new ArrayList();
	private List<Edge> weightedIdeEdges= new ArrayList();
	private List<Edge> normWeiIdeEdges= new ArrayList();
	
	/** <b>int simType</b> user defined similarity type
	 * 			1-> tanimoto*/
	private int simType;
	
	
	/** Constructor Method<br>
	 * build identity and similarity networks with unweighted and weighted<br>
	 * edge weights. Also produces Normalized weighted networks
	 * 
	 * @param type 			similarity type
	 * @param node_list 	complete node_list
	 * @param ligand_list	complete ligand_list
	 * @param io 			IO object
	 * @throws IOException
	 * @throws CDKException
	 */
	public NetworkConstruction(int type, List<Node> node_list, List<Ligand> ligand_list, 
			IOInterface io)throws IOException, CDKException{
		this.simType=type;
		this.completenodes=node_list;
		this.completeligands=ligand_list;
		// Construction runs the whole pipeline, including all file writes, so a failing write
		// surfaces as an exception from the constructor.
		operate(io);
	}
	
	/**
	 * operation method to call 
	 * identity and similarity
	 * pipelines
	 * 
	 * @param io 			IO object
	 * 
	 * @throws IOException
	 * @throws CDKException
	 */
	public void operate(IOInterface io) throws IOException, CDKException{
		
		/** writing Information to files */
		/*---------------------------
		 * listing ligands in network
		 */
		io.writeLigandInfo(completeligands);
		/*----------------------------
		 * listing nodes in the network
		 */
		io.writeNodeInfo(completenodes);
		
		// 1vs1 UNWEIGHTED
		constructIdentityNetwork(0, unweightedIdeEdges);
		// Each network is written right after it is built. Norm weighting must run after the count
		// pass inside the same call, because it reads those counts.
		io.writeEdgeLists(unweightedIdeEdges, "ide_unwei");
		// 1vs1 WEIGHTED
		constructIdentityNetwork(1, weightedIdeEdges);
		io.writeEdgeLists(weightedIdeEdges, "ide_wei");
		// 1vs1 NORM WEIGHTED
		constructIdentityNetwork(2, normWeiIdeEdges);
		io.writeEdgeLists(normWeiIdeEdges, "ide_norm_wei");
		
		// SIMILARITY NETWORK
		// SIMILARITY UNWEIGHTED
		constructSimilarityNetwork(0,unweightedSimEdges);
		io.writeEdgeLists(unweightedSimEdges, "sim_unwei");
		// SIMILARITY WEIGHTED
		constructSimilarityNetwork(1,weightedSimEdges);
		io.writeEdgeLists(weightedSimEdges, "sim_wei");
		// SIMILARITY NORM WEIGHTED
		constructSimilarityNetwork(2,normWeiSimEdges);
		io.writeEdgeLists(normWeiSimEdges, "sim_norm_wei");
	}
	
	/**
	 * building Identity Network<br>
	 * Uses the ligands held by the class and fills the given edge list<br>
	 * 
	 * 
	 * TYPES<br>
	 * 	0 -> unweighted<br>
	 * 	1 -> weighted	<br>
	 * 	2 -> norm weighted	<br>
	 */
	public void constructIdentityNetwork(int networkType, List<Edge> edgeList) {
		System.out.print("Constructing Identity Network..  \n");
		int count=1;
		// This is only for the progress display. With an empty list the loop body never runs.
		double perct= 100.00/completeligands.size();
		for(Ligand activeLigand:completeligands) {
			double progress= perct*count;
			System.out.print("%"+String.format("%.2f", progress)+"\r");
			for(int i=0; i<activeLigand.nodes.size(); i++) {
				Node activeNode= activeLigand.nodes.get(i);
				// Starting at i+1 visits each unordered node pair once per ligand and skips
				// self-pairs.
				for(int j=i+1; j<activeLigand.nodes.size(); j++) {
					Node nextNode= activeLigand.nodes.get(j);
					/*------preparing edge_id---*/
					String edge_id=activeNode.uniProtID+ "_"+ nextNode.uniProtID;
					if(doesEdgeExist(activeNode, nextNode, edgeList)==false) {
						// Every new edge starts at weight 1. For type 0 it stays 1; for types 1
						// and 2 it ends as the number of ligands shared by the pair.
						Edge newEdge= new Edge(edge_id, activeLigand.lID, activeNode, nextNode, 1);
						edgeList.add(newEdge);
					}else {
						int index=returnExistingEdgeIndex(activeNode, nextNode, edgeList);
						// Ligand IDs of an existing edge are appended, separated by "_", for every
						// network type.
						edgeList.get(index).ligandID+="_"+activeLigand.lID;
						if((networkType==1) || (networkType==2)) {
							edgeList.get(index).weight+=1;
						}
					}
					
				}
			}
			count++;
		}
		
		//----GETTNG NORM WEIGHT--
		// TRICK for converting edge list to norm weights
		if(networkType==2) {
			// The copy is needed because edgeList is cleared next, and the counts and joined
			// ligand IDs are read back from this copy.
			List<Edge> identitytempEdges= new ArrayList<Edge>(edgeList);
			edgeList.clear();
			// Ligands are walked again so edges are rebuilt in the same order as the first pass.
			// The second check below keeps each pair from being added twice.
			for(Ligand activeLigand:completeligands) {
				for(int i=0; i<activeLigand.nodes.size(); i++) {
					Node activeNode= activeLigand.nodes.get(i);
					for(int j=i+1; j<activeLigand.nodes.size(); j++) {
						Node nextNode= activeLigand.nodes.get(j);
						//==Detecting if edge already created==========
						if(doesEdgeExist(activeNode, nextNode, identitytempEdges)
								&& !doesEdgeExist(activeNode, nextNode, edgeList)){
							
							//===Calculating norm weight==========
							//get existing edge index
							int index=returnExistingEdgeIndex(activeNode, nextNode, identitytempEdges);
							
							//==getting norm weight=================
							// takes number of occurrences between two nodes/targets
							// divides that by the union of ligands of the two nodes/targets
							int num_of_shared= (int)identitytempEdges.get(index).weight;
							// Norm weight is the number of ligands binding both nodes divided by
							// the size of the union of their ligand lists. For example, with 4 and
							// 3 ligands and 2 shared, the union is 5 and the weight is 2/5 = 0.4.
							// It is rounded to five decimals.
							int num_of_total_ligs=activeNode.ligands.size()+nextNode.ligands.size() - num_of_shared ; 
							double edgeWeight= Math.round(identitytempEdges.get(index).weight*100000/num_of_total_ligs)/100000.0;
							
							/*------preparing edge_id---*/
							String edge_id=activeNode.uniProtID+ "_"+ nextNode.uniProtID;
							Edge weighted= new Edge(edge_id, identitytempEdges.get(index).ligandID,
									activeNode, nextNode, edgeWeight);
							
							//==adding weights====
							edgeList.add(weighted);
						}
					}
				}
			}
		}

		System.out.println(" Completed!");
	}

	/**
	 * keeps tracks of all ligands sharing tanimoto simScores higher than<br>
	 * threshold value<br>
	 * Includes identical ligands<br>
	 * object is cleared after each added edge<br>
	 * seperated by "_"
	 */
	public String similarityEdgeLigands="";
	
	 
	/**
	 * building Similarity Network<br>
	 * Uses the nodes held by the class and fills the given edge list<br>
	 * 
	 * 3 LEVELS OF TYPES<br>
	 * 	0 -> unweighted<br>
	 * 	1 -> weighted	<br>
	 * 	2 -> norm weighted	<br>
	 */
	public void constructSimilarityNetwork(int networkType, List<Edge> edgeList) throws CDKException {
		if(networkType==0) {
			System.out.print("Constructing Similarity Network.. \n");
		}else {
			System.out.print("Constructing Similarity Network.. \n");
		}
		int count=1;
		double perct= 100.00/completenodes.size();
		// Every node pair is compared, and each comparison scores every ligand pair of the two
		// nodes.
		for(int i=0; i<completenodes.size(); i++) {
			double progress= perct*count;
			System.out.print("%"+String.format("%.2f", progress)+"\r");
			Node node1= completenodes.get(i);
			for(int j=i+1; j<completenodes.size(); j++) {
				Node node2= completenodes.get(j);
				String edge_id=node1.uniProtID+ "_"+ node2.uniProtID;
				double weight=calculateEdgeWeight(node1,node2, networkType);
				// Pairs with no qualifying ligand pair get no edge.
				if(weight==0) continue; //weight CANNOT be zero
				Edge weighted= new Edge(edge_id, similarityEdgeLigands, node1, node2, weight);
				// edge list add weight
				edgeList.add(weighted);
				// The shared ligand string is reset only after an edge is stored. Skipping the
				// reset on zero weight is harmless because a zero weight means nothing was
				// appended.
				similarityEdgeLigands="";
			}
			count++;
			
		}
		System.out.println("Completed!");
	}
	
	/**
	 * calculates similarity edge weight between two nodes<br>
	 * depending on the encoded network type
	 * 
	 * @param n1 first node to be compared
	 * @param n2 second node to be compared
	 * 
	 * @return weight of the edge between nodes n1 and n2
	 * 
	 * @throws CDKException
	 * 
	 * NETWORK TYPES:<br>
	 * get the highest similarity scores between all target pairs<br>
	 * 0 -> binary, unweighted similarity<br>
	 * 1 -> weighted (tanimoto)<br>
	 * 2 -> norm weighted (tanimoto / union of ligands between targets)<br>
	 */	
	 public double calculateEdgeWeight(Node n1, Node n2, int networkType)throws CDKException {
		double sum_score=0;
		int num_of_shared=0;
		int active_pairs=0;
		double weight=0;
		
		//===getting sum_score===========
		/** BINARY WEIGHTS */
		if(networkType==0) {
			for(int i=0; i<n1.ligands.size(); i++) {
				Ligand lgd1=n1.ligands.get(i);
				for(int j=0; j<n2.ligands.size(); j++) {
					Ligand lgd2=n2.ligands.get(j);
					// IDENTICAL LIGANDS
					// are included, personally think they should count
					// because if the ligand overlap between two targets, they should
					// be more similar than the one with no-overlap
					if(lgd1.lID.equals(lgd2.lID)) {
						weight=1;
						// weight being one and doesn't need to be calculated
						// cuz its already max
						similarityEdgeLigands+="_"+lgd1.lID+"_"+lgd2.lID;
						return weight;
					}
					//for the ligands above the threshold
					double sim_score=LigandSimilarity.calculateTanimotoScore(lgd1, lgd2, this.simType);
					// The comparison is strict, so a score of exactly 0.7 does not qualify.
					if(sim_score>TANIMOTO_SIM_THRESHOLD ) {
						weight=1;
						similarityEdgeLigands+="_"+lgd1.lID+"_"+lgd2.lID;
						return weight;
					};
				}
			}
		}else {
		/** WEIGHTED AND NORM WEIGHT*/
			for(int i=0; i<n1.ligands.size(); i++) {
				Ligand lgd1=n1.ligands.get(i);
				for(int j=0; j<n2.ligands.size(); j++) {
					Ligand lgd2=n2.ligands.get(j);
					double sim_score=LigandSimilarity.calculateTanimotoScore(lgd1, lgd2, this.simType);
					//==========
					if(sim_score>TANIMOTO_SIM_THRESHOLD ) {
						sum_score+=sim_score;
						similarityEdgeLigands+="_"+lgd1.lID+"_"+lgd2.lID;
						active_pairs++;
					}
					//identical ligands
					if(sim_score==1) num_of_shared++;
				}
			}
			
			//getting number of ligands between two targets
			int num_of_ligands= n2.ligands.size()+
					n1.ligands.size() -num_of_shared;
			
			//setting weights
			if(sum_score!=0) {
				//******** BINARY
				if(networkType==0)
					weight=1;
				//********* WEIGHTED
				else if(networkType==1)
					weight= Math.round(sum_score*100000.0)/100000.0;
				//********* NORM WEIGHTED
				if(networkType==2)
					weight=Math.round(sum_score*100000.0)/100000.0/num_of_ligands;
			}
		}
		
		return weight;
	}
	
	
	
	 /**
	  * method to check if edge exists
	  * @param nd1	node1
	  * @param nd2	node2
	  * @param edgeList	edgeList
	  * @return returns FALSE if edge id cannot be found
	  * returns TRUE if edge id can be found
	  */
	 public boolean doesEdgeExist(Node nd1, Node nd2, List<Edge> edgeList) {
		 String edgeID= nd1.uniProtID+"_"+nd2.uniProtID;
		 String edgeID2= nd2.uniProtID+"_"+nd1.uniProtID;
		 for(Edge ee:edgeList) {
			 if(ee.ID!=null) {
				 // Either orientation matches, so A_B and B_A are treated as the same undirected
				 // edge.
				 if((ee.ID.equals(edgeID)) || (ee.ID.equals(edgeID2))) {
					 return true;
				 }
			 }
		 }
		 return false;
	 }
	
	 /**
	  * method to return index of the existing edge
	  * @param nd1	node1
	  * @param nd2	node2
	  * @param edgeList	edgeList
	  * @return returns the index of the edge in question
	  */
	 public int returnExistingEdgeIndex(Node nd1, Node nd2, List<Edge> edgeList) {
		 String edgeID= nd1.uniProtID+"_"+nd2.uniProtID;
		 String edgeID2= nd2.uniProtID+"_"+nd1.uniProtID;
		 int index=-1;
		 for(Edge ee:edgeList) {
			 if(ee.ID!=null) {
				 if((ee.ID.equals(edgeID)) || (ee.ID.equals(edgeID2))) {
					 // If several edges match, the last match is kept. -1 means no edge matched.
					 index=edgeList.indexOf(ee);
				 }
			 }
		 }
		 return index;
	 }
}
