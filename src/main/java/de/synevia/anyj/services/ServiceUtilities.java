/*
 * Static tests that services use to decide whether they apply to a selection. Some look at an
 * IndexEntry or at the word in a TextDocument, using SourceBase for identifiers. Others look at
 * the layout of folders on disk to spot web app homes, web apps, EJB modules and deploy folders.
 */
package de.synevia.anyj.services;

import Jxe.TextDocument;

import editapp.IndexEntry;
import editapp.SourceBase;

import java.io.File;

public  class ServiceUtilities{
    public static boolean IsMethodOrFieldSelected(Object selection){
	if(selection instanceof IndexEntry){
	    IndexEntry ie = (IndexEntry) selection;
	    // Constructors count as methods in an IndexEntry here, so they are excluded explicitly.
	    return (ie.isMethod() || ie.isField()) && !ie.isConstructor();
	}
	else if(selection instanceof TextDocument){
	    TextDocument doc = (TextDocument) selection;

	    // True if either the selected text or the word at the cursor is a known method or field
	    // name; any other selection type gives false.
	    return  (SourceBase.This().isMethodOrFieldIdentifier(doc.getSelectedString()) ||
		     SourceBase.This().isMethodOrFieldIdentifier(doc.getCurrentWordAsString()));
	}
	
	return false;
    }
    public static boolean IsInstanceVarIdentifier(Object selection){
	if(selection instanceof IndexEntry){
	    IndexEntry ie = (IndexEntry) selection;
	    // For an index entry any field qualifies; for text the SourceBase instance-variable test
	    // decides.
	    return ie.isField();
	}
	else if(selection instanceof TextDocument){
	    TextDocument doc = (TextDocument) selection;
	    boolean res = 	(SourceBase.This().isInstanceVarIdentifier(doc.getSelectedString()) ||
		     SourceBase.This().isInstanceVarIdentifier(doc.getCurrentWordAsString()));
	    return res;
	}
	
	return false;
    }

    public static boolean IsWebAppHome(File f){
	File tmpFile = new File(f, "ROOT");
	// Tomcat layout: a directory named exactly webapps with a ROOT subdirectory.
	boolean tomcat = f.isDirectory() && "webapps".equals(f.getName()) && tmpFile.exists() && tmpFile.isDirectory();
	// Any folder holding web_module.prp also counts, whatever its name.
	boolean bea = new File(f,"web_module.prp").exists();
	return tomcat || bea; 
    }
    public static boolean IsModuleDeploy(File f){
	// A folder named deploy counts only if its parent is an EJB module or a web app home.
	return "deploy".equals(f.getName()) && (IsEJBModule(f.getParentFile()) || IsWebAppHome(f.getParentFile()));
    }
    public static boolean IsEJBModule(File f){
	return new File(f,"ejb_module.prp").exists();
    }

    public static boolean IsWebApp(File f){
	// a root directory has no parent and so cannot be a web app
	return f.getParentFile() != null && f.getParentFile().getName().equals("webapps");
    }
}
