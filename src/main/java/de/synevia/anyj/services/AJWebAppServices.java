/*
 * Registers five "Tomcat WebApp" services with the shared service registry. The first acts on an
 * open web.xml document and inserts a servlet tag template into it. The other four act on a
 * selected folder and instantiate a predefined template directory there. The folder tests come
 * from ServiceUtilities: IsWebAppHome for a new web application, and IsWebApp for new JSP pages,
 * servlets and tag libraries. Each registration reuses the local ser variable, so it must be added
 * to the registry before ser is reassigned.
 */
package de.synevia.anyj.services;

import BriteZo.VFile;

import Jxe.TextDocument;

import editapp.EditApp;

import java.io.File;

import alvatix.JEBasicService;

public class AJWebAppServices{
    public static void RegisterServices(){
	JEBasicService ser = new JEBasicService("Tomcat WebApp", "Insert Servlet Tag", 1){
		public boolean canProcess(Object selection, Object selector){
		    // Matches a document whose file is named exactly web.xml, in any directory.
		    return selection instanceof TextDocument && ((TextDocument)selection).getFile().getName().equals("web.xml"); 
		}
		public void doProcess(Object selection, Object selector){
		    TextDocument doc = (TextDocument) selection;
		    // The template is read anew on each call and merged into the current document through
		    // insertTemplate.
		    TextDocument template = new TextDocument(new VFile("#jxebase/templates/predefined/tomcat/servlettag.txt"));
		    doc.insertTemplate(template);
		}

		public boolean getShowInEditor(){
		    return true;
		}
	    };
	EditApp.ServReg.addService(ser);
	ser = new JEBasicService("Tomcat WebApp", "New WebApplication", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    // Offered on a folder that IsWebAppHome accepts, e.g. a folder named webapps that
		    // holds a ROOT subfolder, or any folder containing web_module.prp.
		    return preSelection instanceof File && ServiceUtilities.IsWebAppHome((File)preSelection); 
		}
		public void doProcess(Object preSelection, Object selection){
		    // The template directory is instantiated with the selected folder's absolute path as
		    // the target.
		    EditApp.App.getTemplateEngine().instantiateTemplateDir(
									   VFile.ResolveName("#jxebase/templates/predefined/tomcat/webapp/"), 
									   (((File)preSelection).getAbsolutePath())
									   );
		}
		public boolean getShowInList(){
		    return true;
		}
	    };
	EditApp.ServReg.addService(ser);
	ser = new JEBasicService("Tomcat WebApp", "New JSP page", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    // Offered on any entry directly inside a folder named webapps, e.g. webapps/shop, as
		    // IsWebApp checks only the parent's name.
		    return preSelection instanceof File && ServiceUtilities.IsWebApp((File)preSelection); 
		}
		public void doProcess(Object preSelection, Object selection){
		    EditApp.App.getTemplateEngine().instantiateTemplateDir(
									   VFile.ResolveName("#jxebase/templates/predefined/tomcat/jsp/"), 
									   (((File)preSelection).getAbsolutePath())
									   );
		}
		public boolean getShowInList(){
		    return true;
		}
	    };
	EditApp.ServReg.addService(ser);
	ser = new JEBasicService("Tomcat WebApp", "New Servlet", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return preSelection instanceof File && ServiceUtilities.IsWebApp((File)preSelection); 
		}
		public void doProcess(Object preSelection, Object selection){
		    EditApp.App.getTemplateEngine().instantiateTemplateDir(
									   VFile.ResolveName("#jxebase/templates/predefined/tomcat/servlet/"), 
									   (((File)preSelection).getAbsolutePath())
									   );
		}
		public boolean getShowInList(){
		    return true;
		}
	    };
	EditApp.ServReg.addService(ser);
	ser = new JEBasicService("Tomcat WebApp", "New Tag Library", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return preSelection instanceof File && ServiceUtilities.IsWebApp((File)preSelection); 
		}
		public void doProcess(Object preSelection, Object selection){
		    EditApp.App.getTemplateEngine().instantiateTemplateDir(
									   VFile.ResolveName("#jxebase/templates/predefined/tomcat/webapp/"), 
									   (((File)preSelection).getAbsolutePath())
									   );
		}
		public boolean getShowInList(){
		    return true;
		}
	    };
	EditApp.ServReg.addService(ser);
    }
}
