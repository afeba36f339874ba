/*
 * Stand-in for the trained LINGO vectors of ligand_vectors.txt, which no registry serves. Each
 * distinct 8-character LINGO of the input's SMILES gets 100 numbers drawn from a generator seeded
 * with the LINGO itself: equal LINGOs get equal vectors, unrelated ones nearly orthogonal ones.
 * Run after the build: java -cp target/classes stubs/LigandVectors.java <input.tsv>
 */
import SMILESSim.LINGO;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.SplittableRandom;

public class LigandVectors {
	
	public static void main(String[] args) throws Exception
	{
		HashMap<String, double[]> vectors = new HashMap<String, double[]>();
		List<String> lines = Files.readAllLines(Paths.get(args[0]));
		for(String line: lines.subList(1, lines.size()))
		{
			String arr[] = line.split("\t");
			if(arr.length != 3)
				continue;
			for(String lingo: LINGO.findLINGOs(arr[2], 8, 3).keySet())
			{
				SplittableRandom random = new SplittableRandom(lingo.hashCode());
				double[] vector = new double[100];
				for(int i = 0; i < vector.length; i++)
				{
					vector[i] = random.nextDouble() - 0.5;
				}
				vectors.put(lingo, vector);
			}
		}
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("ligand_vectors.txt"));
		oos.writeObject(vectors);
		oos.close();
		System.out.println(vectors.size() + " LINGO vectors written to ligand_vectors.txt");
	}
}
