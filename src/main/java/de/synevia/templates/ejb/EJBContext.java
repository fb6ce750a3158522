/*
 * Collects, once per bean class, what later code needs from its index entry and source text. The
 * constructor reads the source file and builds a descriptor for each method whose preceding line
 * starts with the //@EJB: marker, setting home, local, remote and entity flags. The same marker
 * above the class declaration sets class-level local, remote and stateless flags. The getters then
 * return these stored results, and getImports filters the file's registered imports.
 */
package de.synevia.templates.ejb;

import Jxe.TextDocument;

import de.synevia.util.NCStringUtilities;

import editapp.FileEntry;
import editapp.FileRegistry;
import editapp.IndexEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

// Object Containing information about a class
// things, which have to be checked maximum once and of which the result is needed
// extract method descriptors etc.

public class EJBContext {
	
	IndexEntry clz;
	HashSet interfaces;
	TextDocument sourceFile;
	ArrayList methodDescriptors;
	/**
	 * Kept when the class has no marker line; with a marker, each flag is true only if it is
	 * listed.
	 */
	boolean isLocal=true;
	boolean isRemote=true;
	boolean isStateLess=false;

	public EJBContext(IndexEntry clz, HashSet interfaces){
		this.clz = clz;
		this.interfaces = interfaces;
		// Must be read before computeMethodDescriptors, which looks up lines in it.
		this.sourceFile = new TextDocument(new File(clz.getFileString())); // read diff lines later
		computeMethodDescriptors(interfaces);
		}
		
	void computeMethodDescriptors(HashSet interfaces){ // get some attributes of method         
		methodDescriptors = new ArrayList(10);
		ArrayList al = clz.getMethods();
		for(int i=0; i<al.size(); i++){
			IndexEntry mthd = ((IndexEntry)al.get(i));
			// Only a method with the marker on this trimmed line gets a descriptor; the rest are
			// skipped.
			String prevLine = this.sourceFile.lineAt(mthd.decl().getLine()-2).toString().trim();
			if(prevLine.startsWith("//@EJB:")){
				// Flags are the text after the marker, split on commas; each flag is then looked
				// up by exact match.
				Vector flags = NCStringUtilities.SplitSeparatedString(",",prevLine.substring("//@EJB:".length()));
				EJBMethodDescriptor desc = new EJBMethodDescriptor(mthd,this);
				// Home status comes only from the name prefixes, not from the marker flags.
				desc.setIsHome(
				     (mthd.getName().startsWith("ejbHome")) 
				     || (mthd.getName().startsWith("ejbCreate"))
				     || (mthd.getName().startsWith("ejbFind"))
				);
				desc.setIsLocal(flags.contains("local"));
				desc.setIsRemote(flags.contains("remote"));
				desc.setIsEntity(interfaces.contains("EntityBean"));
				desc.setClazzName(clz.getName());
				methodDescriptors.add(desc);
				}
		}
		
		String prevLine = this.sourceFile.lineAt(clz.decl().getLine()-2).toString().trim();
		if(prevLine.startsWith("//@EJB:")){
			Vector flags = NCStringUtilities.SplitSeparatedString(",",prevLine.substring("//@EJB:".length()));
			isLocal = flags.contains("local");
			isRemote = flags.contains("remote");
			isStateLess = flags.contains("stateless");
		}

		}
		
	/**
	 * Drops entries equal to one of four standard packages or to the class's own package, by exact
	 * string match; returns an empty Vector when the file is not registered or has no imports.
	 */
	public Vector getImports(){
		FileEntry fe = FileRegistry.This.get(clz.getFileString());
		Vector res = new Vector();
		if(fe != null){
			String[] s = fe.imports();
			if(s != null){
				for(int i=0; i<s.length; i++){
						        if(
						        	!s[i].equals("java.lang")
						        	&& !s[i].equals("javax.ejb")
						        	&& !s[i].equals("java.rmi")
						        	&& !s[i].equals("java.util")
						        	&& !s[i].equals(clz.getPackageName())
						        ){
						        	res.add(s[i]);
				   		}
				   }
					return res;
			}
		}
		return res;
	}
	
	public boolean getIsStateLess(){
		return isStateLess;
	}

	public boolean getIsLocal(){
		return isLocal;
	}
	
	public boolean getIsRemote(){
		return isRemote;
	}
		
	public String getClazzName(){
		return clz.realClassName();
	}
	public String getPackage(){
		return clz.getPackageName();
	}
	
	public void dump(){
		for(int i=0; i<methodDescriptors.size(); i++){
			EJBMethodDescriptor desc = (EJBMethodDescriptor)methodDescriptors.get(i); 
			desc.dump(); 
			}
		}
	
	public IndexEntry getClz(){
		return clz;
	}
	
	public ArrayList getMethodDescriptors(){
		return methodDescriptors;
		}
		

}
