/*
 * Registers one beta-only service: for a File whose name ends in .clm, it loads the file into a
 * new ModelWithPropsPanel and hands that panel to the EditFrame host as a document.
 */
package de.synevia.anyj.services;

import de.synevia.anyj.application.EditFrame;
import de.synevia.modeller.ModelWithPropsPanel;

import editapp.EditApp;

import java.io.File;

import alvatix.JEBasicService;

import synevia.tools.Platforms;

public class AJUmlServices{
    public static void RegisterServices(){
	if(Platforms.IsBeta()){
	    JEBasicService ser = new JEBasicService("UML", "Open Diagram", 1){
			public boolean canProcess(Object selection, Object selector){
			    // The suffix test is case-sensitive, so a name ending in .CLM is not accepted.
			    return selection instanceof File && ((File)selection).getName().endsWith(".clm"); 
			}
			public void doProcess(Object selection, Object selector){
			    File f = (File) selection;
			    ModelWithPropsPanel mf = new ModelWithPropsPanel();
			    mf.load(f);
			    EditFrame.Host().addAJDoc(mf);
			}
		    };
	    EditApp.ServReg.addService(ser);
	}
    }
}
