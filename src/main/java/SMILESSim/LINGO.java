package SMILESSim;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * LINGOs are the substrings of length q of a normalised SMILES; op is the caller's similarity
 * type, passed on unchanged.
 */
public class LINGO {
	
	/**
	 * Ring digits become '0', "Cl" becomes "L" and "Br" becomes "R"; a SMILES shorter than q
	 * gives an empty map.
	 */
	public static Map<String, Integer> findLINGOs(String smiles, int q, int op)
	{
		Map<String, Integer> lingos = new HashMap<String, Integer>();
		String normal = smiles.replaceAll("[0-9]", "0").replace("Cl", "L").replace("Br", "R");
		for(int i = 0; i + q <= normal.length(); i++)
		{
			lingos.merge(normal.substring(i, i + q), 1, Integer::sum);
		}
		return lingos;
	}
	
	/**
	 * Mean over the union of LINGOs of 1 - |A - B| / (A + B), A and B being the counts in the two
	 * SMILES; 0 when neither has a LINGO.
	 */
	public static double LINGOSim(String smiles1, String smiles2, int q, int op)
	{
		Map<String, Integer> lingos1 = findLINGOs(smiles1, q, op);
		Map<String, Integer> lingos2 = findLINGOs(smiles2, q, op);
		Set<String> union = new HashSet<String>(lingos1.keySet());
		union.addAll(lingos2.keySet());
		if(union.isEmpty())
			return 0.0;
		double sum = 0.0;
		for(String lingo: union)
		{
			int a = lingos1.getOrDefault(lingo, 0);
			int b = lingos2.getOrDefault(lingo, 0);
			sum += 1.0 - Math.abs(a - b) / (double)(a + b);
		}
		return sum / union.size();
	}
}
