/*
 * Supplies workspace settings to the Ant build template, rewritten relative to the base folder and
 * in Ant syntax. Paths come from JavacPlugin and the application's compile directories. Each path
 * goes through adjustVariables, which expands variables, makes the path relative to base, and
 * converts ($var) markers, path separators and file separators into Ant's portable form. The
 * environment table is fetched once and cached in env.
 */
package de.synevia.anyj.services;

import BriteZo.VFile;

import de.synevia.anyj.scripting.AnyJAPI;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;

import editapp.EditApp;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import plugins.JavacPlugin;

public class WorkspaceContext{
    File base;
    Hashtable env;
    public WorkspaceContext(File base){
	this.base = base;
    }
    public String getWorkspaceName(){return VFile.NameWithoutExtension(VFile.ResolveName("#actproject"));}
    public String getOutputDir(){return adjustVariables(JavacPlugin.This().getOutputDir());}
    public String getClassPath(){return adjustVariables(JavacPlugin.This().getClasspath());}
    /**
     * Loaded from AnyJAPI on first use and reused afterwards, so later changes to the environment
     * are not seen by this context.
     */
    public Hashtable getEnvironment(){if(env == null) env = AnyJAPI.This().getEnvironment(); return env;}
    public String getEnvEntry(String s){
	String res = (String)getEnvironment().get(s);
	if(res == null)return null;
	// Rewrites $(var) as ${var}; every ')' is replaced, not only closing ones, e.g. "$(JDK)/lib"
	// becomes "${JDK}/lib".
	res = NCStringUtilities.Replace(res, "$(", "${");
	res = NCStringUtilities.Replace(res, ")", "}");
	res = NCStringUtilities.Replace(res, File.pathSeparator, ":");
	return res;
    }

    // makes the path relative to base and turns ($var) into Ant style ${var}
    public String adjustVariables(String in){
	in = EditApp.App.insertEnvVars(in, null);
	in = NCFileUtilities.RelativePath(null, base.getAbsolutePath(),in);
	// On Windows, "($lib)\a.jar;($lib)\b.jar" becomes "${lib}/a.jar:${lib}/b.jar"; on Unix the
	// separator steps change nothing.
	String res = in;
	res = NCStringUtilities.Replace(res, "($", "${");
	res = NCStringUtilities.Replace(res, ")", "}");
	res = NCStringUtilities.Replace(res, File.pathSeparator, ":");
	res = NCStringUtilities.Replace(res, File.separator, "/");
	return res;
    }
    public String getCompilerArgs(){
	// Joins the compiler string and all options of set 0 with single spaces before trimming it
	// down.
	Vector vopt = JavacPlugin.getOptions(0);
	String compiler = JavacPlugin.options.getCompilerString(0).trim();
	for(int i = 0; i < vopt.size(); i++){
	    compiler = compiler + " " + vopt.get(i);
	}
	int i = compiler.indexOf(" ");
	// Drops the first word, the compiler itself, keeping the leading space; a string with no space
	// gives "".
	compiler = i >= 0 ? compiler.substring(i) : "";
	i = compiler.indexOf(" -d ");
	if(i >= 0)
	    compiler = compiler.substring(0, i);
	// Removes " -verbose " only where it sits between spaces.
	compiler = NCStringUtilities.Replace(compiler, " -verbose ", " ");
	return compiler;
    }
    public String getSourcePath(){
	String res = "";
	Vector v = EditApp.App.getDirsToCompile();
	for(int i = 0; i < v.size(); i++){
	    // Every entry is followed by ":", so two dirs give "a:b:" and an empty list gives "".
	    res = res + adjustVariables((String)v.get(i)) + ":";
	}
	return res;
    }
    public Iterator getSourcePathIterator(){
	Vector v = EditApp.App.getDirsToCompile();
	for(int i = 0; i < v.size(); i++){
	    // Converts the entries in place in the vector that getDirsToCompile returned, then
	    // iterates over it.
	    v.set(i, adjustVariables((String)v.get(i)));
	}
	return v.iterator();
    }
    public Iterator getClassPathIterator(){
	// The class path is split into entries first, so each one is made relative on its own.
	Vector v = NCFileUtilities.GetPathAsVector(JavacPlugin.This().getClasspath());
	for(int i = 0; i < v.size(); i++){
	    v.set(i, adjustVariables((String)v.get(i)));
	}
	return v.iterator();
    }
    public String getSourceDirs(){
	String res = "";
	Vector v = EditApp.App.getDirsToCompile();
	for(int i = 0; i < v.size(); i++){
	    // Builds the same colon-terminated string as getSourcePath.
	    res = res + adjustVariables((String)v.get(i)) + ":";
	}
	return res;
    }
}
