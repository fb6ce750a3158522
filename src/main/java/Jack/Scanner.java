package Jack;

import de.synevia.util.Tracer;

import java.io.Serializable;

/**
 * Realizes a regular scanner based on technologies
 * of regular automatas and tries to match regular Language:: rule
 */

public class Scanner extends JackInputStream implements Serializable {

	static final long serialVersionUID = 7162625886634845065L;
	
	transient JackInputStream input;
	transient ErrorHandler errorHandler;
	Acceptor acc;

	Scanner(){
	}

	/**
	 * constructor for Scanner
	 *
	 * each rules[i] is passed to RLGrammar.addOredRules:
	 * rules[i][0] is the name of the symbol,
	 * followed by pairs of terminals and the symbol that follows them.
	 */
	public Scanner(String rules[][],ErrorHandler err){
		RLGrammar g= new RLGrammar();
		for(int n=0;n<rules.length;n++){
			g.addOredRules(rules[n]);
		}
		acc=g.buildAcceptor();
		errorHandler=err;
	}

	public Scanner(RLGrammar g,ErrorHandler err){
		acc=g.buildAcceptor();
		errorHandler=err;
	}

	public void setErrorHandler(ErrorHandler err){
		errorHandler=err;
	}
	
	public int primitiveRead(){
		int le[]=new int[1];
		le[0]=0;
		AcceptorNode an;
		an = acc.matchTokenFrom(input,le);
		if (an == null){
			errorHandler.scannerError(this,input);
			return InputObject.NOINPUT.getIntVal();
		} else {
			for (int n=0;n<le[0];n++) input.primitiveRead();
			return an.id;            // a token has matched, return its id
		}		
	}
	
	public InputObject read(){
		AcceptorNode an=null;
		int le[]=new int[1];
		an = acc.matchTokenFrom(input,le);
		if (an==null){
			errorHandler.scannerError(this,input);
			return InputObject.NOINPUT;
		} else {	// a token has matched
			if (le[0]==0){
				InputObject result[]=new InputObject[le[0]];
				for (int n=0;n<le[0];n++) result[n]=input.read();
				return new InputObject(an.id,result);
			} else {
				InputObject res=input.read();
				// reuse the buffer if it is large enough
				if (res.myString==null || res.myString.length < le[0]) {
					byte[] buf=new byte[le[0]];
					res.myString=buf;
				}
				res.myString[0]=(byte)res.value;
				res.value=an.id;
				for (int n=1;n<le[0];n++) {
					res.myString[n]=(byte)input.primitiveRead();
				}
				res.myStringUsage=le[0];
				return res;
			}
		}		
	}	

	public String symbolFor(int id){
		return (String)acc.idToString.get(new Integer(id));
	}

	public int idFor(String symbol){
		Integer res=(Integer)acc.stringToId.get(symbol);
		if (res==null) return -1;
		return res.intValue();
	}
	
	public void setInput(JackInputStream jis){
		input=jis;
		errorHandler.reset();
	}

	public int idBase(){
		return acc.idBase;
	}

	public void pushBack(int n){
		Tracer.This.println("don't call pushback on Scanner");
		System.exit(-1);
	}
	
	public int position(){
		return input.position();
	}
	
	public int filePosition(){
		return input.filePosition();
	}

	public int linePosition(){
		return input.linePosition();
	}
	
	public int colPosition(){
		return input.colPosition();
	}
	
}
