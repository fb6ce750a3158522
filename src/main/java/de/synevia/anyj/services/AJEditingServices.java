/*
 * Registers editing, folding, split-window, clipboard-ring and template services with
 * EditApp.ServReg. Each anonymous JEBasicService tests the selection in canProcess and acts on it
 * in doProcess, most of them directly on the selected TextDocument. The folding entries share one
 * gate: a TextDocument with no selection whose file name ends in ".java", checked
 * case-sensitively. Expand Block additionally needs a collapsed line under the cursor, and every
 * folding action ends with markUndoDiff.
 */
package de.synevia.anyj.services;

import Jxe.CollapsedTextLine;
import Jxe.TextDocument;
import Jxe.TextView;

import de.synevia.anyj.TemplateOptions;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.JWidgetsUtil;

import editapp.EditApp;
import editapp.IndexEntry;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

import alvatix.DocumentPosition;
import alvatix.JEBasicService;

public class AJEditingServices {
	public static void RegisterServices() {
		JEBasicService ser;
		ser=new JEBasicService("Split Window","Show in Splitted Editor",1) {
			public boolean canProcess(Object selection,Object selector) {
				// Accepts a regular file or an index entry; directories are refused.
				return ((selection instanceof File) && !((File)selection).isDirectory()) 
									|| selection instanceof IndexEntry;
			}
				
			public void doProcess(Object selection, Object selector) {
				if (selection instanceof IndexEntry) {
					IndexEntry ie=((IndexEntry)selection);
					TextDocument tmpDoc=new TextDocument(new File(ie.fileString()));
					EditApp.App.jol.showSecondDoc(tmpDoc);
					DocumentPosition pos=ie.docPos();
					tmpDoc.centerPosition(pos.getLine()-1);
				} else {
					TextDocument doc		=	EditApp.App.findOpenFileNamed(((File)selection).getAbsolutePath());
					// The split view gets its own TextDocument read from the file, not the open
					// document; only the cursor position is copied over.
					TextDocument tmpDoc	=	new TextDocument((File)selection);
					EditApp.App.jol.showSecondDoc(tmpDoc);
					// take over the cursor position only if the file is open
					if (doc!=null) {
						tmpDoc.moveCursorAbs(doc.cX(),doc.cY());
					}
				}
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Edit","Trim Selection",1) {
			public boolean canProcess(Object selection,Object selector) {
				// Enabled only while the document has a selection; doProcess trims that selection
				// and repaints.
				return ((selection instanceof TextDocument) && ((TextDocument)selection).hasSelection());
			}
			public void doProcess(Object selection, Object selector) {
				((TextDocument)selection).trimSelection();
				((TextDocument)selection).repaint();
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Folding","Collapse Block",1) {
			public boolean canProcess(Object selection,Object selector) {
				if (!(selection instanceof TextDocument)) return false;

				TextDocument doc=(TextDocument)selection;
				if (doc.hasSelection()) return false;

				return  (doc.getFile()!=null && doc.getFile().getName().endsWith(".java"));
			}
			public void doProcess(Object selection, Object selector) {
				((TextDocument)selection).collapseBlock();
				((TextDocument)selection).markUndoDiff();
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Folding","Collapse All",1) {
			public boolean canProcess(Object selection,Object selector) {
				if (!(selection instanceof TextDocument)) return false;

				TextDocument doc=(TextDocument)selection;
				if (doc.hasSelection()) return false;

				return  (doc.getFile()!=null && doc.getFile().getName().endsWith(".java"));
			}
			public void doProcess(Object selection, Object selector) {
				TextDocument doc=((TextDocument)selection);
				TextView tv=doc.getView();
				// The view is detached while lines are folded and reattached before centering and
				// a full repaint, so the folding runs with no view attached. The other
				// whole-document folding entries follow the same order.
				doc.setView(null);
				doc.collapseToLevel(2);
				doc.setView(tv);
				doc.centerPosition();
				doc.repaintAll();
				((TextDocument)selection).markUndoDiff();
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Folding","Collapse Level 2",1) {
			public boolean canProcess(Object selection,Object selector) {
				if (!(selection instanceof TextDocument)) return false;

				TextDocument doc=(TextDocument)selection;
				if (doc.hasSelection()) return false;

				return  (doc.getFile()!=null && doc.getFile().getName().endsWith(".java"));
			}
			public void doProcess(Object selection, Object selector) {
				TextDocument doc=((TextDocument)selection);
				TextView tv=doc.getView();
				doc.setView(null);
				doc.collapseToLevel(3);
				doc.setView(tv);
				doc.centerPosition();
				doc.repaintAll();
				((TextDocument)selection).markUndoDiff();
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Folding","Collapse Comments",1) {
			public boolean canProcess(Object selection,Object selector) {
				if (!(selection instanceof TextDocument)) return false;

				TextDocument doc=(TextDocument)selection;
				if (doc.hasSelection()) return false;

				return  (doc.getFile()!=null && doc.getFile().getName().endsWith(".java"));
			}
			public void doProcess(Object selection, Object selector) {
				TextDocument doc=((TextDocument)selection);
				TextView tv=doc.getView();
				doc.setView(null);
				doc.collapseComments();
				doc.setView(tv);
				doc.centerPosition();
				doc.repaintAll();
				((TextDocument)selection).markUndoDiff();
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Folding","Expand All",1) {
			public boolean canProcess(Object selection,Object selector) {
				if (!(selection instanceof TextDocument)) return false;

				TextDocument doc=(TextDocument)selection;
				if (doc.hasSelection()) return false;

				return  (doc.getFile()!=null && doc.getFile().getName().endsWith(".java"));
			}
			public void doProcess(Object selection, Object selector) {
				TextDocument doc=((TextDocument)selection);
				TextView tv=doc.getView();
				doc.setView(null);
				doc.expandAll();
				doc.setView(tv);
				doc.centerPosition();
				doc.repaintAll();
				((TextDocument)selection).markUndoDiff();
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Folding","Expand Block",1) {
			public boolean canProcess(Object selection,Object selector) {
				if (!(selection instanceof TextDocument)) return false;

				TextDocument doc=(TextDocument)selection;
				if (doc.hasSelection()) return false;

				// Besides the shared gate, the line at the cursor row must be a CollapsedTextLine,
				// otherwise there is no block to expand.
				return  (doc.getFile()!=null && doc.getFile().getName().endsWith(".java")
						 && doc.lineAt(doc.cY())instanceof CollapsedTextLine);
			}
			public void doProcess(Object selection, Object selector) {
				((TextDocument)selection).expandBlock();
				((TextDocument)selection).markUndoDiff();
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("","Paste from ClipboardRing",1) {
			public boolean canProcess(Object selection,Object selector) {
				// Enabled only when the shared clipboard ring holds at least one entry.
				return (selection instanceof TextDocument && TextDocument.clipBoardRing.size()>0);
			}
			public void doProcess(Object selection, Object selector) {
				// The choice and the paste run as a job queued with JWidgetsUtil rather than
				// inside doProcess itself.
				JWidgetsUtil.AddJob(new Runnable() {
					public void run() {
						ArrayList tmpRing=TextDocument.clipBoardRing;
						// The ring is copied into an array for the selection dialog.
						Object o[]=new Object[tmpRing.size()];
						for (int i=0;i<tmpRing.size();i++)
							o[i]=tmpRing.get(i);
						int sel=-1;
						Rectangle screen=JWidgetsUtil.GetScreenBounds();
						// The last two arguments place the dialog 80 pixels left of the screen
						// centre and raise it 7 pixels per entry. On a 1920x1080 screen at 0,0
						// with 10 entries it opens at x 880, y 470.
						sel=ConfirmDiag.Select(EditApp.App.getMainWindow(),o,screen.x+(screen.width/2)-80,screen.y+(screen.height/2)-o.length*7);
						// A negative result means nothing was chosen, and the document is left
						// unchanged. Otherwise any existing selection is cut, so the chosen ring
						// entry replaces it.
						if (sel>=0)	{
								TextDocument doc=((TextDocument)selection);
								if (doc.hasSelection()) doc.cutSelection();
								doc.pasteString((String)tmpRing.get(sel));
						}
					}
				});
			}
		};
		EditApp.ServReg.addService(ser);
		ser=new JEBasicService("Split Window","Hide Splitted Editor",1) {
			public boolean canProcess(Object selection,Object selector) {
				// Always enabled; the split editor is hidden whatever the selection.
				return true;
			}
			public void doProcess(Object selection, Object selector) {
				EditApp.App.jol.hideSecondDoc();
			}
		};
		EditApp.ServReg.addService(ser);
		// --- Templates ---------------
		ser=new JEBasicService("Insert Template","Add New Template",1) {
			public boolean canProcess(Object selection,Object selector) {
				return true;
			}
			public void doProcess(Object selection, Object selector) {
				// One-element holder for the current edit frame's selection, left null when there
				// is no frame or nothing is selected.
				final TextDocument sel[]=new TextDocument[1];
				EditFrame ef=EditFrame.Host().getCurrentEditFrame();
				sel[0]=null;
				if (ef!=null && ef.getDocument().hasSelection()) {
						sel[0]=ef.getDocument().getSelection();
				}
				// The options page is opened before the template is added, and addTemplate
				// receives null when nothing was selected.
				EditApp.App.openOptions("Global.Templates");
				TemplateOptions.This.addTemplate(sel[0]);
			}
		};
		EditApp.ServReg.addService(ser);
	}
}
