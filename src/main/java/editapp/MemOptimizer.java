/*
 * Shows which source packages no registered file imports, lets the user pick some of them, and
 * removes them from the source index. This(boolean) creates one shared panel in a centred frame.
 * reInit, run each time the window is shown, fills the left list with unused packages. actionRem
 * and actionBack move entries between that list and the removal list. actionApply saves the index
 * warn size and passes the chosen packages to removeAllPackageEntries, which rebuilds the index
 * without them, drops their files from FileRegistry and hides the window. init must run before any
 * other member, because all of them use the widget fields it binds.
 */
package editapp;

import DalbeRen.JArray;
import DalbeRen.JOrderedCollection;
import DalbeRen.JSet;
import DalbeRen.JSortedArray;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.JIBFrame;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JWNumberPanel;
import de.synevia.anyj.jwidgets.JWPercentBar;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class MemOptimizer extends JIBPanel
{
   /**
    * Shared instance, created on the first call to This(boolean) and reused afterwards, so the
    * window and its lists are built only once.
    */
   static MemOptimizer This;

   JTextField classDirTxt;
   NCButton helpBtn,backBtn,remBtn,applyBtn,cancelBtn,showAllBtn,remAllBtn;
   JListPanel listPanel,remPanel;
   JLabel title1Label,unUsedLabel;
   JWPercentBar percentBar;
   JWNumberPanel numPanel;

   /**
    * Builds the frame only when no instance exists yet, and refreshes and shows it only when show
    * is true. Passing false just returns the instance, creating it if needed.
    */
   static MemOptimizer This(boolean show)
   {
      if (This == null)
      {
         JIBFrame frame = new JIBFrame(This = new MemOptimizer());
         EditApp.App.addFrame(frame);
         frame.setTitle("MemOptimizer");
         frame.pack();
         This.init(EditApp.App);

         // Centres a 450 by 500 window on the screen. For a 1920 by 1080 screen at 0,0 this gives
         // x = (1920-450)/2 = 735 and y = (1080-500)/2 = 290.
         Rectangle screen = JWidgetsUtil.GetScreenBounds();
         Dimension fd = new Dimension(450,500);
         frame.setBounds(screen.x+(screen.width-fd.width)/2,screen.y+(screen.height-fd.height)/2,fd.width,fd.height);
      }
      if (show)
      {
         // Refreshing before showing means the lists match the current registry each time the
         // window opens, not the state from an earlier opening.
         This.reInit();
         This.getFrame().show();
      }
      return This;
   }
   //===========================================================================
   public void init()
   {
      classDirTxt=(JTextField)getComponent("classDirTxt");
      helpBtn=(NCButton)getComponent("helpBtn");
      backBtn=(NCButton)getComponent("backBtn");
      showAllBtn=(NCButton)getComponent("showAllBtn");
      remBtn=(NCButton)getComponent("remBtn");
      applyBtn=(NCButton)getComponent("applyBtn");
      cancelBtn=(NCButton)getComponent("cancelBtn");
      remAllBtn=(NCButton)getComponent("remAllBtn");

      listPanel=(JListPanel)getComponent("listPanel");
      remPanel=(JListPanel)getComponent("remPanel");
      title1Label=(JLabel)getComponent("title1Label");
      unUsedLabel=(JLabel)getComponent("unUsedLabel");
      numPanel=(JWNumberPanel)getComponent("numPanel");
      percentBar=(JWPercentBar)getComponent("percentBar");

      percentBar.hide();
      // The number panel takes a range of 0 to 100000 and starts at the current
      // EditApp.IndexWarnSize, which actionApply writes back.
      numPanel.setRange(0,100000,2000);
      numPanel.setInt(EditApp.IndexWarnSize);

      remPanel.addTarget(this,"actionRemListSel");
      listPanel.addTarget(this,"actionListSel");

      applyBtn.addTarget(this,"actionApply");
      cancelBtn.addTarget(this,"actionCancel");
      backBtn.addTarget(this,"actionBack");
      remBtn.addTarget(this,"actionRem");
      showAllBtn.addTarget(this,"actionShowAll");
      remAllBtn.addTarget(this,"actionRemAll");

      // These two buttons are connected above but hidden, so this window does not offer their
      // actions.
      showAllBtn.hide();
      remAllBtn.hide();
   }
   //===========================================================================
   public void reInit()
   {
      // Each package in the vector is wrapped in a ListItem in place, because the list panel works
      // with list items. The removal list is cleared, so choices from an earlier opening are
      // dropped.
      title1Label.setText("index size "+SourceBase.This().index().size());
      Vector v=determineUnusedPackages();
      for (int n=0;n<v.size();n++)
         v.setElementAt(new ListItem(v.elementAt(n)),n);
      listPanel.setList(v,0.0,0);
      unUsedLabel.setText("Unused Packages");
      remPanel.clear();
   }
   //===========================================================================
   Vector determineUnusedPackages()
   {
      cursorWait();
      try
      {
         JSet packs=FileRegistry.This.getKnownPackages().asSet();
         JSet imports=new JSet(20);
         Enumeration en=FileRegistry.This.enumerate();
         while (en.hasMoreElements())
         {
            FileEntry fe=(FileEntry)en.nextElement();
            // These are prefix tests, so packages such as javax or com.x are skipped too. Their
            // imports therefore never count as uses.
            if (fe.packageName().startsWith("java") || fe.packageName().startsWith("com")) continue;
            imports.addAll(fe.imports());
         }
         packs.minus(imports);
         Vector v=packs.asVector();
         new JArray(v).sort();
         return v;
      }
      finally
      {
         cursorDefault();
      }
   }
   //===========================================================================
   void removeAllPackageEntries(JSet packs)
   {
      percentBar.show();
      JSortedArray index=SourceBase.This().index();
      JOrderedCollection base=index.getBase();
      JArray newBase=new JArray(base.size());
      percentBar.setMaxVal(base.size());
      if (packs.size()>0)
      {
         for (int n=0;n<base.size();n++)
         {
            IndexEntry ie=(IndexEntry)base.at(n);
            // The progress bar is updated only every 200 entries (n = 0, 200, 400, ...) instead of
            // on every entry.
            if ((n%200)==0) percentBar.setVal(n);
            if (!packs.contains(ie.realPackage())) newBase.add(ie);
            else FileRegistry.This.remove(ie.fileString());
         }
         // The new base is installed first. The filtered index is then reset, and only then is the
         // index rebuilt.
         index.setBase(newBase);
         SourceBase.This().filteredIndex=null;
         SourceBase.This().rebuildIndex();
      }
      // The window is hidden whether or not anything was removed.
      actionCancel(null,null);
   }
   //===========================================================================
   public Object actionRemListSel(Object arg,Object sen)
   {
      // The Back button is enabled only while an item is selected in the removal list.
      IListItem o=remPanel.getSelectedItem();
      if (o==null)
         backBtn.setEnabled(false);
      else
         backBtn.setEnabled(true);
      return null;
   }
   //===========================================================================
   public Object actionShowAll(Object arg,Object sen)
   {
      unUsedLabel.setText("Known Packages");
      Vector packs=FileRegistry.This.getKnownPackages().asVector();
      new JArray(packs).sort();
      for (int n=0;n<packs.size();n++)
         packs.setElementAt(new ListItem(packs.elementAt(n)),n);
      listPanel.setList(packs,0.0,0);
      return null;
   }
   //===========================================================================
   public Object actionListSel(Object arg,Object sen)
   {
      // Remove and Remove-all are enabled only while an item is selected in the left list.
      IListItem o=listPanel.getSelectedItem();
      if (o==null)
      {
         remBtn.setEnabled(false);
         remAllBtn.setEnabled(false);
      }
      else
      {
         remBtn.setEnabled(true);
         remAllBtn.setEnabled(true);
      }
      return null;
   }
   //===========================================================================
   public Object actionApply(Object arg,Object sen)
   {
      cursorWait();
      // The warn size is stored before the try block, so it is kept even if the removal throws.
      EditApp.IndexWarnSize=numPanel.getInt();
      try
      {
         // Vector.clone makes a shallow copy. The wrapped objects can then be written into the
         // copy without changing the vector that the removal panel still displays.
         Vector v=(Vector)remPanel.getList().clone();
         for (int n=0;n<v.size();n++)
            v.setElementAt(((ListItem)v.elementAt(n)).wrappedObject(),n);
         removeAllPackageEntries(JSet.FromVector(v));
         return null;
      }
      finally
      {
              cursorDefault();
      }
   }
   //===========================================================================
   public Object actionCancel(Object arg,Object sen)
   {
      getFrame().hide();
      return null;
   }
   //===========================================================================
   public Object actionBack(Object arg,Object sen)
   {
      // Moves the selected item from the removal list back to the left list. If nothing is
      // selected, it disables the button instead.
      IListItem o=remPanel.getSelectedItem();
      if (o==null)
         backBtn.setEnabled(false);
      else
      {
         listPanel.addItemRepainting(o);
         remPanel.removeItemRepainting(o);
      }
      return null;
   }
   //===========================================================================
   public Object actionRem(Object arg,Object sen)
   {
      // Moves the selected item from the left list to the removal list. If nothing is selected, it
      // disables the button instead.
      IListItem o=listPanel.getSelectedItem();
      if (o==null)
         remBtn.setEnabled(false);
      else
      {
         remPanel.addItemRepainting(o);
         listPanel.removeItemRepainting(o);
      }
      return null;
   }
   //===========================================================================
   public Object actionRemAll(Object arg,Object sen)
   {
      return null;
   }
   //===========================================================================
   public String getJIBName() { return "MemOpt.jib";}
   //===========================================================================

   
}
