/*
 * Registers the editor's "Browse" services with EditApp.ServReg. Each is an anonymous
 * JEBasicService: canProcess decides from the selection whether the entry applies, and doProcess
 * opens a hierarchy view, an implementor panel, a search dialog, a field browser or a JavaDoc
 * page. Most gates require an IndexEntry of a certain kind, while the three "Open ..." finders
 * accept any selection.
 */
package de.synevia.anyj.services;

import BriteZo.VFile;

import de.synevia.anyj.AJFindField;
import de.synevia.anyj.AJFindMethod;
import de.synevia.anyj.AJFindType;
import de.synevia.anyj.AJHierarchyAnalysis;
import de.synevia.anyj.jwidgets.Confirm;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.io.File;

import alvatix.JEBasicService;

public class AJBrowsingServices {
	public static void RegisterServices() {
		// One variable is reused for every service, and each service is added to the registry
		// before the next one is assigned.
		JEBasicService ser;
		ser=new JEBasicService("Browse","Browse in Hierarchy View",1) {
			public boolean canProcess(Object selection,Object selector) {
				// Accepts classes and interfaces alike, as decided by
				// IndexEntry.isClassOrInterface.
				return (selection instanceof IndexEntry && ((IndexEntry)selection).isClassOrInterface());
			}
				
			public void doProcess(Object selection, Object selector) {
				AJHierarchyAnalysis.Open((IndexEntry)selection);
			}
		};

		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Browse","Browse all Implementors",90) {
			public boolean canProcess(Object selection,Object selector) {
				return ( selection instanceof IndexEntry && ((IndexEntry)selection).isInterface());
			}
				
			public void doProcess(Object selection, Object selector) {
				String selInterf;
				// Repeats the canProcess test. A selection that fails it opens the panel with an
				// empty name instead.
				if (selection instanceof IndexEntry && ((IndexEntry)selection).isInterface()) {
					selInterf=((IndexEntry)selection).realClassName();
					EditApp.App.openImplementorPanel(selInterf);
				} else {
					EditApp.App.openImplementorPanel("");
				}
			}
		};
		EditApp.ServReg.addService(ser);

		ser=new JEBasicService	("Browse","Open Type ..",90) {
			public boolean canProcess(Object selection,Object selector) {
				// Always enabled; the selection is ignored and the type search dialog opens.
				return true;
			}
				
			public void doProcess(Object selection, Object selector) {
				AJFindType.Open();
			}
		};
		EditApp.ServReg.addService(ser);
		
		ser=new JEBasicService	("Browse","Open Method ..",90) {
			public boolean canProcess(Object selection,Object selector) {
				return true;
			}
				
			public void doProcess(Object selection, Object selector) {
				AJFindMethod.Open();
			}
		};
		EditApp.ServReg.addService(ser);

		ser=new JEBasicService	("Browse","Open Field ..",90) {
			public boolean canProcess(Object selection,Object selector) {
				return true;
			}
				
			public void doProcess(Object selection, Object selector) {
				AJFindField.Open();
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Browse","Browse all Fields",90) {
			public boolean canProcess(Object selection,Object selector) {
				// Accepts an entry that is a class or an interface. doProcess passes its class
				// name and source file to browseClass together with true.
				return ( selection instanceof IndexEntry && ((((IndexEntry)selection).isClass() ||(((IndexEntry)selection).isInterface()))));
			}
				
			public void doProcess(Object selection, Object selector) {
				IndexEntry ie=(IndexEntry)selection;
				EditApp.App.jol.browseClass(
				ie.realClassName(),
				ie.getFileString(),
				true);
			}
		};
		EditApp.ServReg.addService(ser);

		ser=new JEBasicService("Browse","Browse JavaDoc",90) {
			public boolean canProcess1(Object selection,Object selector) {
				return ( (selection instanceof File) && !((File) selection).isDirectory() 
									&& (((File)selection).getName().toLowerCase().endsWith(".java") ||
									((File)selection).getName().toLowerCase().endsWith(".class"))
									);
			}
			public void doProcess1(Object selection, Object selector) {
				File f=(File)selection;
				IndexEntry ie=SourceBase.This().
						getPossibleClassDefFor(VFile.NameWithoutExtension(f.getName()),f.getAbsolutePath());
				if (ie!=null) {
					String s=EditApp.App.locateJavaDoc(ie);
					if (s!=null) {
						EditApp.App.openBrowserOn(s);
					} else {
						Confirm.ModalMsg("Not found",
						new String[]{"Could not locate the javadoc file.","The cursor should be positioned at a class name.",
												"Additionally check the JavaDoc Path in ",
												"Preferences, 'System Libraries'."
						});
					}
				} else {
					Confirm.ModalMsg("Unknown class",
					new String[]{"Be sure this directory","is scanned by the indexer ","in the current workspace."});
				}
			}

			public boolean canProcess(Object selection,Object selector) {
				return ( selection instanceof IndexEntry);
			}
				
			public void doProcess(Object selection, Object selector) {
				// locateJavaDoc returns null when no page is found. In that case a message names
				// the class and the "System Libraries" options page opens, where the JavaDoc path
				// is set.
				String s=EditApp.App.locateJavaDoc(((IndexEntry)selection));
				if (s!=null) {
					EditApp.App.openBrowserOn(s);
				} else {
					Confirm.ModalMsg("Not found",
					new String[]{"Could not locate the javadoc file for class "+((IndexEntry)selection).getDisplayString(),
											"check the \"Javadoc path\" setting."
					});
					EditApp.App.openOptions("System Libraries");
				}
			}
		};
		EditApp.ServReg.addService(ser);
	}
}
