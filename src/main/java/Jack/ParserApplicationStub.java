package Jack;

import de.synevia.util.Tracer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 Instances of ParserApplicationStub are used to parse a single input.
 */

public class ParserApplicationStub implements ISymbolTranslator, Serializable {
	static final long serialVersionUID = 7162625831330845675L;

	public static boolean HardcodedJavaComments = false;
	transient IDebugWaiter dbg;   // debugging support
	transient ErrorHandler err;   // error handling
	transient PInputStack is;          
	transient PSymbolTree rootST;
	
	// constant instances
	
	JackInputStream scan;            
	PRuleBase prb;        
	             
	/**
	 Loads a ParserApplicationStub from a given file.
	 */
	
	public static ParserApplicationStub LoadFrom(File f){
		ParserApplicationStub result=null;
		try {
			// read file to buffer
			long tim=System.currentTimeMillis();
			Tracer.This.println("ParserApplicationStub::LoadFrom file length "+f.length());
			byte b[]=de.synevia.util.NCFileUtilities.GetFileBytes(f);
			ObjectInputStream oos = new ObjectInputStream(new ByteArrayInputStream(b));
			result=(ParserApplicationStub)oos.readObject();
			oos.close();
			Tracer.This.println(".. needed "+(System.currentTimeMillis()-tim));
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 Initializes the Parser with a set of rules for the Scanner.
	 @param _err the ErrorHandler to use, if present.  
	 */
	public void initComplete(String rules[][],
										String parserRules[][],
										ErrorHandler _err,
										IDebugWaiter _dbg) {
		dbg=_dbg;
		if (_err==null) _err=new ErrorHandler();
		err = _err;

		scan=new Scanner(rules,_err);
		reInitParser(parserRules);
	}

	/**
	 Returns true if the id of the given symbol lies below the scanner's id base.
	 */

	public boolean isScannerSymbol(InputObject io){
		return io.getIntVal()< scan.idBase();
	}
	
	public void saveTo(File f) {
		FileOutputStream fs = null;
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fs = new FileOutputStream(f),50000));
			oos.writeObject(this);
			oos.flush();
        	fs.close();
		}
		catch (Exception e) {
			System.err.println(e);
			throw new RuntimeException(e);
		}
		finally {
			if (fs!=null) try { fs.close(); } catch (Exception ex) {}
		}
	}
	
	public void initWithScanner(JackInputStream sc,String parserRules[][]) {
		if (err==null) err=new ErrorHandler();
		scan = sc;
		reInitParser(parserRules);		
	}

	/**
	 * Initializes the Parser with a set of rules for the Parser, again.  
	 */
	public void reInitParser(String parserRules[][]) {
		prb=new PRuleBase();
		prb.init(parserRules,scan);		
	}

	public Vector getInputVector(){
		Vector v=new Vector(is.size());
		for (int n=0;n<is.size();n++){
			v.addElement(is.inputStack[n]);
		}
		return v;
	}

	/** Parses the given input */
	public PInputStack parse(JackInputStream input) {
		setInput(input);
		return parse();
	}

	/**
	 Initializes the Parser and runs it on the current input.
	 @return the input stack, if parsed o.k., otherwise null.
	 */
	public PInputStack parse() {
		rootST=prb.rootSymTree();
		is = new PInputStack();
		is.setDebug(dbg);
		is.init(30,scan);
		is.setDebug(dbg);
		try {
			rootST.parse(is,0);
		} catch (Exception th) {
			Tracer.This.println(th.getMessage());
		}
		if (is.at(0).getIntVal() == prb.idFor("PROGRAM") && is.at(1).getIntVal() == InputObject.EOFID)  { 
			return is;
		} else {
			// A stream given to initWithScanner that is no Scanner is passed as the input, with no scanner.
			err.parserError(this,is,scan instanceof Scanner ? (Scanner)scan : null,scan instanceof Scanner ? ((Scanner)scan).input : scan);
			return null;
		}
	}

	/**
	 Sets the errorHandler used to report errors.
	*/
	public void setErrorHandler(ErrorHandler _err){
		err=_err;
		if (scan instanceof Scanner) {
			((Scanner)scan).setErrorHandler(_err);
		}
	}

	/**
	 Sets the InputStream for the Parser Instance.
	 needed, when using cloned parsers.
	*/
	public void setInput(JackInputStream input){
		if (scan instanceof Scanner) {
			((Scanner)scan).setInput(input);
		} 
		else {
			scan=input;
		}
	}	
	
	/**
	 Sets the Debugger for the Parser Instance.
	*/
	public void setDebug(IDebugWaiter _dbg){
		dbg=_dbg;
	}
	
	/**
	 Returns an array of the id's of the tokens, which were expected
	 when the wrong token was read.
	*/
	public int[] lastExpected(){
		return rootST.keysAtLastNode();
	}
	
	/** returns true, if last parsing attempt produced errors */
	public boolean hadErrors(){
		return hadErrors(is);
	}

	/** returns true, if last parsing attempt produced errors */
	public boolean hadErrors(PInputStack ip){
		InputObject is=ip.at(0);
		if (is==null) return true;
		return (is.getIntVal()!=idFor("PROGRAM"));
	}
	
	/**
	 Convenience method for developement.
	*/
	public void printLastExpected(){
		rootST.printKeysAtLastNode();
	}
	
	public int filePosition(){
		return (is.at(prb.lastPos).filePos()==0) ? scan.filePosition():is.at(prb.lastPos).filePos(); 
	}
	
	public ErrorHandler getErrorHandler(){
		return err;
	}
	
	public JackInputStream getScanner(){
		return scan;
	}
	
	/** 
	 Creates a copy of this parser with a cloned scanner and a clone of the rule base.
	 */
	public ParserApplicationStub cloneParser(){
		ParserApplicationStub res=new ParserApplicationStub();
		res.scan=cloneScanner();
		res.prb=prb.createClone();
		res.rootST=rootST;
		return res;
	}
	

	/** 
	 creates and returns a clone sharing the acceptor, without input and error handler
	 */
	 public JackInputStream cloneScanner(){
	 	Scanner sc=new Scanner();
		sc.acc=((Scanner)scan).acc;
		sc.input=null;
		sc.errorHandler=null;
	 	return sc;
	 }	 
	
	/**
	 * returns the id assigned to the given String within this Parsers scope
	 */
	public int idFor(String s){
		return prb.idFor(s);
	}	
	
	public void freeMem(){
		if (is!=null)is.freeMem();
	}
	
	public String symbolFor(int id){
		return prb.symbolFor(id);
	}
	
}
