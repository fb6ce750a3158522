/*
 * Registers the "Mark Diff in File(s)" service only when the DBS system property is set; it
 * accepts a File while no DBSirMarks instance runs and opens a DBSirMarks frame on its absolute
 * path.
 */
package de.synevia.anyj.services;

import de.synevia.anyj.DBSirMarks;

import editapp.EditApp;

import java.io.File;

import alvatix.JEBasicService;

public class AJVersioningServices{
    public static void RegisterServices(){
	// Any value of the property, even an empty one, enables the service.
	if(System.getProperty("DBS") != null){
	    JEBasicService ser = new JEBasicService("Versioning", "Mark Diff in File(s)", 1){
			public boolean canProcess(Object selection, Object selector){
			    return selection instanceof File && (DBSirMarks.This == null || !DBSirMarks.This.isRunning);
			}
			public void doProcess(Object selection, Object selector){
			    DBSirMarks.ThisFrame(((File)selection).getAbsolutePath()).show();
			}
		    };
	    EditApp.ServReg.addService(ser);
	}
    }
}
