/*
 * Holds a ligand's code, SMILES and affinity strings plus its linked Node objects, which callers
 * append through addNode or the public nodes list.
 */
package bio;

import java.util.ArrayList;
import java.util.List;

public class Ligand {
	
	public String lID;
	public String lSMILES;
	public String lAffinity_type;
	public String lAffinity_score;
	public List<Node> nodes;
	
	public Ligand(String id, String Smiles, String type, String score)
	{
		this.nodes = new ArrayList<Node>();
		this.lID = id;
		this.lSMILES = Smiles;
		this.lAffinity_type = type;
		this.lAffinity_score = score;
	}
	
	public void addNode(Node newNode)
	{
		this.nodes.add(newNode);
	}
}
