/*
 * Registers two editor services under "Unit Testing": one runs a JUnit text test runner on a
 * selected source file, and one generates an AllTests.java suite for a selected directory. Both
 * depend on findTestClz, which asks the source index for the class declared in a .java file and
 * treats the class as a test when it has a suite() method or a void test* method. The run service
 * builds a command line with placeholders, expands them and launches it in a background job that
 * prints to its own batch output window. The generate service passes data to a template engine
 * that writes the suite file.
 */
package de.synevia.anyj.services;

import DalbeRen.DirIterator;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.templates.engine.TemplateExecutor;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import synevia.tools.Executor;
import synevia.tools.INCExtendedPrintout;

public class AJJUnitServices
{
    /**
     * Shared instance that the static registration code and the anonymous service classes use to
     * reach the package-private instance methods.
     */
    static AJJUnitServices This = new AJJUnitServices();
    
    public static void RegisterServices()
    {
        JEBasicService ser=null;
        ser=new JEBasicService("Unit Testing","Run Test Suite",1)
        {
            public boolean canProcess(Object selection,Object selector)
            {
                return AJJUnitServices.This.isTestSuite(selection);
            }
            
            public void doProcess(Object selection,Object selector)
            {
                File f = (File)selection;
                // Same lookup as findTestClz: the file name without its extension, plus the file
                // itself, resolves the class entry.
                final IndexEntry ie = SourceBase.This().getPossibleClassDefinitionOf(VFile.NameWithoutExtension(f.getName()),f);
                // Building and running the command happens as a long-running job, so the entry
                // found above is captured as a final local.
                JWidgetsUtil.AddLongRunningJob(new Runnable()
                {
                    public void run()
                    {
                        // An empty package gives the simple name; otherwise, for example, package
                        // "a.b" and class "FooTest" give "a.b.FooTest".
                        String clzName = ie.realPackage();
                        if ( clzName.length()==0)
                            clzName = ie.realClassName();
                        else
                            clzName = clzName+"."+ie.realClassName();
                                
                        // The ($...) placeholders and the backslash path separators are both
                        // resolved in the next steps.
                        String junit ="($jdkhome)\\bin\\java -cp ($anyjbase)"+File.separator+"lib"+File.separator+"junit3.7"+File.separator+"junit.jar"+File.pathSeparator+"($classpath) junit.textui.TestRunner "+clzName;
                        INCExtendedPrintout ncout = JEBatchHostFrame.This().createOutput("JUnit "+clzName);
                        junit = EditApp.App.insertEnvVars(junit,null);
                        // Converts the backslashes to the platform separator; with "/" as
                        // separator, "\bin\java" becomes "/bin/java".
                        junit = junit.replace('\\', File.separatorChar);
                        ncout.printLine("");
                        ncout.printLine("running junit ...");
                        ncout.printLine(junit);
                        // The output window created above receives the process output, after the
                        // command line echoed just before.
                        Executor.Exec(junit,File.separator,ncout);
                    } 
                } );
            }
        };
        EditApp.ServReg.addService(ser);
        
        ser=new JEBasicService("Unit Testing","Generate TestSuite",1)
        {
            public boolean canProcess(Object selection,Object selector)
            {
                return selection instanceof File && ((File)selection).isDirectory();
            }
            
            public void doProcess(Object selection,Object selector)
            {
                File dir = (File)selection;
                // The suite file always goes into the chosen directory under the fixed name
                // AllTests.java.
                AJJUnitServices.This.generateTest(new File(dir, "AllTests.java"), dir);
            }
        };
        EditApp.ServReg.addService(ser);
    }
    
    void generateTest(File target,File dir)
    {
        try
        {
            Vector v = DirIterator.DirContent(dir,".java");
            // The list given to the template starts as a copy of the directory listing, and the
            // qualified name of each test class found is appended after those entries.
            Vector resV = new Vector(v);
            for ( int i=0;i<v.size();i++)
            {
                String s = findTestClz(v.get(i));
                if ( s!=null)
                    resV.add(s);
            }
            
            TemplateExecutor exec = new TemplateExecutor(VFile.ResolveName("#process"));
            exec.setFiles(new VFile("#templates/engine/TestSuite.jpl"),target,resV);
            // Any failure while listing, resolving or running the template is printed to the
            // tracer rather than reported to the user.
            exec.execute();
        }
        catch (Exception ex){ex.printStackTrace(Tracer.This);}
    }
    
    /**
     * Returns the fully qualified class name when the selection is a .java file whose indexed
     * class is a non-interface test class; otherwise returns null. Null also results when the
     * index has no entry for the file.
     */
    String findTestClz(Object selection)
    {
        if ( !(selection instanceof File))
            return null;
        File f = (File)selection;
        if ( !f.getName().endsWith(".java"))
            return null;
        final IndexEntry ie = SourceBase.This().getPossibleClassDefinitionOf(VFile.NameWithoutExtension(f.getName()),f);
        if ( ie!=null && ie.isClass() && !ie.isInterface())
        {
            String clzName = ie.realPackage();
            if ( clzName.length()==0)
                clzName = ie.realClassName();
            else
                clzName = clzName+"."+ie.realClassName();
            
            ArrayList li = ie.getMethods();
            for ( int i=0;i<li.size();i++)
            {
                IndexEntry mie = (IndexEntry)li.get(i);
                // The first method that meets either test decides. The method names compared here
                // carry their parameter list, so "suite()" must have no parameters, and it must
                // also pass the modifier check.
                if ( mie.isMethod() && "suite()".equals(mie.getName()) && mie.decl().hasAllModifiers(128))
                {
                    return clzName;
                }
                else if ( mie.isMethod() && mie.getType().endsWith("void") && mie.getName().startsWith("test"))
                {
                    return clzName;
                }
            }
            return null;
        }
        return null;
    }
    
    boolean isTestSuite(Object selection)
    {
        return findTestClz(selection)!=null;
    }
}
