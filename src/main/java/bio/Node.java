/*
 * Holds an ID string and the Ligand objects attached to it; the list starts empty.
 */
package bio;

import java.util.ArrayList;
import java.util.List;

public class Node {

	public String uniProtID;
	public List<Ligand> ligands;
	
	public Node(String id){
		this.ligands = new ArrayList<Ligand>();
		this.uniProtID = id;
	}
	
	public void addLigand(Ligand lg)
	{
		this.ligands.add(lg);
	}
}
