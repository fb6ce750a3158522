/*
 * Maps a project description, held as a tree of XML nodes under a "JavaProject" root, to and from
 * the running editor's settings. Both constructors bind fields to named section nodes, either
 * found in a loaded tree or newly created. applyConfig walks those sections and pushes user
 * variables, directories, classpaths, compiler and VM settings, tools, run configurations, service
 * shortcuts, deployment configs and bean classes into the editor's singletons. writeConfig reads
 * the same singletons back and appends child nodes to the sections, using the field names
 * applyConfig reads. Paths are stored relative to baseDir on write and resolved against it on
 * read.
 */
package de.synevia.anyj.application;

import BriteZo.VFile;

import Jxe.KeyboardEvent;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJDeploymentMultiplexer;
import de.synevia.anyj.AJDeploymentPanel;
import de.synevia.anyj.AJExternalTools;
import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.AJServiceOptions;
import de.synevia.anyj.ToolItem;
import de.synevia.anyj.scripting.AnyJAPI;
import de.synevia.application.services.INCService;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;

import editapp.EditApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import alvatix.FileSetupEntry;
import alvatix.JEBasicService;

import plugins.IBPlugin;

public class XMLProjectDescription
{
  /**
   * Section nodes of root; in a loaded tree a section may be absent, and applyConfig checks each
   * one for null before walking it.
   */
  Node root,dirs,conf,tools,mainclasses,shortcuts;
  Node bookmarks;
  Node deployment;
  Node beans;
  Node userEnv;
  /**
   * Directory that stored paths are made relative to when writing and resolved against when
   * reading.
   */
  String baseDir;
  /**
   * Variable table passed to relativeFile and relativePath; only writeConfig assigns it, so before
   * that call these helpers receive null.
   */
  Hashtable env;
  /**
   * Wraps an already parsed project tree, picking up each section by its element name.
   */
  public XMLProjectDescription(Node root,String baseDir)
    {
      this.root=root;this.baseDir=baseDir;
      userEnv=(Node)root.getSubnode("UserEnv");
      dirs=(Node)root.getSubnode("Directories");
      conf=(Node)root.getSubnode("Config");
      tools=(Node)root.getSubnode("ExternalTools");
      mainclasses=(Node)root.getSubnode("MainClasses");
      shortcuts=(Node)root.getSubnode("ServiceOptions");
      deployment=(Node)root.getSubnode("Deployment");
      beans=(Node)root.getSubnode("Beans");
    }
  
  /**
   * Builds an empty project tree with every section present, ready for writeConfig to fill.
   */
  public XMLProjectDescription(String base)
    {
      root=new Node("JavaProject");
      userEnv=new Node(root,"UserEnv");
      dirs=new Node(root,"Directories");
      conf=new Node(root,"Config");
      tools=new Node(root,"ExternalTools");
      mainclasses=new Node(root,"MainClasses");
      shortcuts=new Node(root,"ServiceOptions");
      deployment=new Node(root,"Deployment");
      beans=new Node(root,"Beans");
      baseDir=base;
    }

  public String relativeFile(String fi)
    {
      return NCFileUtilities.RelativeFile(env,baseDir,fi);
    }

  public String relativePath(String path)
    {
      return NCFileUtilities.RelativePath(env,baseDir,path);
    }

  /**
   * Resolves a stored path list against baseDir, then rewrites every "(_$" to "($"; a null result
   * is passed through.
   */
  public String derelativePath(String path)
    {
      String res=NCFileUtilities.DerelativePath(baseDir,path);
      if(res!=null)res=NCStringUtilities.Replace(res,"(_$","($");
      return res;
    }

  /**
   * Same as derelativePath but for a single file or directory, with the same "(_$" rewrite.
   */
  public String derelativeDir(String fileOrDir)
    {
      String res=NCFileUtilities.DerelativeDir(baseDir,fileOrDir);
      if(res!=null)res=NCStringUtilities.Replace(res,"(_$","($");
      return res;
    }
  
  /**
   * Maps both slash kinds to the platform separator, so "lib\\a/b.jar" becomes "lib/a/b.jar" on
   * Unix, then applies the "(_$" rewrite; null yields null.
   */
  public static String replaceSeparators(String in)
    {
      if(in==null)return null;
      in=in.replace('\\',File.separatorChar);
      in=in.replace('/',File.separatorChar);
      if(in!=null)in=NCStringUtilities.Replace(in,"(_$","($");
      return in;
    }

  /**
   * Extends the path by one path if the path is not there yet.
   */
  String addIfNotPresent(String path,String toAdd)
  {
    // Both sides are expanded through the template engine before comparing, so an entry written
    // with variables still matches its expanded form; on a match the unexpanded path is returned.
    // Otherwise the entry is appended with File.pathSeparator, e.g. "a.jar" plus "b.jar" gives
    // "a.jar:b.jar" on Unix.
    String realpath=EditApp.App.getTemplateEngine().insertEnvVars(path,null);
    String realadd=EditApp.App.getTemplateEngine().insertEnvVars(toAdd,null);
    if(VFile.ContainsPathDir(realpath,realadd))return path;
    return path+File.pathSeparator+toAdd;
  }
  
  public void applyConfig()
    {
      // AutoScan is switched off while the project is applied and restored in the finally block,
      // even if a section throws.
      boolean oldVal=EditApp.AutoScan;
      try
	{
	  EditApp.AutoScan=false;
	  //--------------------------------------------------
	  // At first apply the environments.
	  if(userEnv!=null&&userEnv.getSubnodeCount()>0)
	    {
	      for(int i=0;i<userEnv.getSubnodeCount();i++)
		{
		  // Each entry is wrapped on its own, so a broken entry is printed and skipped without
		  // stopping the others; the later loops follow the same pattern.
		  try
		    {
		      Node n=(Node)userEnv.getSubnode(i);
		      String key=n.getField("Key");
		      String value=n.getField("content");
		      value=replaceSeparators(value);
		      EditApp.App.getOptions().putUserProp(key,value);
		    }catch(Exception ex){ex.printStackTrace();}
		}
	    }
	  //--------------------------------------------------
	  // Now the dirs.
	  if(dirs!=null&&dirs.getSubnodeCount()>0)
	    {
	      Tracer.This.println("Reading Dirs");
	      for(int n=0;n<dirs.getSubnodeCount();n++)
		{
		  try
		    {
		      Node act=(Node)dirs.getSubnode(n);
		      // Order matters: resolve against baseDir first, then expand variables, then
		      // normalise separators, so the File is built from a fully concrete path.
		      String dir=derelativeDir(act.getField("content"));
		      boolean visible=!act.getBooleanField("invisible",false);
		      dir=EditApp.App.insertEnvVars(dir,null);
		      dir=replaceSeparators(dir);
		      File f=new File(dir);
		      // The element name chooses the flags; Source differs from LibrarySource only in the
		      // fifth flag, Library is added exactly like LibrarySource, Directory clears the
		      // third flag, and any other name is ignored.
		      if(act.getName().equals("Source"))
			{
			  EditApp.App.addFilesToProject(f,visible,true,false,true,false);
			}else if(act.getName().equals("LibrarySource"))
			{
			  EditApp.App.addFilesToProject(f,visible,true,false,false,false);
			}else if(act.getName().equals("Library"))
			{
			  EditApp.App.addFilesToProject(f,visible,true,false,false,false);
			}else if(act.getName().equals("Directory"))
			{
			  EditApp.App.addFilesToProject(f,visible,false,false,false,false);
			}
		    }catch(Exception ex){ex.printStackTrace();}
		}
	    }
	  
	  //--------------------------------------------------
	  // Conf next.
	  if(conf!=null&&conf.getSubnodeCount()>0)
	    {
	      try
		{
		  // Fields are read by dotted path, so "AddClasspath.content" is the text of the
		  // AddClasspath child; this entry extends the compile classpath instead of replacing it.
		  String addcp=conf.getField("AddClasspath.content");
		  if(addcp!=null)
		    {
		      addcp=derelativePath(addcp);
		      // Add the classpath to the already loaded classpath.
		      EditApp.App.setCompileClasspath(addIfNotPresent(""+EditApp.App.getCompileClasspath(),addcp));
		    }
		  String cp=conf.getField("Classpath.content");
		  if(cp!=null)
		    {
		      cp=derelativePath(cp);
		      AJCompileAndBuild.This.getClasspathTxt().setText(cp);
		    }
		  String runcp=conf.getField("RuntimeClasspath.content",null);
		  if(runcp!=null)
		    {
		      runcp=derelativePath(runcp);
		      AJRunDebug.This.setRuntimeClasspath(runcp);
		    }
		  // Compiler options and VM parameters are only separator-normalised, not resolved against
		  // baseDir, matching writeConfig which stores them verbatim.
		  String co=conf.getField("CompilerOptions.content");
		  if(co!=null)
		    {
		      co=replaceSeparators(co);
		      AJCompileAndBuild.This.getClineJavac().setText(co);
		    }
		  String sp=conf.getField("Sourcepath.content");
		  if(sp!=null)
		    {
		      sp=derelativePath(sp);
		      AJCompileAndBuild.This.getSourcepathFld().setText(sp);
		    }
		  String vmcl=conf.getField("VMExtraParam.content");
		  if(vmcl!=null)
		    {
		      vmcl=replaceSeparators(vmcl);
		      AJRunDebug.This.getExecLineFld().setText(vmcl);
		    }
		  // The output directory is resolved as a single directory rather than as a path list.
		  String outdir=conf.getField("OutputDir.content");
		  if(outdir!=null)
		    {
		      AJCompileAndBuild.This.getOutputTxt().setText(derelativeDir(outdir));
		    }
		}catch(Exception ex){ex.printStackTrace();}
	    }
	  
	  // User variables are applied a second time here, now skipping entries that lack a Key or
	  // content instead of passing nulls on.
	  if(userEnv!=null&&userEnv.getSubnodeCount()>0)
	    {
	      for(int n=0;n<userEnv.getSubnodeCount();n++)
		{
		  
		  try
		    {
		      Node act=(Node)userEnv.getSubnode(n);
		      String key=act.getField("Key",null);
		      String value=act.getField("content",null);
		      if(key!=null&&value!=null)
			{
			  value=replaceSeparators(value);
			  EditApp.App.getOptions().putUserProp(key,value);
			}
		      
		    }catch(Exception ex){ex.printStackTrace();}
		}
	    }
	  
	  //---------------------------------------------------
	  // Applying external tools
	  if(tools!=null&&tools.getSubnodeCount()>0)
	    {
	      Tracer.This.println("Reading tools");
	      for(int n=0;n<tools.getSubnodeCount();n++)
		{
		  try
		    {
		      Node act=(Node)tools.getSubnode(n);
		      // Missing fields fall back to an empty command line, the name "unnamed", an empty
		      // working directory and console output on.
		      String cline=act.getField("commandline.content","");
		      String name=act.getField("name.content","unnamed");
		      String wdir=act.getField("workingdir.content","");
		      cline=replaceSeparators(cline);
		      name=replaceSeparators(name);
		      wdir=replaceSeparators(wdir);
		      boolean useCon=act.getBooleanField("useconsole.content",true);
		      AJExternalTools.This.addTool(name,wdir,cline,useCon);
		    }catch(Exception ex){ex.printStackTrace();}
		}
	    }
	  
	  if(mainclasses!=null&&mainclasses.getSubnodeCount()>0)
	    {
	      Tracer.This.println("Reading mainclasses");
	      for(int n=0;n<mainclasses.getSubnodeCount();n++)
		{
		  try
		    {
		      Node act=(Node)mainclasses.getSubnode(n);
		      String name=act.getField("name.content","");
		      String clname=act.getField("classname.content","");
		      String args=act.getField("args.content","");
		      String wdir=act.getField("workingdir.content","");
		      // Applet and default-classpath flags stay strings; the array order name, args,
		      // classname, workingdir, applet, useCP matches the indices addConfig reads.
		      String applet=act.getField("isapplet.content","false");
		      String useCP=act.getField("usedefaultclasspath.content","true");
		      args=replaceSeparators(args);
		      wdir=derelativeDir(wdir);
		      AJRunDebug.This.createAndAddConfig(name,new String[]{name,args,clname,wdir,applet,useCP});
		    }catch(Exception ex){ex.printStackTrace();}
		}
	    }
	  
	  if(shortcuts!=null&&shortcuts.getSubnodeCount()>0)
	    {
	      for(int n=0;n<shortcuts.getSubnodeCount();n++)
		{
		  try
		    {
		      Node act=(Node)shortcuts.getSubnode(n);
		      Tracer.This.println("Applying Shortcut"+act.getField("Name.content","?"));
		      // Services are looked up by category and menu name joined with one space, e.g.
		      // category "Edit" and name "Copy" give "Edit Copy".
		      String servName=act.getField("Category.content","")+" "+act.getField("Name.content","");
		      JEBasicService serv=(JEBasicService)EditApp.ServReg.getServiceNamed(servName);
		      if(serv!=null)
			{
			  String shortCut=act.getField("ShortCut.content","").trim();
			  // A shortcut that parses turns one-key mode on; an empty or unknown shortcut turns
			  // it off, which is what a service written without a ShortCut field reads back as.
			  KeyboardEvent ev=ShortCutFromString(shortCut);
			  if(ev!=null)
			    {
			      serv.setShortcut(ev);
			      serv.setOneKey(true);
			    }
			  else serv.setOneKey(false);
			  // Visibility flags are true only for the exact string "true"; a missing field counts
			  // as false.
			  serv.setShowInList(act.getField("VisibleInLists.content","").equals("true"));
			  serv.setShowInEditor(act.getField("VisibleInEditor.content","").equals("true"));
			  serv.setAbbrev(act.getField("Abbrev.content",""));
			  AJServiceOptions.This.removeServiceFromLoadedOptions(serv);
			}else
			{
			  Tracer.This.println("Can't assign Service Option:"+act.getField("Category.content","")+" "+act.getField("Name.content",""));
			}
		    }catch(Exception ex){ex.printStackTrace();}
		}      
	    }
	  //---------------------------------------------------
	  if(deployment!=null&&deployment.getSubnodeCount()>0)
	    {
	      // Only DeploymentConfig children are read; the panel created by addNewConfig is taken as
	      // the last element of the config list.
	      XMLIterator it=deployment.getSubnodes("DeploymentConfig");
	      while(it.hasMoreElements())
		{
		  try
		    {
		      Node sub=(Node)it.nextElement(); 
		      AJDeploymentMultiplexer.This.addNewConfig(sub.getField("Name","noname"));
		      Vector v=AJDeploymentMultiplexer.This.getDeploymentConfigs();
		      AJDeploymentPanel p=(AJDeploymentPanel)v.elementAt(v.size()-1);
		      p.readXML(sub,this);
		    }catch(Exception ex){ex.printStackTrace();}
		}      	  
	    }
	  //---------------------------------------------------
	  if(beans!=null&&beans.getSubnodeCount()>0)
	    {
	      XMLIterator it=beans.getSubnodes("Bean");
	      while(it.hasMoreElements())
		{
		  try
		    {
		      Node sub=(Node)it.nextElement();
		      IBPlugin.This.addBeanClass(sub.getField("class","undefined"));
		    }catch(Exception ex){ex.printStackTrace();}
		}
	    }
	  // Once every section is loaded, the run configurations are applied and the services and
	  // global menus refreshed.
	  AJRunDebug.This.applyBtn_actionPerformed(null); // Apply the configs.
	  EditApp.App.updateServices();
	  EditApp.App.updateGlobalMenus();
	}
      finally
	{
	  EditApp.AutoScan=oldVal;
	}
    }

  /**
   * Modifiers are found as case-insensitive substrings anywhere in the text; the key is the last
   * space-separated token, upper-cased and looked up as a KeyEvent VK_ constant by reflection. For
   * "ctrl shift s" this sets control and shift with the code of VK_S. An empty last token or an
   * unknown constant yields null.
   */
  public KeyboardEvent ShortCutFromString(String shortCut)
    {
      boolean shift=shortCut.toLowerCase().indexOf("shift")>=0;
      boolean control=shortCut.toLowerCase().indexOf("ctrl")>=0;
      boolean alt=shortCut.toLowerCase().indexOf("alt")>=0;
      boolean meta=shortCut.toLowerCase().indexOf("meta")>=0;
      KeyboardEvent ev=null;
      int i=shortCut.lastIndexOf(" ");
      String vk=shortCut.substring(i+1).trim().toUpperCase();
      // Look up the key code by the name of its VK_ constant.
      if(vk.length()>0)
	{
	  Tracer.This.println("VK_"+vk+" "+shortCut);
	  try
	    {
	      // VK_ constants are static, so the object argument to getInt is not used for the read.
	      int keyCode=java.awt.event.KeyEvent.class.getField("VK_"+vk).getInt(java.awt.event.KeyEvent.class);
	      ev=new KeyboardEvent(shift,control,alt,meta,keyCode);
	    }catch(Exception ex)
	      {
		Tracer.This.println("Can't apply shortcut:"+"VK_"+vk);		
	      }
	}
      return ev;
    }
  
  /**
   * Each flag enables one section. env is a copy of the merged user properties plus selected
   * entries from the scripting environment, and the relativeFile and relativePath calls below
   * resolve through it. Nodes are appended to the section fields of this object's root.
   */
  public void writeConfig(boolean bdirs,boolean bconf,boolean bexternal,
			  boolean bmaincls,boolean bmenuconf,boolean bdeploy,
			  boolean bbeans,boolean buserEnv)
    {
      Node root=new Node("JavaProject");
      Hashtable fullenv=AnyJAPI.This().getEnvironment();
      env=(Hashtable)EditApp.App.getMergedUserProperties().clone();
      env.put("Tools",fullenv.get("Tools"));
      env.put("ServletSDK",fullenv.get("ServletSDK"));
      env.put("SystemClasses",fullenv.get("SystemClasses"));
      env.put("Source.SystemClasses",fullenv.get("Source.SystemClasses"));
      env.put("anyjbase",fullenv.get("anyjbase"));
      env.put("jdkhome",fullenv.get("jdkhome"));
      env.put("outputdir",fullenv.get("outputdir"));
      env.put("AnyJUserHome",fullenv.get("AnyJUserHome"));
      
      if(buserEnv)
	{
	  Hashtable ht=EditApp.App.getMergedUserProperties();
	  Enumeration en=ht.keys();
	  while(en.hasMoreElements())
	    {
	      String key=(String)en.nextElement();
	      String value=(String)ht.get(key);
	      Node cp=new Node(userEnv,"KeyVal");
	      // User variables are relativised with a null table, unlike classpath and sourcepath
	      // which use env.
	      cp.putField("content",NCFileUtilities.RelativePath(null,baseDir,value));
	      cp.putField("Key",key);
	    }
	}
      
      if(bdirs)
	{
	  // Every project directory is turned into a node according to its setup entry.
	  Vector dirs=EditApp.App.getAllDirs();
	  for(int n=0;n<dirs.size();n++)
	    {
	      String dir=(String)dirs.get(n);
	      FileSetupEntry fse=EditApp.App.getOptionsFor(dir);
	      addFileSetupEntry(fse);
	    }
	}
      
      if(bconf)
	{
	  Node cp=new Node(conf,"Classpath");
	  // Classpath and sourcepath are relativised, compiler options, VM parameters and runtime
	  // classpath are stored as entered, and OutputDir is relativised with a null table.
	  cp.putField("content",relativePath(AJCompileAndBuild.This.getClasspathTxt().getText()));
	  Node co=new Node(conf,"CompilerOptions");
	  co.putField("content",AJCompileAndBuild.This.getClineJavac().getText());
	  Node sp=new Node(conf,"Sourcepath");
	  sp.putField("content",relativePath(AJCompileAndBuild.This.getSourcePathAndCompute()));
	  Node vmcl=new Node(conf,"VMExtraParam");
	  vmcl.putField("content",AJRunDebug.This.getExecLineFld().getText());
	  Node runcl=new Node(conf,"RuntimeClasspath");
	  runcl.putField("content",AJRunDebug.This.getRuntimeClassPath());
	  conf.putField("OutputDir.content",
			NCFileUtilities.RelativePath(null,baseDir,AJCompileAndBuild.This.getOutputTxt().getText()));	  
	}
      
      if(bmaincls){
	// Each run configuration is a String array in the layout addConfig expects.
	Enumeration configs=AJRunDebug.This.getConfigs();
	while(configs.hasMoreElements())
	  {
	    String[] conf=(String[])configs.nextElement();
	    addConfig(conf);
	  }
      }
      
      if(bexternal){
	Vector tools=AJExternalTools.This.getItems();
	for(int n=0;n<tools.size();n++)
	  {
	    ToolItem it=(ToolItem)tools.get(n);
	    addToolItem(it);
	  }
      }

      if(bmenuconf)
	{
	  ArrayList services=EditApp.ServReg.getServices();
	  for(int n=0;n<services.size();n++)
	    {
	      INCService serv=(INCService)services.get(n);
	      Node sv=new Node(shortcuts,"Service");
	      sv.putField("Category.content",serv.getCategory());
	      sv.putField("Name.content",serv.getMenuName());
	      // ShortCut is written only for one-key services; on reading, its absence disables
	      // one-key mode.
	      if(serv.getOneKey())sv.putField("ShortCut.content",serv.getShortCutString());
	      sv.putField("VisibleInLists.content",serv.getShowInList());
	      sv.putField("VisibleInEditor.content",serv.getShowInEditor());
	      sv.putField("Abbrev.content",serv.getAbbrev());
	    }
	}

      if(bdeploy)
	{
	  Vector deploymentConfigs=AJDeploymentMultiplexer.This.getDeploymentConfigs();
	  for(int n=0;n<deploymentConfigs.size();n++)
	    {
	      AJDeploymentPanel depl=(AJDeploymentPanel)deploymentConfigs.get(n);
	      Node sv=new Node(deployment,"DeploymentConfig");
	      // The config name comes from the multiplexer at the same index as the panel.
	      depl.writeXML(sv,AJDeploymentMultiplexer.This.getNameAt(n),baseDir);
	    }
	}

      if(bbeans)
	{
	  Vector beansV=IBPlugin.This.getBeanClasses();
	  for(int n=0;n<beansV.size();n++)
	    {
	      Node node=new Node(beans,"Bean");
	      node.putField("class",beansV.elementAt(n).toString());
	    }
	}
    }

  /**
   * Returns the tree whose sections the constructors and writeConfig fill.
   */
  public Node getRoot()
    {
      return root;
    }
  
  /**
   * Writes the tool fields applyConfig reads back, with the working directory relativised against
   * baseDir.
   */
  void addToolItem(ToolItem it)
    {
      Node ti=new Node(tools,"Tool");
      ti.putField("commandline.content",it.getCline());
      ti.putField("name.content",it.getTool());
      ti.putField("workingdir.content",relativeFile(it.getWDir()));
      ti.putField("useconsole.content",it.getUseConsole());
    }
  
  /**
   * Maps array slots 0 to 5 to name, args, classname, workingdir, isapplet and
   * usedefaultclasspath; slot 5 is optional, and when it is missing applyConfig's default "true"
   * applies on reading.
   */
  void addConfig(String[] config)
    {
      Node cn=new Node(mainclasses,"MainClass");
      cn.putField("name.content",config[0]);
      cn.putField("classname.content",config[2]);
      cn.putField("args.content",config[1]);
      cn.putField("workingdir.content",relativeFile(config[3]));
      cn.putField("isapplet.content",config[4]);
      if(config.length>5)
	cn.putField("usedefaultclasspath.content",config[5]);
    }

  /**
   * Paths ending in ".jar" become Library; scanned entries become Source when changes are checked
   * and LibrarySource otherwise; anything else becomes Directory. These are the element names
   * applyConfig dispatches on.
   */
  void addFileSetupEntry(FileSetupEntry fse)
    {
      Node dirNode=null;
      if(fse.path.endsWith(".jar"))
	dirNode=new Node(dirs,"Library");
      else if(fse.doScan())
	{
	  if(fse.checkForChanges)
	    dirNode=new Node(dirs,"Source");
	  else
	    dirNode=new Node(dirs,"LibrarySource");
	}
      else dirNode=new Node(dirs,"Directory");
      dirNode.putField("content",
			relativeFile(fse.path));
      // The invisible flag is written only for hidden entries, since applyConfig defaults it to
      // false.
      if(!fse.isVisible)
	dirNode.putField("invisible","true");
    }
  
}
