/*
 * Runs the program end to end: each test writes a header row plus tab-separated rows to input.tsv,
 * calls Home.main with a similarity type, then compares whole files under outputs/ with expected
 * text. All tests share the working folder, so each run overwrites input.tsv and the outputs of
 * the previous one. The vector tests also serialise a LINGO-to-vector map to ligand_vectors.txt
 * before running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import SMILESSim.LINGO;
import ops.LigandSimilarity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;

/**
 * Runs the program as a user does, in surefire's scratch working folder, and reads the files it
 * writes to outputs/.
 */
public class HomeTest {
	
	private static final String ATP = "Nc1ncnc2c1ncn2C1OC(COP(=O)(O)OP(=O)(O)OP(=O)(O)O)C(O)C1O";
	private static final String ASPIRIN = "CC(=O)Oc1ccccc1C(=O)O";
	
	private static void run(String rows, int type) throws Exception
	{
		Files.write(Paths.get("input.tsv"), ("UniProt IDs\tLigand code\tSMILES\n" + rows).getBytes());
		Home.main(new String[] {"input.tsv", String.valueOf(type)});
	}
	
	private static String read(String name) throws Exception
	{
		// Whole files are compared, so expected strings must include every trailing newline.
		return new String(Files.readAllBytes(Paths.get("outputs", name + ".txt")));
	}
	
	@Test
	public void readsAndMergesRowsSkippingTheInvalidOnes() throws Exception
	{
		// Rows cover a duplicate ligand, a row missing its SMILES, an empty ligand code, a "-" ID
		// and an invalid second ID; the expected outputs show which rows survive and how
		// duplicates merge.
		run("P11111,P22222\tATP\t" + ATP + "\n"
				+ "P11111\tATP\t" + ATP + "\n"
				+ "P11111\tZN\t[Zn+2]\n"
				+ "P33333\tATP\n"
				+ "P44444\t\tCCO\n"
				+ "-\tAIN\t" + ASPIRIN + "\n"
				+ "P12345, ABC\tAIN\t" + ASPIRIN + "\n", 2);
		assertEquals("P11111\t1\tATP\nP22222\t1\tATP\nP12345\t1\tAIN\nOnes:3\nNumber of Nodes:3\n",
				read("node_ligand_info"));
		assertEquals("ATP\t2\tATP_P11111_P22222_\nAIN\t1\tAIN_P12345_\nOnes:1\nNumber of Ligands:2\n",
				read("ligand_node_info"));
		// A missing input file must surface as FileNotFoundException rather than being swallowed.
		assertThrows(FileNotFoundException.class, () -> Home.main(new String[] {"missing.tsv", "2"}));
	}
	
	@Test
	public void identityNetworksCountAndNormaliseSharedLigands() throws Exception
	{
		run("P11111,P22222\tATP\t" + ATP + "\n"
				+ "P11111,P22222\tAIN\t" + ASPIRIN + "\n"
				+ "P22222,P33333\tGLC\tOCC1OC(O)C(O)C(O)C1O\n", 2);
		// P11111 and P22222 share two ligands, so their weight is 2; normalised weights are 2/3
		// and 1/3 of the total 3, rounded to five decimals.
		assertEquals("P11111\tATP_AIN\tP22222\t1.0\nP22222\tGLC\tP33333\t1.0\n", read("ide_unwei"));
		assertEquals("P11111\tATP_AIN\tP22222\t2.0\nP22222\tGLC\tP33333\t1.0\n", read("ide_wei"));
		assertEquals("P11111\tATP_AIN\tP22222\t0.66667\nP22222\tGLC\tP33333\t0.33333\n", read("ide_norm_wei"));
	}
	
	@Test
	public void similarityType1ScoresCDKFingerprints() throws Exception
	{
		run("P11111\tAIN\t" + ASPIRIN + "\n"
				+ "P22222\tMAS\tCC(=O)Oc1ccccc1C(=O)OC\n"
				+ "P33333\tCHX\tC1CCCCC1\n", 1);
		assertEquals("P11111\t_AIN_MAS\tP22222\t1.0\n", read("sim_unwei"));
		// In each similarity test the normalised value is half the weighted one, here 0.88235 / 2.
		assertEquals("P11111\t_AIN_MAS\tP22222\t0.88235\n", read("sim_wei"));
		assertEquals("P11111\t_AIN_MAS\tP22222\t0.441175\n", read("sim_norm_wei"));
	}
	
	@Test
	public void similarityType2ScoresLINGOs() throws Exception
	{
		// Cl and Br are each read as one character, so the two share 6 of 8 LINGOs.
		run("P11111\tCLE\tc1ccccc1CCCl\n"
				+ "P22222\tBRE\tc1ccccc1CCBr\n"
				+ "P33333\tCHX\tC1CCCCC1\n", 2);
		assertEquals("P11111\t_CLE_BRE\tP22222\t1.0\n", read("sim_unwei"));
		// "cccc" occurs twice in both SMILES and still scores 1; the LINGOs ending in L and R
		// score 0, so the mean is 6 / 8.
		assertEquals("P11111\t_CLE_BRE\tP22222\t0.75\n", read("sim_wei"));
		assertEquals("P11111\t_CLE_BRE\tP22222\t0.375\n", read("sim_norm_wei"));
		
		// Identical SMILES make every term 1, so the mean is exactly 1.
		assertEquals(1.0, LINGO.LINGOSim(ATP, ATP, 4, 2), 0.0);
		// "CCO" is shorter than q = 4, so no LINGO fits.
		assertTrue(LINGO.findLINGOs("CCO", 4, 2).isEmpty());
		// With an empty union LINGOSim returns 0, not 1.
		assertEquals(0.0, LINGO.LINGOSim("CCO", "CCO", 4, 2), 0.0);
	}
	
	/**
	 * CCCCCCCCO and CCCCCCCCN share the LINGO CCCCCCCC; c1ccccc1O has LINGOs of its own.
	 */
	private static void runWithVectors(int type) throws Exception
	{
		// Keys are 8-character LINGOs with ring digits already written as 0, matching findLINGOs'
		// normalisation.
		HashMap<String, double[]> vectors = new HashMap<String, double[]>();
		vectors.put("CCCCCCCC", new double[100]);
		vectors.get("CCCCCCCC")[0] = 3;
		vectors.put("CCCCCCCO", new double[100]);
		vectors.get("CCCCCCCO")[0] = -1;
		vectors.get("CCCCCCCO")[1] = 1;
		vectors.put("CCCCCCCN", new double[100]);
		vectors.get("CCCCCCCN")[0] = -1;
		vectors.get("CCCCCCCN")[2] = 1;
		vectors.put("c0ccccc0", new double[100]);
		vectors.get("c0ccccc0")[3] = 1;
		// Both phenol LINGOs share one array, whose only nonzero entry is at index 3, orthogonal
		// to the others.
		vectors.put("0ccccc0O", vectors.get("c0ccccc0"));
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("ligand_vectors.txt"));
		oos.writeObject(vectors);
		oos.close();
		run("P11111\tOCT\tCCCCCCCCO\n"
				+ "P22222\tOCN\tCCCCCCCCN\n"
				+ "P33333\tPHO\tc1ccccc1O\n", type);
		// Only OCT and OCN share a LINGO, so PHO gets no edge.
		assertEquals("P11111\t_OCT_OCN\tP22222\t1.0\n", read("sim_unwei"));
	}
	
	@Test
	public void similarityType3TakesTheCosineOfMeanVectors() throws Exception
	{
		// means (1, 0.5, 0) and (1, 0, 0.5): 1 / 1.25
		runWithVectors(3);
		assertEquals("P11111\t_OCT_OCN\tP22222\t0.8\n", read("sim_wei"));
		assertEquals("P11111\t_OCT_OCN\tP22222\t0.4\n", read("sim_norm_wei"));
	}
	
	@Test
	public void similarityType4TakesTheCosineOfMinMaxVectors() throws Exception
	{
		// minimums (-1, 0, 0) for both, maximums (3, 1, 0) and (3, 0, 1): 10 / 11
		runWithVectors(4);
		// 10 is 1 from the minimums plus 9 from the shared maximum; each vector's squared length
		// is 1 + 9 + 1 = 11.
		assertEquals("P11111\t_OCT_OCN\tP22222\t0.90909\n", read("sim_wei"));
		assertEquals("P11111\t_OCT_OCN\tP22222\t0.454545\n", read("sim_norm_wei"));
	}
	
	@Test
	public void openBabelComparisonIsWrittenToObabelTxt() throws Exception
	{
		LigandSimilarity.connectCommandLine("CCO", "CCCO");
		assertTrue(new String(Files.readAllBytes(Paths.get("obabel.txt"))).contains("Tanimoto from first mol = 0.6"));
	}
}
