/*
 * Shows a non-modal "Open Type" dialog in which the user types a wildcard pattern and picks an
 * indexed entry to open or browse. Each edit of the search field starts a new background thread
 * that matches entries against a case-insensitive regex, sorts the hits and refills resList. A
 * one-element boolean array shared with that thread tells it to stop once a newer search starts.
 * Worker threads lock on the panel while clearing or filling the list. The action methods close
 * the dialog first and then hand the selected IndexEntry to EditApp.App.
 */
package de.synevia.anyj;

import DalbeRen.JArray;
import DalbeRen.JOrderedCollection;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class AJFindType extends NCPanel {
	NCButton browseBtn;
	NCButton browseFileBtn;
	JButton cancelBtn;
	JButton openBtn;
	NCTreeBean resList;
	JLabel titleLabel;
	JTextArea subTxt;
	JTextField searchTxt;
    
    /**
     * The panel must be added to the dialog before getRootPane() is called, because a panel
     * outside any window has no root pane. After that, openBtn becomes the default button for
     * Enter.
     */
    public static void Open(){        
    	JDialog dg=new JDialog(EditApp.App.getMainWindow(),"Open Type",false);
    	AJFindType ft=new AJFindType();
    	dg.getContentPane().add(ft);
    	dg.pack();
    	JWidgetsUtil.CenterWindow(dg);
    	dg.setDefaultCloseOperation(dg.DISPOSE_ON_CLOSE);
    	ft.getRootPane().setDefaultButton(ft.openBtn);
    	ft.initWinListener();
    	dg.show();
    }

	public AJFindType() {
		super();
		// initGui fills the widget fields through AJFindTypeGUI, so it has to run before any of
		// the calls below use them.
		initGui();
		browseBtn.setMnemonic('c');
		browseFileBtn.setMnemonic('f');
        
        searchTxt.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {

            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                searchChanged();
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                searchChanged();
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                searchChanged();
            }
        });
        resList.binder().addTarget(this,"actionLClick");
        resList.binderDoubleClick().addTarget(this,"actionDClick");
        // Enter opens the selection, and Up and Down are passed on to resList, so the user can
        // pick a result without leaving the text field.
        searchTxt.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent ke){
                if(ke.getKeyCode()==ke.VK_ENTER)
                    openBtn_actionPerformed(null);
                if(ke.getKeyCode()==ke.VK_DOWN)
                    resList.actionDown(null,null);
                if(ke.getKeyCode()==ke.VK_UP)
                    resList.actionUp(null,null);
            }
        });
        // The three buttons stay disabled until the list has a selection; actionLClick turns them
        // back on.
        openBtn.setEnabled(false);
        browseBtn.setEnabled(false);
        browseFileBtn.setEnabled(false);        
	}
    public void initWinListener(){
        
        KeyStroke stroke=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
        registerKeyboardAction( new ActionListener() {
                public void actionPerformed( ActionEvent ev ) {
                    ((java.awt.Window)getTopLevelAncestor()).dispose();                  
                }
            }, stroke, WHEN_IN_FOCUSED_WINDOW);
    }
    /******************
    *listener  
    ******************/  
    public Object actionLClick(Object sen, Object arg){      
        // Enables all three buttons only while resList has a selected item. The search worker also
        // calls this after every refill.
        openBtn.setEnabled(resList.getSelectedItem()!=null);
        browseBtn.setEnabled(openBtn.isEnabled());
        browseFileBtn.setEnabled(openBtn.isEnabled());
        return null;
    }
    public Object actionDClick(Object sen, Object arg){      
        openBtn_actionPerformed(null);
        return null;
    }
    
    /**
     * searcher is the most recent worker, and doStop is the stop flag owned by that worker.
     */
    Thread searcher;
    boolean[] doStop;
    public void searchChanged(){
        // Only the previous search's array is flagged; the fresh array created next belongs to the
        // new worker, so the new worker is not stopped.
        if(searcher!=null)
            doStop[0]=true;
        doStop=new boolean[]{false};
        final boolean[] stop=doStop;
        // The text is read now, on the event thread, so the worker searches exactly what was typed
        // at this edit.
        final String toSearch=searchTxt.getText();
        searcher=new Thread(){
            public void run(){
                String s=toSearch.trim();
                
                // The list is cleared under the panel's lock, so this clear cannot interleave with
                // another worker that is still adding results.
                synchronized(AJFindType.this){
                    resList.clear();
                    resList.setEnabled(false);
                }
                // An empty pattern, or one made of one to five asterisks, returns here and leaves
                // the list cleared and disabled; for example "**" lists nothing.
                if(s.length()==0||s.equals("*")||s.equals("**")||s.equals("***")||s.equals("****")||s.equals("*****"))
                    return;
                s=NCStringUtilities.PrepareRegExp(s);                
                subTxt.setText("Use * as wildcard. [Current Expression:"+s+"]");
                // matches() needs the whole string to match, not a substring.
                Pattern p=Pattern.compile(s,Pattern.CASE_INSENSITIVE);
                JOrderedCollection arr=getListToSearch();
                JArray res=new JArray(arr.size());
                
                for(int i=0;i<arr.size();i++){
                    // A superseded search stops early, at the next entry it checks.
                    if(stop[0])
                        return;                    
                    IndexEntry ie=(IndexEntry)arr.get(i);
                    String cls=getStringToMatch(ie);
                    if(cls==null)
                        continue;
                    if(p.matcher(cls).matches())
                        res.add(ie);
                }
                res.sort();
                synchronized(AJFindType.this){
                    // The flag is checked again under the lock, so a worker that was superseded
                    // after its loop ended adds nothing.
                    if(stop[0])
                        return;
                    for(int i=0;i<res.size();i++){
                        resList.addLine(res.get(i));
                    }
                    if(resList.listSize()>0)
					{
						// Selecting the first hit lets Enter open the top match right away.
						resList.setSelectionIndex(0);
					}
                    actionLClick(null,null);
                    resList.setEnabled(true);
                    resList.repaint();
                    // The field is cleared only if no newer worker has replaced this one.
                    if(searcher==this)
                        searcher=null;
                }                
            }
        };
        searcher.start();
    }
    /**
     * Subclasses can override this to choose which string is matched; entries for which it returns
     * null are skipped.
     */
    protected String getStringToMatch(IndexEntry ie){
        return ie.realClassName();
    }
    /**
     * Subclasses can override this to supply the entries that are searched; here they are the
     * class definitions from SourceBase.
     */
    protected JOrderedCollection getListToSearch(){
        return SourceBase.This().getClassDefs();
    }
	
	/******************
	 *AWT builder  
	 ******************/
	public void initGui() {
		new AJFindTypeGUI().createGui(this);
	}    
	public Image getImageForBuilder(String imageName, String packageAsPath){
		// Loads the image from "images/" relative to the runtime class. packageAsPath is not used.
		return ApplicationHelper.Singleton().getImage(this.getClass(),"images/"+imageName);
	}
    /******************
	 *actions  
	 ******************/   
	public void browseFileBtn_actionPerformed(
		java.awt.event.ActionEvent event) {
		// Does nothing when nothing is selected. Otherwise it closes the dialog and browses the
		// entry's file.
		if(resList.getSelectedObject()!=null){
			((java.awt.Window)getTopLevelAncestor()).dispose();
			EditApp.App.browse(new File(((IndexEntry)resList.getSelectedObject()).fileString()));
		}
	}
	public void browseBtn_actionPerformed(
		java.awt.event.ActionEvent event) {
		if(resList.getSelectedObject()!=null){
			((java.awt.Window)getTopLevelAncestor()).dispose();
			EditApp.App.browse((IndexEntry)resList.getSelectedObject());
			
		}
	}
	public void cancelBtn_actionPerformed(
		java.awt.event.ActionEvent event) {
		((java.awt.Window)getTopLevelAncestor()).dispose();
	}
	public void openBtn_actionPerformed(java.awt.event.ActionEvent event) {
		if(resList.getSelectedObject()!=null){
			((java.awt.Window)getTopLevelAncestor()).dispose();	
			EditApp.App.openOrShow((IndexEntry)resList.getSelectedObject());		
		}
	}
}
