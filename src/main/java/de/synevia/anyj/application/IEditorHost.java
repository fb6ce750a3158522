/*
 * Declares what a host of editor windows must provide: opening, finding, showing, titling,
 * arranging and closing EditFrame windows, feeding their status fields and a progress display,
 * toggling side panels, and saving and restoring settings through PropWriter. Most per-window
 * methods take the target EditFrame as an argument. It also keeps a registry of IAJDocument
 * objects with add, remove and iterate methods.
 */
package de.synevia.anyj.application;

import DalbeRen.JIterationFunc;

import Jxe.EditPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

import synevia.tools.PropWriter;

public interface IEditorHost {

    /**
     * Six layout codes, 1 to 6, each pairing a low, mid or high resolution with a left or right
     * side; odd values are left and even values are right.
     */
    public static final int LAYOUT_LOWRES_LEFT = 1;
    public static final int LAYOUT_LOWRES_RIGHT = 2;
    public static final int LAYOUT_MIDRES_LEFT = 3;
    public static final int LAYOUT_MIDRES_RIGHT = 4;
    public static final int LAYOUT_HIRES_LEFT = 5;
    public static final int LAYOUT_HIRES_RIGHT = 6;


    public void setCardLayout(int index);

    public void setVisible(boolean v);

    // when a pref value is modified, it will be refreshed in all open files
    public void refreshDocumentFonts();

    public void setMode(int i);

    public int getMode();

    /**
     * The store and load methods come in pairs that share one PropWriter and may fail with
     * IOException; the global pair is kept apart from the per-host pair.
     */
    public void storeProperty(PropWriter pw) throws java.io.IOException;

    public void loadProperty(PropWriter pw) throws java.io.IOException;

    public void storeGlobalProperty(PropWriter pw) throws java.io.IOException;

    public void loadGlobalProperty(PropWriter pw) throws java.io.IOException;


    public IEditorHost findEditHost(Component comp);

    public EditFrame findEditFrame(EditPanel epan);

    public void setIconImage(EditFrame ef, Image img);

    public void initComponents(EditFrame fr);

    public Frame getFrame(EditFrame fr);

    public void show(EditFrame fr);

    public void setStatusCol(EditFrame fr, String value);

    public void setStatusLine(EditFrame fr, String value);

    public void setStatusText(EditFrame fr, String value);

    public void close(EditFrame fr);

    public void setLine(EditFrame fr);

    public void setTitle(EditFrame fr, String value);

    public void tileWindows();

    public void cascadeEditors();

    public boolean closeEditWindows();

    public EditFrame getEditFrameIfPresent(File f);

    public void forAllOpenDocuments(JIterationFunc fun);

    public Rectangle isTiled();

    public EditFrame openNewEditFrame(File queuedFile);

    public EditFrame openNewEditFrameHidden(File queuedFile);

    public EditFrame getCurrentEditFrame();

    public Vector getRecentFiles();

    public void showNextEditor(boolean open);

    public void showPrevEditor(boolean open);

    public Vector getOpenEditFrames();

    /**
     * Takes four components in left-up, right-up, left-down, right-down order and returns a single
     * component for the caller to place.
     */
    public JComponent layoutSplitPanes(
            JComponent compLeftUp, JComponent compRightUp, JComponent compLeftDown, JComponent compRightDown);

    // wird gerufen nachdem eine TopComponent hinzugefuegt  wurde
    public void notifyTopComponentAdded();

    public void notifyInitComplete();

    // wird gerufen wenn man den Agenten zeigen/verbergen will
    public void showHelpAgent(boolean b);

    /**
     * The maximum, value and text of the progress display are set by three separate calls.
     */
    public void setProgressMaximum(int max);

    public void setProgressValue(int val);

    public void setProgressString(String val);


    public void toggleCompilePanel();

    public void toggleHelpAgent();

    public void toggleTreePanel();

    public void showCompilePanel(boolean b);

    public void addAJDoc(IAJDocument aa);

    public void remAJDoc(IAJDocument aa);

    public Iterator getAJDocs();

    /**
     * Has no modifiers but, as an interface method, is still public and abstract like the rest.
     */
    void notifyViewSwitch(String s);
}
