/*
 * A Swing panel that shows the result of a CVS status check of a working directory as a tree and
 * lets the user add, commit, update, diff or overwrite the selected entry. A status pass
 * (initFromUpdate) builds the tree from the modified, conflict, updated and unknown lists of an
 * UpdateWrapper. Later update and commit results prune nodes, and a file add retags its node in
 * place. Long operations run on their own threads and set the static CVSPlugin.CVSLocked flag
 * while they run, which hides the tree popup and, through validateBtnState, disables the actions.
 * Every path in the tree is taken relative to baseDir, which is kept free of trailing separators.
 */
package de.synevia.cvswrap.gui;

import BriteZo.VFile;

import de.synevia.anyj.application.ICloseable;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IPopupGetter;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.cvswrap.commands.AddWrapper;
import de.synevia.cvswrap.commands.CommitWrapper;
import de.synevia.cvswrap.commands.UpdateWrapper;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

import synevia.tools.PropWriter;

import plugins.CVSPlugin;

/**
 * The widget fields are assigned when CVSCommitGUI builds the layout in initGui, and the
 * constructor uses tree right after that call, so initGui must stay first.
 */
public class CVSCommit extends NCPanel implements ICloseable
{
  PropertyFileSel pathTxt;
  
  JTabbedPane tabbedPane;
  NCTreeBean tree;

  JList updateLogList;
  JLabel statusLabel;
  
  JButton syncBtn;
  JButton addBtn;
  JButton commitBtn;
  JButton updateBtn;

  /**
   * Root of the working copy. addToRoot, remFromRoot and locateNode cut this many characters off
   * each path, so a stray trailing separator would shift every name; normalizeBaseDir strips such
   * separators.
   */
  String baseDir;
  
  /**
   * One popup shared by all tree nodes; validateBtnState enables and disables its items to match
   * the selection.
   */
  JPopupMenu pop;
  JMenuItem commitItem;
  JMenuItem updateItem;
  JMenuItem overWriteItem;
  JMenuItem addItem;
  JMenuItem diffItem;
  JMenuItem checkItem;
  
  public CVSCommit()
  {
    initGui();
    
    // The targets are given as method name strings, so these must match the public handler methods
    // below.
    tree.binder().addTarget(this, "actionTreeSel");
    tree.binderDoubleClick().addTarget(this, "actionDTreeSel");
    tree.binderIconClick().addTarget(this, "actionIconTreeSel");

    pop = new JPopupMenu();
    commitItem = new JMenuItem("Commit");
    updateItem = new JMenuItem("Update");
    addItem = new JMenuItem("Add"); 
    diffItem = new JMenuItem("Diff");
    overWriteItem = new JMenuItem ("Overwrite with Repository Version");
    
    overWriteItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) { overWrite();  }
      });

    commitItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) { commitBtn_actionPerformed(e);  }
      });
    updateItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) { updateBtn_actionPerformed(e);  }
      });
    addItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) { addBtn_actionPerformed(e);  }
      });
    
    diffItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) 
        { 
          // Only file nodes can be diffed. The diff window is shown first, then the node's path is
          // handed to the diff component in a job queued with JWidgetsUtil.AddJob.
          final CVSNode n = (CVSNode)tree.getSelectedItem();
          if (n != null && !n.isDir())  //  make sure the selected node is a file 
          {
            CVSPlugin.This.getDiffGUI().show();      // launch the diff gui
            JWidgetsUtil.AddJob(new Runnable()
              {
                public void run() 
                {
                  CVSPlugin.This.getCvsDiff().setFile(new File(n.getUpdateEntry()));
                }
              });
          }
        }
      });
      
    
    pop.add(addItem);
    pop.add(commitItem);
    pop.add(updateItem);
    pop.add(overWriteItem);
    pop.add(diffItem);

    

    tree.setPopUpGetter(new IPopupGetter()
      {
        public JPopupMenu getMenu(Object requestor, Object selection) 
        { 
          
          // While any CVS command holds the lock no popup is offered, so a second command cannot
          // be started from the tree.
          if (CVSPlugin.CVSLocked) //  exec in progress
            return null;
          return pop; 
          
        }
        // The menu-category variant never offers a menu.
        public JPopupMenu getMenu(Object requestor, Object something, String[] menuCat) 
        {
          return null;
        }
      });
  }
  
  
  /**
   * Moves the selected node's local file aside under the name from GetRenamedFile, then updates
   * the selection from the repository. A missing local file skips the rename and goes straight to
   * the update; a failed rename shows a message and updates nothing.
   */
  public void overWrite()
  {
    CVSNode node = (CVSNode)tree.getSelectedItem();
    if (node != null) 
    {
      String selstring = node.getUpdateEntry();
      File f = NCFileUtilities.GetRenamedFile(new File(selstring));
      if (!new File(selstring).exists() || new File(selstring).renameTo(f))
      {
        // Calls doMerge directly, so the overwrite confirmation and backup in doUpdate are not
        // repeated here.
        doMerge(baseDir, getUpdateSelection());
      }
      else
        Confirm.ModalMsg("Failed to rename", new String[]{ "Can't rename ", selstring, "to", f.getAbsolutePath()});
    }
  }
  
  public Object actionTreeSel(Object arg, Object sen)
  {
    validateBtnState();
    return null;
  }
  
  /**
   * Double-click opens the node's file in the editor; folders are ignored.
   */
  public Object actionDTreeSel(Object arg, Object sen)
  {
    CVSNode sel =  (CVSNode)tree.getSelectedItem();
    if (sel == null)
      return null;
    String selstring = sel.getUpdateEntry();
    File f = new File(selstring);
    if (!f.isDirectory())
      EditApp.App.openEditorOrShow(selstring);
    return null; 
  }

  /**
   * Icon click browses the node's file; folders are ignored.
   */
  public Object actionIconTreeSel(Object arg, Object sen)
  {
    CVSNode sel =  (CVSNode)tree.getSelectedItem();
    if (sel == null)
      return null;
    String selstring = sel.getUpdateEntry();
    File f = new File(selstring);
    if (!f.isDirectory())
      EditApp.App.browse(f);
    return null; 
  }
  
  public void initGui()
  {
    new CVSCommitGUI().createGui(this);
    // addLogEntry casts the model to DefaultListModel, so the list must get this model before any
    // entry is logged.
    updateLogList.setModel(new DefaultListModel());  
  }
  
  public void addLogEntry(String s)
  {
    ((DefaultListModel)updateLogList.getModel()).addElement(s);
  }
  
  public void setBaseDir(String baseDir)
  {
    this.baseDir = baseDir;
    normalizeBaseDir();
  }

  public String getBaseDir()
  {
    return baseDir;
  }


  /**
   * Runs the status or update over the whole baseDir (initFromUpdate passes noOp true). A null
   * return means success and rebuilds the tree. Otherwise the error text is shown and the old tree
   * is kept. Add and commit are disabled first and then re-derived from the selection.
   */
  final String runUpdate(UpdateWrapper upw, boolean noOp)
  {
    String err = upw.runUpdate(baseDir, noOp, null);
    statusLabel.setText("Synchronizing " + baseDir);
    setEnabled(true);
    addBtn.setEnabled(false);
    commitBtn.setEnabled(false);
    if (err == null)
      initializeTree(upw);
    else
      Confirm.ModalMsg("Unexpected Error:", err);
    validateBtnState();
    return err;
  }
  
  
 /**
  * Builds a fresh root named after baseDir and inserts every reported path in the order modified,
  * conflict, updated, unknown. addToRoot never changes an existing node's type, so a path reported
  * in two lists keeps the type of the earlier list.
  */
 void initializeTree(UpdateWrapper upw)
  {
    CVSNode root = new CVSNode(0, getBaseDir());
    root.displayString = getBaseDir();
    Vector modif = upw.getModified();  // merge warning
    Vector conflict = upw.getConflicts();
    Vector unknown = upw.getUnknown();
    Vector update = upw.getUpdated();

    for (int n =0; n < modif.size(); n ++)
      addToRoot(root, (String)modif.get(n), CVSNode.NEEDS_COMMIT);
    for (int n =0; n < conflict.size(); n ++)
      addToRoot(root, (String)conflict.get(n), CVSNode.CONFLICT);
    for (int n =0; n < update.size(); n ++)
      addToRoot(root, (String)update.get(n), CVSNode.NEEDS_UPDATE);
    for (int n =0; n < unknown.size(); n ++)
      addToRoot(root, (String)unknown.get(n), CVSNode.UNKNOWN);

    
    tree.clear();
    tree.addItem(root);
    tree.expandAll();
    tree.repaint();
  }
  /**
   * Stores only the path text under the stream key "CVSCommitGUI"; loadProperty reads the same key
   * with readUTF, so the two must change together. Failures are printed, not rethrown.
   */
  public void storeProperty(PropWriter pw) throws Exception
  {
    try
    {   
      DataOutputStream dout = pw.createStream("CVSCommitGUI");
      dout.writeUTF(pathTxt.getText());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Restores the path field and baseDir from the stored stream. If the stream is missing or
   * unreadable the exception is only traced and neither value is changed.
   */
  public void loadProperty(PropWriter pw) throws Exception
  {
    try
    {   
      DataInputStream din = pw.getStream("CVSCommitGUI");
      pathTxt.setText(din.readUTF());
      baseDir = pathTxt.getText();
      normalizeBaseDir();
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Tracer.This);
    }
  }



  /**
   * Later prefixes override the list's type: SCHEDULED_FOR_ADD, SCHEDULED_FOR_REM, NEW_SERVER_DIR,
   * DEL_SERVER. The type is only set when a node is created, so a node that already exists keeps its
   * first type.
   */
  void addToRoot(CVSNode root, String path, int type)
  {
    if (path.startsWith("(scheduled for add) "))
    {
      type = CVSNode.SCHEDULED_FOR_ADD;
      path = path.substring("(scheduled for add) ".length());
    }

    if (path.startsWith("(scheduled for rem) "))
    {
      type = CVSNode.SCHEDULED_FOR_REM;
      path = path.substring("(scheduled for rem) ".length());
    }
    
    if (path.startsWith("[new folder in repository] "))
    {
      type = CVSNode.NEW_SERVER_DIR;
      path = path.substring("[new folder in repository] ".length());
    }
    if (path.startsWith("[removed in repository] "))
    {
      type = CVSNode.DEL_SERVER;
      path = path.substring("[removed in repository] ".length());
    }
    
    
    
    
    
    CVSNode node, act = root;
    // The path must begin with baseDir. The rest, without its leading separator, is split into
    // names; e.g. baseDir /w and path /w/src/A.java give the names src and A.java.
    String repPath = path.substring(getBaseDir().length());
    if (repPath.startsWith("/") || repPath.startsWith("\\"))
      repPath = repPath.substring(1);
    
    repPath = repPath.replace(File.separatorChar, '/');  // normalize separators
    Vector v = NCStringUtilities.SplitSeparatedString("/", repPath); // split by '/'

    String growPath =  getBaseDir();
    // Walks down one level per name and creates any missing node, with growPath as that node's
    // full path. Only the last name keeps the reported type; intermediate nodes created here get
    // type 0. For /w/src/A.java a missing src node gets path /w/src and type 0, and A.java gets
    // /w/src/A.java and the reported type.
    for (int i=0; i< v.size(); i++)
    {
      String s = (String)v.get(i);
      growPath +=  File.separator + s;
      node = (CVSNode)act.findItemNamed(s);
      if (node == null)
      {
        node = new CVSNode(type, growPath);
        if (i != v.size() -1) //  not the last level
          node.type = 0;
        act.addItem(node);
      }
      act = node;
    }
  }
  
  /**
   * Follows the same name path as addToRoot and removes only the last node from its parent. If any
   * level is missing it returns without changing the tree. Parent folders left empty stay in
   * place.
   */
  void remFromRoot(CVSNode root, String path)
  {
    CVSNode node, act = root;
    String repPath = path.substring(getBaseDir().length());
    if (repPath.startsWith("/") || repPath.startsWith("\\"))
      repPath = repPath.substring(1);
    
    repPath = repPath.replace(File.separatorChar, '/');  // normalize separators
    Vector v = NCStringUtilities.SplitSeparatedString("/", repPath); // split by '/'

    String growPath =  getBaseDir();
    for (int i=0; i< v.size(); i++)
    {
      String s = (String)v.get(i);
      growPath +=  File.separator + s;
      node = (CVSNode)act.findItemNamed(s);
      if (node == null)
        return;
      if (i == v.size() -1) //  last level
        act.remItem(node);
      act = node;
    }
  }
  
  /**
   * Strips every trailing separator, e.g. "/w//" becomes "/w". Null and empty values are left
   * alone, and a bare "/" becomes empty.
   */
  void normalizeBaseDir()
  {
    while (baseDir != null && baseDir.length() > 0 && baseDir.endsWith(File.separator))
      baseDir = baseDir.substring(0, baseDir.length()-1);
  }
  
  /**
   * Returns the last node on the path together with its parent as {parent, node}, or null if any
   * level along the way is missing.
   */
  CVSNode[] locateNode(CVSNode root, String path)
  {
    CVSNode node, act = root;
    String repPath = path.substring(getBaseDir().length());
    if (repPath.startsWith("/") || repPath.startsWith("\\"))
      repPath = repPath.substring(1);
    
    repPath = repPath.replace(File.separatorChar, '/');  // normalize separators
    Vector v = NCStringUtilities.SplitSeparatedString("/", repPath); // split by '/'

    String growPath =  getBaseDir();
    for (int i=0; i< v.size(); i++)
    {
      String s = (String)v.get(i);
      growPath +=  File.separator + s;
      node = (CVSNode)act.findItemNamed(s);
      if (node == null)
        return null;
      if (i == v.size() -1) //  last level
        return new CVSNode[]{act, node};
      act = node;
    }
    return null;
  }

  /**
   * Sets baseDir and the path field, then runs a full check-only status pass on a new thread. The
   * lock is released and the buttons re-validated in finally, even if the run throws.
   */
  public void initFromUpdate(final String baseDir)
  {
    this.baseDir = baseDir;
    normalizeBaseDir();
    pathTxt.setText(baseDir);
    (new Thread("CVS CHECKFORUPDATE") 
    {  
      public void run()   
      {
        try
        {
          CVSPlugin.CVSLocked = true;
          setEnabled(false);
          statusLabel.setText("checking status of " + baseDir + " ...");
          UpdateWrapper upw = new UpdateWrapper(null);
          runUpdate(upw, true);
          statusLabel.setText("Commit/Update " + baseDir);
        }
        finally
        {
          CVSPlugin.CVSLocked = false;
          validateBtnState();
        }
        
      }
    }).start();
  }
  
  /**
   * Only a modified file (NEEDS_COMMIT) gets the overwrite confirmation and a local backup before the
   * update. Other selections go straight to doMerge.
   */
  public void doUpdate(final String baseDir, Object[] files)
  {
     //
     //  Assume that if the local file has been picked for update
     //  it's version must be saved first.
     //
    int type = 1;
    // If the selected node's type cannot be read, the failure is only traced and type stays 1.
    try
    {
      type = ((CVSNode)tree.getSelectedItem()).getType();
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Tracer.This);
    }
    if (!((CVSNode)tree.getSelectedItem()).isDir() && type == CVSNode.NEEDS_COMMIT) 
    {
       //
       //  Last chance to abort overwrite
       //
      String res = Confirm.DoModal((Window)getTopLevelAncestor(), null, 
              "Overwrite local version ?", new String[]{"The current version is backed up locally."}, 
              new String[] {"Overwrite" , "Cancel"});
      if (!"Overwrite".equals(res))
        return;
      // Each file is renamed to a backup name. Starting from name~, the loop builds .#<previous>~
      // until the name is unused. For A.java it tries .#A.java~~ first, then .#.#A.java~~~, and so
      // on.
      for (int n =0; n< files.length; n++)
      {
        File tmp = new File(files[n].toString() + "~");
        while ((tmp = new File(tmp.getParent(), ".#" + tmp.getName() + "~")).exists());
        // One failed rename abandons the whole update. Files renamed earlier in the loop keep
        // their backup names.
        if (!VFile.RenameFile(files[n].toString(), tmp.getAbsolutePath()))
        {
          Confirm.ModalMsg((Window)getTopLevelAncestor(), "Renaming failed", new String[]
                { "File " + files[n], "could not be renamed (OS-Lock).",
                  "Please close all programs", "possibly locking this file.", "Action aborted."});
          return;
        }
      }
    }
    doMerge(baseDir, files);
  }

  /**
   * Updates the given files on a worker thread, logs the outcome through processUpdateResults and
   * prunes updated entries from the tree. The lock is held for the whole run and released in
   * finally.
   */
  public void doMerge(final String baseDir, final Object[] files)
  {
    (new Thread("MERGE") 
    {  
      public void run()   
      {
        try
        {
          CVSPlugin.CVSLocked = true;
          setEnabled(false);
          normalizeBaseDir();
          CVSCommit.this.baseDir = baseDir;
          statusLabel.setText("updating selected files");
          UpdateWrapper upw = new UpdateWrapper(null);
          addLogEntry("Update selected files - " + new Date());
          String err = upw.runUpdate(baseDir, files);
          setEnabled(true);
          addBtn.setEnabled(false);
          commitBtn.setEnabled(false);
          processUpdateResults(err, upw);
          validateBtnState();
          statusLabel.setText("Updated selected files");
          addLogEntry(" ");
        }
        finally
        {
          CVSPlugin.CVSLocked = false;
          validateBtnState();
        }
      }
    }).start();
  }
  

  
  /**
   * Same flow as doMerge, but passes true as the third argument to runUpdate. It uses the same
   * status and log texts as an update.
   */
  public void checkStatus(final String baseDir, final Object[] files)
  {
    (new Thread("CHECK STATUS") 
      {  
        public void run()   
        {
          try
          {
            CVSPlugin.CVSLocked = true;
            setEnabled(false);
            normalizeBaseDir();
            CVSCommit.this.baseDir = baseDir;
            statusLabel.setText("updating selected files");
            UpdateWrapper upw = new UpdateWrapper(null);
            addLogEntry("Update selected files - " + new Date());
            String err = upw.runUpdate(baseDir, files, true);
            setEnabled(true);
            addBtn.setEnabled(false);
            commitBtn.setEnabled(false);
            processUpdateResults(err, upw);
            validateBtnState();
            statusLabel.setText("Updated selected files");
            addLogEntry(" ");
          }
          finally
          {
            CVSPlugin.CVSLocked = false;
            validateBtnState();
          }
        }
      }).start();
  }


  /**
   * initializeTree adds the root as the only top-level item, so item 0 is that root.
   */
  public CVSNode getTreeRoot()
  {
    return (CVSNode)tree.at(0);
  }
  
  
  /**
   * Only the updated list prunes the tree; merged, conflict and unknown entries are logged and
   * their nodes kept. Each log line has a prefix ending in ") ", which updateLogList_mouseClicked
   * strips to recover the path.
   */
  public void processUpdateResults(String err, UpdateWrapper upw)
  {
    if (err == null)
    {
      Vector modif = upw.getModified();
      Vector conflict = upw.getConflicts();
      Vector unknown = upw.getUnknown();
      Vector update = upw.getUpdated();
      for (int n =0; n < modif.size(); n ++)
        addLogEntry("(merged)   " +modif.elementAt(n));
      for (int n =0; n < conflict.size(); n ++)
        addLogEntry("(CONFLICT) " +conflict.elementAt(n));
      for (int n =0; n < unknown.size(); n ++)
        addLogEntry("(unknown)  " +unknown.elementAt(n));
      for (int n =0; n < update.size(); n ++)
      {
        addLogEntry("(updated)  " +update.elementAt(n));
        remFromRoot(getTreeRoot(), (String)update.elementAt(n));
      }
    }
    else
      Confirm.ModalMsg("Unexpected Result:", err);
    tree.collapseAndExpandAllByIndentity(); 
  }

  public Image getImageForBuilder(String imageName, String packageAsPath)
  {
    return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
  }
  
  /**
   * With no selection, or while a command holds the lock, commit, update, add and diff are
   * disabled. For folders, update needs type 0; commit is barred for DEL_SERVER, NEW_SERVER_DIR
   * and UNKNOWN; add needs UNKNOWN or SCHEDULED_FOR_REM. Files use the same commit and add rules.
   * Their update is barred only for DEL_SERVER and UNKNOWN, overwrite needs CONFLICT or
   * NEEDS_COMMIT, and diff follows commit.
   */
  void validateBtnState()
  {
    CVSNode sel = (CVSNode)tree.getSelectedItem();
    if (sel == null || CVSPlugin.CVSLocked)
    {
      commitBtn.setEnabled(false);
      updateBtn.setEnabled(false);
      addBtn.setEnabled(false);
      diffItem.setEnabled(false);
    }
    else
    {
      if (sel.isDir())
      {
        commitBtn.setEnabled(sel.getType() != CVSNode.DEL_SERVER && 
                             sel.getType() != CVSNode.NEW_SERVER_DIR &&
                             sel.getType() != CVSNode.UNKNOWN
                             );
        updateBtn.setEnabled(sel.getType() == 0);
        addBtn.setEnabled(sel.getType() == CVSNode.UNKNOWN ||
                          sel.getType() == CVSNode.SCHEDULED_FOR_REM);
        diffItem.setEnabled(false);
        overWriteItem.setEnabled(false);
      }
      else
      {
        commitBtn.setEnabled(sel.getType() != CVSNode.DEL_SERVER && 
                             sel.getType() != CVSNode.NEW_SERVER_DIR &&
                             sel.getType() != CVSNode.UNKNOWN);

        updateBtn.setEnabled(sel.getType() != CVSNode.DEL_SERVER && 
                             sel.getType() != CVSNode.UNKNOWN);

        overWriteItem.setEnabled(sel.getType() == CVSNode.CONFLICT ||
                                 sel.getType() == CVSNode.NEEDS_COMMIT);
        
        addBtn.setEnabled(sel.getType() == CVSNode.UNKNOWN ||
                          sel.getType() == CVSNode.SCHEDULED_FOR_REM);
        diffItem.setEnabled(commitBtn.isEnabled());

      }
    }
    // The popup items copy the button states, so this must run after the buttons are set.
    commitItem.setEnabled(commitBtn.isEnabled());
    updateItem.setEnabled(updateBtn.isEnabled());
    addItem.setEnabled(addBtn.isEnabled());
  }
  

  /**
   * On double-click, strips everything up to the first ") " and opens the rest if it names an
   * existing file. For example, "(updated)  /w/A.java" gives /w/A.java. Lines without ") ", such
   * as the dated headers, are tried as they are.
   */
  public void updateLogList_mouseClicked(MouseEvent event) {
    int n = event.getClickCount();
    if (n == 2)
    {
      Object selFile = updateLogList.getSelectedValue();
      if (selFile != null)
      {
        String sel = "" + selFile;
        int i = sel.indexOf(") ");
        if (i >= 0)
          sel = sel.substring(i+2).trim();
        if (new File(sel).exists())
          if (!new File(sel).isDirectory())
            EditApp.App.openEditorOrShow(sel);
      }
    }    
  }

  public void updateBtn_actionPerformed(ActionEvent event)
  {
    doUpdate(baseDir, getUpdateSelection());
  }
  
  /**
   * Like getAddSelection and getCommitSelection, this returns a one-element array holding the
   * selected node's path, or null when nothing is selected.
   */
  public Object[] getUpdateSelection()
  {
    CVSNode sel = (CVSNode)tree.getSelectedItem();
    if (sel == null)
      return null;
    return new Object[]{ sel.getUpdateEntry() };
  }
  
  
  public Object[] getAddSelection()
  {
    CVSNode sel = (CVSNode)tree.getSelectedItem();
    if (sel == null)
      return null;
    return new Object[]{ sel.getUpdateEntry() };
  }

  public Object[] getCommitSelection()
  {
    CVSNode sel = (CVSNode)tree.getSelectedItem();
    if (sel == null)
      return null;
    return new Object[]{ sel.getUpdateEntry() };
  }
  
  public String getComment()
  {
    return CVSCommentDiag.GetComment();
  }
    
  /**
   * Committed paths are removed from the tree and logged as succeeded. Paths in the commit
   * wrapper's updated list are only logged as failed, and their nodes are kept.
   */
  void processCommitResult(CommitWrapper cw)
  {
    Vector modif = cw.getCommited();
    Vector update = cw.getUpdated();
    for (int n =0; n < modif.size(); n ++)
    {
      remFromRoot(getTreeRoot(), (String)modif.elementAt(n));
      addLogEntry("(succeed) " +modif.elementAt(n));
    }
    for (int n =0; n < update.size(); n ++)
      addLogEntry("(failed)  " +update.elementAt(n));
    
    tree.collapseAndExpandAll();
  }
  
  /**
   * Takes the lock before asking for the comment, so the tree popup stays off while the dialog is
   * open. A null comment or an empty selection returns early, and finally still releases the lock
   * and re-enables the panel.
   */
  void runCommit(final boolean force)
  {
  
    (new Thread("COMMIT") 
      {
        public void run() 
        {
          try
          {
            CVSPlugin.CVSLocked = true;
            String comment = getComment();
            if (comment == null)
              return;
            statusLabel.setText("Committing selected File(s) ...");
            setEnabled(false);
            CommitWrapper cw = new CommitWrapper(null);
            Object[] o = getCommitSelection();
            if (o == null || o.length <= 0)
              return; 
            
            addLogEntry("Commit selected files - " + new Date());
            
            // A non-null result is an error text. Otherwise getCommitSuccessful chooses between
            // the success messages and the abort notice, and in both cases processCommitResult
            // then updates the tree and the log.
            String res = cw.runCommit(baseDir, comment, o, force);
            if (res != null) 
            {
              Confirm.ModalMsg("Error During Commit", res);
              statusLabel.setText("Error during Commit, please check cvs output");
            }
            else 
            {
              
              if (cw.getCommitSuccessful())
              {
                String[] oo = new String[cw.getMsg().size()];
                for (int n=0; n< oo.length; n++)
                  oo[n] = cw.getMsg().elementAt(n).toString();
                if (oo.length>0)
                  Confirm.ModalMsg("Commit succesful", oo);
               statusLabel.setText("Commit successful");
              }
              else
              {
                Confirm.ModalMsg("Commit aborted",  new String[] {
                        "Commit aborted !",
                        "Please ensure your working copy is ",
                        "up to date [use 'update' to merge], ressolve the conflicts, ", 
                        "after that commit again. "});
                statusLabel.setText("Commit ABORTED, ressolve conflicts");
                addLogEntry("** ABORTED **");
              }
              
              processCommitResult(cw);
            }
          }
          finally
          {         
            CVSPlugin.CVSLocked = false;
            setEnabled(true);
            validateBtnState();
            addLogEntry(" ");
         }
        }
      }
    ).start();
  }

  public void commitBtn_actionPerformed(ActionEvent event)
  {
    runCommit(false);
  }

  public void tabbedPane_stateChanged(ChangeEvent event)
  {
    validateBtnState();   
  }

  /**
   * Takes baseDir from the path field and starts a full status pass over it.
   */
  public void syncBtn_actionPerformed(ActionEvent event)
  {
    baseDir = pathTxt.getText();
    normalizeBaseDir();
    initFromUpdate(baseDir);
  }

  /**
   * Adds the selected path in a job queued with JWidgetsUtil.AddJob. Adding a folder leads to a
   * fresh status pass afterwards, which rebuilds the tree. A file's node is instead retagged in
   * place with type 7, and its parent is collapsed and expanded so the node is redrawn.
   */
  public void addBtn_actionPerformed(ActionEvent event)
  {
    JWidgetsUtil.AddJob(new Runnable()
      {
        public void run() 
        {
          statusLabel.setText("Adding selected File(s) to repository");
          addLogEntry("Adding selected files - " + new Date());
          Object[] sel = getAddSelection();
          boolean allAreDirs = true;
          boolean runCheckStatus = false;
          Vector failures = new Vector();
          for (int n = 0; n < sel.length; n++)
          {
            AddWrapper addw = new AddWrapper(null);
            String msg = null;
            // A non-null message from runAdd means the add failed. That message is shown and
            // nothing is logged or retagged for the path.
            if ((msg = addw.runAdd("" + sel[n])) != null)
            {
              Confirm.ModalMsg("Add failed", msg);
            }
            else
              if ((new File("" + sel[n])).isDirectory())
              {
                addLogEntry("(added)     " + sel[n]);
                runCheckStatus = true;
              }
              else
              {
                allAreDirs = false;
                addLogEntry("(scheduled for add) " + sel[n] + " - commit to persist operation");
                CVSNode[] res = locateNode(getTreeRoot(), "" + sel[n]);
                if (res != null)
                {
                  res[1].type = 7;
                  tree.collapseNode(res[0]);
                  tree.expandNode(res[0]);
                  tree.repaint();
                }
              }
          }
          addLogEntry(" ");
          statusLabel.setText("Files scheduled for add");

          if (runCheckStatus)
            initFromUpdate(baseDir);
                  
          
        }
      });
  }
}
