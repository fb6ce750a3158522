/*
 * Command-line tool that initializes JackParser, builds a parser from the grammar file named by
 * the first argument and, only if a parser is returned, saves it to the file named by the second.
 */
package Jack.build;

import Jack.ErrorHandler;
import Jack.JackParser;
import Jack.ParserApplicationStub;

import java.io.File;

public class Parserbuilder
{
	ParserApplicationStub parser;

	public void init()
	{
			
		JackParser.Init();
	}

	public void saveParser(File f)
	{
		parser.saveTo(f);
	}

	public void buildParser(String grammarFile)
	{
		parser=JackParser.ConstructParserFrom(grammarFile,new ErrorHandler(),null);
	}

	public static void main(String[] args) 
	{	

		// Any argument count other than two prints the usage line and exits with status -1.
		if (args.length!=2)
		{
			System.out.println("Usage: ParserBuilder grammarfile outputfile");
			System.exit(-1);
		}

		Parserbuilder pb = new Parserbuilder();
		pb.init();
		pb.buildParser(args[0]);
		if(pb.parser!=null)
			pb.saveParser(new File(args[1]));

	}
	
}
