/*
 * Entry point: reads an input file path and an integer similarity type from the two arguments,
 * then hands both to IOInterface.
 */
import java.io.IOException;

import ops.IOInterface;

public class Home {
	
	public static void main(String[] args) throws IOException, Exception {
		String filenamePDB = "";
		int simtype = 0;
		if(args.length == 2)
		{
			filenamePDB = args[0];
			simtype = Integer.parseInt(args[1]);
		}
		else
		{
			System.out.println("There should be two arguments: filename and similarity type. 1: CDK, 2:Lingo");
			return;
		}
		
		new IOInterface(filenamePDB, simtype);
	}
}
