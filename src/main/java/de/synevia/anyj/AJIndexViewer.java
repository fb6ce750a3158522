/*
 * A panel for searching the source index. Typing in the history field moves the list selection to
 * the matching index position. Selecting an entry shows its file and declaration and starts a JDoc
 * popup. Buttons, Enter and double click open or browse the selected entry, or list the
 * implementors of the selected interface. The actions are bound by method name through addTarget,
 * and every action that uses a selection does nothing when none is selected. The list is filled
 * from SourceBase's filtered index and reloaded when the application broadcasts "rebuildIndex".
 * initGui must run first, because it creates all the fields.
 */
package de.synevia.anyj;

import DalbeRen.JSortedArray;

import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.beans.NCHistoryChoice;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.JDocPopupper;
import editapp.SourceBase;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JTextArea;

public class AJIndexViewer extends NCPanel implements ISelectionProvider {

    NCHistoryChoice searchFld;
    JTextArea       declFld;
    NCButton        implBtn;
    NCButton        browseFileBtn;
    NCButton        browseBtn;
    NCTreeBean      listPanel;
    NCButton        editBtn;

    JDocPopupper jdocPopper;

/**
 * initEvents uses the fields that createGui assigns, so the order matters.
 */
public void initGui() {
    new AJIndexViewerGUI().createGui(this);
    initEvents();
}
public void requestSearchFldFocus(){
	searchFld.requestFocus();
}
void initEvents() {
    // Plain Enter opens the entry, and Shift or Ctrl with Enter browses it. Up and Down are
    // handled on key press to move the list selection, and any other key release reruns the search
    // on the current text.
    searchFld.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                e.consume();
                if(! e.isShiftDown() && ! e.isControlDown()) {
                    actionEdit(null, null);
                }
                else {
                    actionBrowse(null, null);
                }
            }
            else if(e.getKeyCode() == KeyEvent.VK_UP) {
                searchFld.hidePopup();
                e.consume();
            }
            else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
                searchFld.hidePopup();
                e.consume();
            }
            else {
                actionSearch(e, this);
            }
        }
        public void keyPressed(KeyEvent e) {
            // The history popup is hidden both before and after the list moves, so arrow keys
            // navigate the list and not the field's history.
            if(e.getKeyCode() == KeyEvent.VK_UP) {
                searchFld.hidePopup();
                e.consume();
                listPanel.actionUp(e, this);
                searchFld.hidePopup();
            }
            else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
                searchFld.hidePopup();
                e.consume();
                listPanel.actionDown(e, this);
                searchFld.hidePopup();
            }
        }
    });
    
    searchFld.setText("");
    
    editBtn.addTarget(this, "actionEdit");
    browseBtn.addTarget(this, "actionBrowse");
    browseFileBtn.addTarget(this, "actionBrowseFile");

    
    implBtn.addTarget(this, "actionAllImplementors");
    // It stays disabled until actionListSelect sees a selected entry that is an interface.
    implBtn.setEnabled(false);
    
    implBtn.setMnemonic('i');
    browseBtn.setMnemonic('c');
    browseFileBtn.setMnemonic('f');
    editBtn.setMnemonic('e');

    // actionListSelect runs on selection changes; actionSearch also notifies this binder after
    // setting the index itself.
    listPanel.binder().addTarget(this, "actionListSelect");
    listPanel.doubleClickBinder().addTarget(this, "actionEdit");
    listPanel.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                if(! e.isShiftDown() && ! e.isControlDown()) {
                    actionEdit(null, null);
                }
                else {
                    actionBrowse(null, null);
                }
            }
        }
    });
    listPanel.setPopUpGetter(EditApp.ServReg);
    EditApp.App.binderApplication().addTarget(this, "actionApplication");
}

public Object actionEdit(Object arg, Object sender) {
    IndexEntry ie = (IndexEntry)listPanel.getSelectedObject();
    if(ie != null) {
	    EditApp.App.openOrShow(ie);
	}
	return null;
}
public Object actionAllImplementors(Object arg, Object sender) {
    IndexEntry ie = (IndexEntry)listPanel.getSelectedObject();
    if(ie != null) {
	    EditApp.App.openImplementorPanel(ie.realClassName());
	}
	return null;
}

public Object actionBrowse(Object arg, Object sender) {
    IndexEntry ie = (IndexEntry)listPanel.getSelectedObject();
    if(ie != null) {
	    EditApp.App.browse(ie);
	}
	return null;
}
public Object actionBrowseFile(Object arg, Object sender) {
    IndexEntry ie = (IndexEntry)listPanel.getSelectedObject();
    if(ie != null) {
	    EditApp.App.browse(new File(ie.getFileString()));
	}
	return null;
}

/**
 * The position in the filtered index is used directly as the list row, which holds only while the
 * list shows that same filtered index in the same order, as setIndex loads it.
 */
public Object actionSearch(Object arg, Object sender) {
    JSortedArray index = SourceBase.This().filteredIndex();
    int i = index.indexOf(searchFld.getText());
    
    
	listPanel.setSelectionIndex(i);
	listPanel.binder().notifyTargets(this);
	return null;
}
/**
 * implBtn is enabled only for a selected interface entry; with no selection, the old declaration
 * text stays in declFld.
 */
public Object actionListSelect(Object arg, Object sender) {
        IndexEntry ie = (IndexEntry) listPanel.getSelectedObject();
        implBtn.setEnabled(ie != null && ie.isInterface());
		if(ie != null) {
			declFld.setText(ie.fileString() + "\n" + ie.declString());
			getPopper().startJDoc(ie, listPanel);
		    return null;
 		}
		return null;
}
public Object menuPopup_allMethodImplementors(Object arg, Object sender) {
	return null;
}
public Object menuPopup_allInterfaceImplementors(Object arg, Object sender) {
    IndexEntry ie = (IndexEntry)listPanel.getSelectedObject();
    if(ie != null) {
	    EditApp.App.openImplementorPanel(ie.realClassName());
    }
	return null;
}
public Object menuPopup_subclass(Object arg, Object sender) {
	return null;
}

public void updateFromSBase() {
	setIndex(SourceBase.This().filteredIndexAsVector());
    return;
}

/**
 * The current scroll offset and selection index are carried over to the new list. A failure is
 * printed, and the list is still repainted.
 */
public void setIndex(Vector index) {
    try {
        listPanel.setList(index, listPanel.getOffset(),  listPanel.getSelectionIndex());
    }
    catch(Exception e) {
        e.printStackTrace();
    }
    listPanel.repaint();
}

/**
 * Created on first use and reused for every later selection; getFrame() must return a Frame for
 * the cast to succeed.
 */
JDocPopupper getPopper() {
	if(jdocPopper == null) {
		jdocPopper = new JDocPopupper((Frame)getFrame());
    	jdocPopper.init();
	}
	return jdocPopper;
}

public NCHistoryChoice getSearchField() {
    return searchFld;
}

public Object[] getDataSelection() {
    return listPanel.getDataSelection();
}

public void pastFirstPaint() {
	searchFld.requestFocus();
}

/**
 * Reacts only to an IValue whose string is "rebuildIndex"; every other application event is
 * ignored.
 */
public Object actionApplication(Object arg, Object sender) {
	if(arg instanceof IValue) {
		if(((IValue)arg).stringValue().equals("rebuildIndex")) {
			updateFromSBase();
		}	
	}
	return null;
}

/**
 * Blank text leaves the current field contents in place but selects them. In both cases the search
 * reruns on whatever the field holds.
 */
public void setSearchField(String text) {
	if (text == null || text.trim().length() == 0) {
		searchFld.selectAll();
	} else {
        searchFld.setText(text);
        searchFld.selectAll();
	}
	actionSearch(null, null);
}
/**
 * Loads "images/" + imageName relative to this class through ApplicationHelper.
 */
public Image getImageForBuilder(String imageName, String packageAsPath) {
    return ApplicationHelper.Singleton().getImage(this.getClass(), "images/" + imageName);
}
}
