/*
 * Plain holder of a weighted link between two Node objects, labelled with a ligand ID; all fields
 * are public.
 */
package bio;

public class Edge {
	public String ID;
	public String ligandID;
	public Node rightNode;
	public Node leftNode;
	public double weight;

	public Edge(String id, String ligandID_,  Node left, Node right, double weight_)
	{
		this.ID = id;
		this.ligandID = ligandID_;
		this.leftNode = left;
		this.rightNode = right;
		this.weight = weight_;
	}
}
