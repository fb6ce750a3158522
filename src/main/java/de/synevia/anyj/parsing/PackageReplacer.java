/*
 * Rewrites package prefixes in Java sources and writes the results to a new tree. Each .java file
 * is parsed, and on success its text is loaded and the syntax tree is walked. On each line naming
 * a package that starts with an entry of packages, that entry is replaced by the newPackages entry
 * at the same index. The file is then saved below outputDir, in the directory of the package it
 * declares after replacement; a file that fails to parse is reported through out, if given, and
 * nothing is written for it.
 */
package de.synevia.anyj.parsing;

import BriteZo.VFile;

import Jack.InputObject;

import Jxe.AttributedTextLine;
import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.io.File;
import java.util.Vector;

import synevia.tools.INCPrintOut;

public class PackageReplacer extends SyntaxAnalyzer {

    /**
     * Replaces packages in the given java-files, writing the results
     * below outputDir
     */
    public void replacePackages(String sourceRoot,String outputDir,Vector files,Vector packages,Vector newPackages,INCPrintOut out) throws Exception {
        // Repeated separators are collapsed in both roots before use.
        sourceRoot=VFile.StripDoubleSeps(sourceRoot,File.separatorChar).toString();
	outputDir=VFile.StripDoubleSeps(outputDir,File.separatorChar).toString();
        for (int n=0; n<files.size(); n++) {
	    replacePackage(sourceRoot,outputDir,(File)files.elementAt(n),packages,newPackages,out);
	}
    }

    /**
     * Try's to replace all packages in a java file and writes it to the
     * directory of its package below outputDir
     */
    void replacePackage(String sourceRoot,String outputDir,File f,Vector packages,Vector newPackages,INCPrintOut out) throws Exception {
	// Only names ending in .java are handled; all other files are skipped without a message.
	if (!f.getName().endsWith(".gml")) {
	    if (f.getName().endsWith(".java")) {
		Tracer.This.println("REPLACE PACK:"+f.getAbsolutePath());
		Vector v=pureParse(f,false);
		if (v!=null) {
		    TextDocument doc=new TextDocument();
		    doc.setFile(f);
		    doc.load(f);
		    replacePackRecursive(doc,packages,newPackages,out,(InputObject)v.elementAt(0));
		    VFile.StripDoubleSeps(f.getAbsolutePath(),File.separatorChar).toString();
		    // The package is read after replacement, so the output directory follows the new name;
		    // for example com.x.util becomes com/x/util below outputDir where the separator is a
		    // slash.
		    String pack=DocumentStream.ScanPackage(doc);
		    pack=pack.replace('.',File.separatorChar);
		    String outfi=outputDir+File.separator+pack+File.separator+f.getName();
		    File oFil=new File(outfi);
		    // Missing parent directories are created before saving.
		    new File(oFil.getParent()).mkdirs();
		    doc.save(oFil);
		} else if (out!=null) {
		    out.printLine("ERROR: could not parse "+f.getAbsolutePath()+" (not modified, copied)");
		}
	    }
	}
    }

    /**
     * Searchs for a packages matching to packageName, if not found, returns
     * -1 else index in packages-array.
     */
    int findPackIndex(String packageName,Vector packages,Vector newPack) {
	// A trailing dot is added before the prefix test, so com.foo matches an entry com.foo. as well
	// as com.foo, but com.foobar does not match com.foo.; the first matching entry wins, so the
	// order of entries matters.
	packageName=packageName+".";
	for (int n=0; n<packages.size(); n++)
	    if (packageName.startsWith(packages.elementAt(n).toString()))
		return n;
	return -1;
    }

    /**
     * Try's to find packagename, if possible, replaces it with newPackage-
     * name and returns new line, else return passed line.
     */
    String replacePackLine(String bruttoPack,String line,Vector packages,Vector newPack) {
	// The name is first reduced by GetLastStringComplement; the replacement then runs on the whole
	// line text, not just on the name.
	String nettoPack=NCStringUtilities.GetLastStringComplement(".",bruttoPack);
	int i=findPackIndex(nettoPack,packages,newPack);
	if (i>=0) {
	    Tracer.This.println("REPLACING IN:"+line);
	    Tracer.This.println("  BRUTTO    :"+bruttoPack);
	    return NCStringUtilities.Replace(line,packages.elementAt(i).toString(),newPack.elementAt(i).toString());
	}
	return line;
    }

    /**
     * Modify file by replacing package names, uses line information to do
     * so.
     */
    void replacePackRecursive(TextDocument doc, Vector packages,Vector newPackages,INCPrintOut out,
			      InputObject act) {
	switch (act.getIntVal()) {
	// The name is the second child, and a wildcard found anywhere in the node text is kept on the
	// name before matching.
	case 65600: {
	    InputObject packName=act.getContent()[1];
	    String name=packName.toString();
	    if (act.toString().indexOf(".*")>=0) name+=".*";
	    packName.colPosition();
	    int line=packName.linePosition();
	    doc.setLine(line,new AttributedTextLine(replacePackLine(name,doc.lineAt(line).toString(),packages,newPackages)));
	    break;
	}
	case 65601: {
	    // Here the second child always gets .* appended.
	    InputObject packName=act.getContent()[1];
	    String name=packName.toString()+".*";
	    packName.colPosition();
	    int line=packName.linePosition();
	    doc.setLine(line,new AttributedTextLine(replacePackLine(name,doc.lineAt(line).toString(),packages,newPackages)));
	    break;
	}
	case 65630: { // STATEMENT_DO
	    InputObject[] obj=act.getContent();
	    StringBuffer currentDef=new StringBuffer(200);
	    int lastLength=0;
	    // Child texts are gathered, skipping separators. At an S_DOT the last gathered piece is
	    // dropped and the rest is checked against the line of the preceding child; at the last
	    // child the gathered text is checked as is. The buffer is cleared after each check, and
	    // the children are not walked further.
	    for (int n=0; n<obj.length; n++) {
		if (obj[n].getIntVal()!=65563) { // skip SEP
		    if (obj[n].getIntVal()!=65589/*S_DOT*/ && n!=obj.length-1) {
			lastLength=currentDef.length();
			currentDef.append(obj[n].toString());
		    } else {
			if (obj[n].getIntVal()==65589) {
			    currentDef.setLength(lastLength);
			}
			String clname=currentDef.toString();
			// Math.max keeps the index valid when the check happens at the first child.
			int line=obj[Math.max(0,n-1)].linePosition();
			doc.setLine(line,new AttributedTextLine(replacePackLine(clname,doc.lineAt(line).toString(),packages,newPackages)));
			currentDef.setLength(0);
		    }
		}
	    }
	    break;
	}
	case 65623: // NONNEWARG_DO
	case 65602: { // EXPRESSION_DO
	    // The whole expression text is checked against the line where the node sits.
	    InputObject packName=act;
	    String name=act.toString();
	    packName.colPosition();
	    int line=packName.linePosition();
	    doc.setLine(line,new AttributedTextLine(replacePackLine(name,doc.lineAt(line).toString(),packages,newPackages)));
	}
	// Reached for unlisted kinds and also after the expression kinds above; every child is
	// visited.
	default: {
	    InputObject[] obj=act.getContent();
	    for(int n=0; obj!=null && n<obj.length; n++) replacePackRecursive(doc,packages,newPackages,out,obj[n]);
	}
	}
    }
}
