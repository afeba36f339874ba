/*
 * Compares two ligands by their SMILES strings and returns a flag or a score.
 * calculateTanimotoScore picks the measure from op: 1 for CDK fingerprint Tanimoto, 2 for LINGO
 * similarity, and 3 or 4 for cosine similarity of vectors. Those vectors are built from
 * LINGO.findLINGOs keys looked up through IOInterface.getVector, so ops 3 and 4 need the map that
 * the IOInterface constructor loads for types above 2. checkSimilarityTanimoto turns the CDK score
 * into the 0/1 flag that IOInterface uses for deduplication. All members are static and keep no
 * state.
 */
package ops;

import SMILESSim.LINGO;

import bio.Ligand;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Map;

import org.openscience.cdk.DefaultChemObjectBuilder;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.fingerprint.Fingerprinter;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.similarity.Tanimoto;
import org.openscience.cdk.smiles.SmilesParser;

public class LigandSimilarity {
	
	/**
	 * Passed to LINGO.findLINGOs by the vector methods, whereas the LINGO Tanimoto path passes 4.
	 */
	private static final int SMILES_Q = 8;
	
	/**
	 * Exact string comparison; a null SMILES in lg1_ throws NullPointerException.
	 */
	public static int checkSmilarityString(Ligand lg1_, Ligand lg2_)
	{
		int flag = 0;
		if(lg1_.lSMILES.equals(lg2_.lSMILES))
			flag = 1;
		return flag;
	}
	
	/**
	 * Returns 1 only for a score of exactly 1.0, which identical fingerprints give; any lower
	 * score or an unparsable SMILES yields 0.
	 */
	public static int checkSimilarityTanimoto(Ligand lg1_, Ligand lg2_) throws CDKException
	{
		int flag = 0;
		double score = LigandSimilarity.calculateTanimotoScoreCDK(lg1_, lg2_);
		if(score == 1.0)
			flag = 1;
		return flag;
	}
	
	/**
	 * Ops 3 and 4 return cosine values rather than Tanimoto ones; any other op prints the op and
	 * returns 0.0.
	 */
	public static double calculateTanimotoScore(Ligand lg1, Ligand lg2, int op) throws CDKException
	{
		double sim = 0.0;
		if(op == 1)
		{
			sim = calculateTanimotoScoreCDK(lg1, lg2);
		}
		else if(op == 2)
		{
			sim = calculateTanimotoScoreLingo(lg1, lg2, op);
		}
		else if(op == 3)
		{
			sim = LigandSimilarity.calculateCosineSmiles2Vec(lg1, lg2, op);
		}
		else if(op == 4)
		{
			sim = LigandSimilarity.calculateCosineSmiles2Vec(lg1, lg2, op);
		}
		else
		{
			System.out.println("Option "+op);
		}
		return sim;
	}
	
	/**
	 * Builds a new parser and Fingerprinter on every call, and the float Tanimoto value is widened
	 * to double. An invalid SMILES prints both strings and scores 0.0, while other CDKException
	 * failures, such as from fingerprinting, propagate.
	 */
	public static double calculateTanimotoScoreCDK(Ligand lg1, Ligand lg2) throws CDKException
	{
		try {
			  SmilesParser smilesParser = new SmilesParser(DefaultChemObjectBuilder.getInstance());
			  IAtomContainer molecule1 = smilesParser.parseSmiles(lg1.lSMILES);
			  IAtomContainer molecule2 = smilesParser.parseSmiles(lg2.lSMILES);
			  Fingerprinter fptool = new Fingerprinter();
			  float sim = Tanimoto.calculate(fptool.getFingerprint(molecule1),fptool.getFingerprint(molecule2));
			  return sim;
		} catch (InvalidSmilesException ise) {
			System.out.println(lg1.lSMILES+"\n"+lg2.lSMILES);
		  return 0.0;
		}
	}
	
	public static double calculateTanimotoScoreLingo(Ligand lg1, Ligand lg2, int op) throws CDKException
	{
		return LINGO.LINGOSim(lg1.lSMILES, lg2.lSMILES, 4, op);
	}
	
	/**
	 * Runs obabel on both SMILES with fingerprint output and merges its error stream into the
	 * output. Every line is copied to the console and to obabel.txt, which is overwritten. Reading
	 * until end of stream waits until the process closes its output.
	 */
	public static void connectCommandLine(String smiles1, String smiles2) throws IOException
	{
		String outputPath = "obabel.txt";
		FileWriter fw = new FileWriter(outputPath);
		PrintWriter pw = new PrintWriter(fw);
		// arguments are passed separately so the SMILES are not interpreted by a shell
		ProcessBuilder builder  = new ProcessBuilder("obabel", "-:"+smiles1, "-:"+smiles2, "-ofpt");
		builder.redirectErrorStream(true);
		Process p= builder.start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream())); 
		String line;
		while(true)
		{
		 line = r.readLine();
		 if (line == null) { break; }
		 System.out.println(line);
		 pw.println(line);
		}
		r.close();
		pw.close();
	}
	
	/**
	 * Averages the 100-value vectors of all keys in set and ignores the map values. A key without
	 * a vector counts as zeros but still raises count. Example: key a with (2, 4, ...) and a
	 * missing key b give (1, 2, ...).
	 */
	public static double[] vectorAdd(Map<String, Integer> set)
	{
		double[] lingo_vector;
		double[] average = new double[100];
		
		for(int i=0;i<average.length;i++)
		{
			average[i] = 0;
		}
		
		int count = 0;
		 for(Map.Entry<String, Integer> lingo_ : set.entrySet())
		 {
		    lingo_vector = IOInterface.getVector(lingo_.getKey()); 
		    if(lingo_vector == null)
		    {
		    	lingo_vector = new double[100];
		    	for(int i=0;i<average.length;i++)
		    	{
		    		lingo_vector[i] = 0;
		    	}
		    }
			 for(int i=0;i<average.length;i++)
			 {
				 average[i] += lingo_vector[i];
			 }
		 count++;
		 }
		 
		 for(int i=0;i<average.length;i++)
		 {
			 average[i] = average[i]/count;
		 }
		 
			return average;
	}
	
	/**
	 * Takes the element-wise maximum, starting from -99999.9. A missing key contributes zeros, so
	 * any missing key makes every component at least 0, and an empty set returns the start values.
	 */
	public static double[] vectorMax(Map<String, Integer> set)
	{
		double[] lingo_vector;
		double[] max = new double[100];
		
		for(int i=0;i<max.length;i++)
		{
			max[i] = -99999.9;
		}
		
		 for(Map.Entry<String, Integer> lingo_ : set.entrySet())
		 {
		    lingo_vector = IOInterface.getVector(lingo_.getKey()); 
		    if(lingo_vector == null)
		    {
		    	lingo_vector = new double[100];
		    	for(int i=0;i<max.length;i++)
		    	{
		    		lingo_vector[i] = 0;
		    	}
		    }
			 for(int i=0;i<max.length;i++)
			 {
				 if(lingo_vector[i]>max[i])
					 max[i] = lingo_vector[i];
			 }
		 }
		 
			return max;
	}
	
	/**
	 * Mirrors vectorMax with a start of 99999.9 and an element-wise minimum.
	 */
	public static double[] vectorMin(Map<String, Integer> set)
	{
		double[] lingo_vector;
		double[] min = new double[100];
		
		for(int i=0;i<min.length;i++)
		{
			min[i] = 99999.9;
		}
		
		 for(Map.Entry<String, Integer> lingo_ : set.entrySet())
		 {
		    lingo_vector = IOInterface.getVector(lingo_.getKey()); 
		    if(lingo_vector == null)
		    {
		    	lingo_vector = new double[100];
		    	for(int i=0;i<min.length;i++)
		    	{
		    		lingo_vector[i] = 0;
		    	}
		    }
			 for(int i=0;i<min.length;i++)
			 {
				 if(lingo_vector[i]<min[i])
					 min[i] = lingo_vector[i];
			 }
		 }
		 
			return min;
	}
	
	/**
	 * Concatenates the results into 200 values: indices 0 to 99 hold the minima and 100 to 199 the
	 * maxima.
	 */
	public static double[] vectorMinMax(Map<String, Integer> set)
	{
		double[] minmax = new double[200];
		
		double[] min = vectorMin(set);
		double[] max = vectorMax(set);
		
		System.arraycopy(min, 0, minmax, 0, 100);
		System.arraycopy(max, 0, minmax, 100, 100);
		
		return minmax;
	}
	
	/**
	 * Only the keys of each found map are used; op 3 compares averaged vectors, op 4 compares
	 * min/max vectors, and any other op returns 0.0.
	 */
	public static double calculateCosineSmiles2Vec(Ligand lg1, Ligand lg2, int op) 
	{
		double similarity = 0.0;
		Map<String, Integer> set1;
		Map<String, Integer> set2;
		
		set1 = LINGO.findLINGOs(lg1.lSMILES, SMILES_Q, op);
		set2 = LINGO.findLINGOs(lg2.lSMILES, SMILES_Q, op);
		
		double vector1[];
		double vector2[];
		
		if(op==3)
		{
			vector1 = vectorAdd(set1);
			vector2 = vectorAdd(set2);
			similarity = LigandSimilarity.calculateCosineSimilarity(vector1, vector2);
		}
		else if(op==4)
		{
			vector1 = vectorMinMax(set1);
			vector2 = vectorMinMax(set2);
			similarity = LigandSimilarity.calculateCosineSimilarity(vector1, vector2);
		}
		return similarity;
	}
	
	/**
	 * Divides the dot product by the product of the two norms. Example: (1, 0) and (1, 1) give 1 /
	 * sqrt(1 * 2), about 0.707.
	 */
	public static double calculateCosineSimilarity(double[] vect1, double[] vect2) 
	{
		double sim_score = 0.0d;
		double denoma = 0.0;
		double denomb = 0.0;
		if(vect1.length == vect2.length) { //only vectors of equal length are compared
			for (int i = 0; i < vect1.length; i++) {
				sim_score += vect1[i] * vect2[i];
				denoma += Math.pow(vect1[i], 2);
				denomb += Math.pow(vect2[i], 2);
			}
		}
		
		double denomf = Math.sqrt(denoma * denomb);
		
		return sim_score / denomf;
	}
}
