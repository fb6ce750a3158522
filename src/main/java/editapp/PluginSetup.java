/*
 * Lets the user choose which plugins are loaded and in what order. The panel has two lists: all
 * available plugins, and the loaded ones. loadGlobalProperty reads a saved list of plugin names
 * into toLoad, moves the matching items into the loaded list and calls init on each of them.
 * storeGlobalProperty writes the loaded list back in its current order. Plugins are matched by the
 * name their getName returns, because each list item displays that name.
 */
package editapp;

import DalbeRen.JArray;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.TextAreaNoSBar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import alvatix.IJEPlugin;

import synevia.tools.PropWriter;

public class PluginSetup extends JIBPanel
{
   /**
    * Shared instance. init also assigns it, so any instance that gets initialised becomes the
    * shared one.
    */
   static PluginSetup This;
   JTextField txtFld;
   JListPanel loadedPanel,allPanel;
   JLabel awtLabel;
   TextAreaNoSBar txtArea;
   NCButton downBtn,upBtn,loadBtn,loadAllBtn,unloadBtn;

   public static PluginSetup This()
   {
      if (This==null)
      {
         This=new PluginSetup();
         This.init(EditApp.App);
      }
      return This;
   }
   //===========================================================================
   JArray toLoad=new JArray(2);
   //===========================================================================
   public void init()
   {
      This=this;
      setName("hidplugins");

      txtFld=(JTextField)getComponent("txtFld");
      loadedPanel=(JListPanel)getComponent("loadedPanel");
      allPanel=(JListPanel)getComponent("allPanel");
      awtLabel=(JLabel)getComponent("awtLabel");
      txtArea=(TextAreaNoSBar)getComponent("txtArea");

      upBtn=(NCButton)getComponent("upBtn");
      downBtn=(NCButton)getComponent("downBtn");
      loadBtn=(NCButton)getComponent("loadBtn");
      unloadBtn=(NCButton)getComponent("unloadBtn");
      loadAllBtn=(NCButton)getComponent("loadAllBtn");

      txtFld.setEditable(false);
      txtArea.setEditable(false);

      allPanel.clear();
      loadedPanel.clear();

      allPanel.listCanvas().doDrawLines=false;loadedPanel.listCanvas().doDrawLines=false;

      // Each plugin becomes a list item that displays its getName value, which is the string that
      // findString later matches against. A failing entry is printed and skipped, so the rest are
      // still listed.
      Vector v=EditApp.App.getPlugins();
      for (int n=0;n<v.size();n++)
      {
         try
         {
            IJEPlugin pin=(IJEPlugin)v.elementAt(n);
            allPanel.addItem(new ListItem(pin, 0)
            {
                public String getDisplayString()
                { return ((IJEPlugin)wrappedObject()).getName(); }
            });
         }
         catch(Exception e) { e.printStackTrace();}
      }
      loadedPanel.addTarget(this,"actionLoadList");
      allPanel.addTarget(this,"actionAllList");
      upBtn.addTarget(this,"actionUp");
      downBtn.addTarget(this,"actionDown");
      loadBtn.addTarget(this,"actionLoad");
      unloadBtn.addTarget(this,"actionUnload");
      loadAllBtn.addTarget(this,"actionLoadAll");

      // All buttons that act on a selection start disabled. The selection handlers enable them.
      upBtn.setEnabled(false);downBtn.setEnabled(false);loadBtn.setEnabled(false);
      unloadBtn.setEnabled(false);

      txtArea.setText("");txtFld.setText("");
      freeMem();
   }
   //===========================================================================
   public void loadGlobalProperty(PropWriter pw)
   {
      // Reads an int count followed by that many UTF names, which is the format
      // storeGlobalProperty writes. Names with no match in the all-plugins list are kept in toLoad
      // but not moved.
      DataInputStream dis=pw.getStream(this);
      try
      {
        int i=dis.readInt();
        toLoad=new JArray(i);
        for (int n=0;n<i;n++)
           toLoad.add(dis.readUTF());
        for (int n=0;n<toLoad.size();n++)
        {
           String s=(String)toLoad.at(n);
           int in=allPanel.findString(s);
           if (in>=0)
           {
              loadedPanel.addItem(allPanel.at(in));
              allPanel.remWithSelectionAt(in);
           }
        }

        // Plugins are initialised in the order of toLoad. Each init runs in its own try block, so
        // one failure does not stop the others.
        Vector v=getLoadedPlugins();
        for (int n=0;n<v.size();n++)
        {
           try { ((IJEPlugin)v.elementAt(n)).init(EditApp.App);}
           catch(Exception e) { e.printStackTrace();}
        }

      }
      catch(Exception e) { e.printStackTrace();}
   }
   //===========================================================================
   public void storeGlobalProperty(PropWriter pw)
   {
      DataOutputStream dos=pw.createStream(this);
      try
      {
         // Writes the count first, then one name per loaded item in list order, so that order is
         // restored on the next load.
         dos.writeInt(loadedPanel.listSize());
         for (int n=0;n<loadedPanel.listSize();n++)
            dos.writeUTF(((IJEPlugin)((ListItem)loadedPanel.at(n)).wrappedObject()).getName()); //name
      }
      catch(Exception e) { e.printStackTrace(); }
   }
   //===========================================================================
   public Vector getLoadedPlugins()
   {
      // Returns the wrapped plugins of the names in toLoad that appear in the loaded list, in
      // toLoad order.
      Vector v=new Vector(toLoad.size());
      for (int n=0;n<toLoad.size();n++)
      {
         int i=loadedPanel.findString((String)toLoad.at(n));
         if (i>=0) v.addElement(((ListItem)loadedPanel.at(i)).wrappedObject());
      }
      return v;
   }
   //===========================================================================
   public boolean isLoaded(IJEPlugin plugin) { return toLoad.find(plugin.getName())!=null;}
   //===========================================================================
   public Object actionLoadList(Object arg,Object sen)
   {
      // With a selection, the move and unload buttons are enabled and the plugin's description and
      // class name are shown. Without one, the buttons are disabled and both text fields are
      // cleared.
      Object o=loadedPanel.getSelectedObject();
      if (o==null)
      {
         upBtn.setEnabled(false);downBtn.setEnabled(false);unloadBtn.setEnabled(false);
         txtArea.setText("");txtFld.setText("");
      }
      else
      {
         upBtn.setEnabled(true);downBtn.setEnabled(true);unloadBtn.setEnabled(true);
         txtArea.setText(((IJEPlugin)o).getDescription());
         txtFld.setText(((IJEPlugin)o).getClass().getName());
      }
      return null;
   }
   //===========================================================================
   public Object actionAllList(Object arg,Object sen)
   {
      Object o=allPanel.getSelectedObject();
      if (o==null) loadBtn.setEnabled(false);
      else
      {
         // Load stays disabled when a plugin with the same name is already in the loaded list.
         loadBtn.setEnabled(loadedPanel.findString(((IJEPlugin)o).getName())<0);
         txtArea.setText(((IJEPlugin)o).getDescription());
         txtFld.setText(((IJEPlugin)o).getClass().getName());
      }
      return null;
   }
   //===========================================================================
   public Object actionUp(Object arg,Object sen)
   {
      loadedPanel.moveSelUp();
      return null;
   }
   //===========================================================================
   public Object actionDown(Object arg,Object sen)
   {
      loadedPanel.moveSelDown();
      return null;
   }
   //===========================================================================
   public Object actionLoad(Object arg,Object sen)
   {
      Object o=allPanel.getSelectedItem();
      if (o!=null)
      {
         loadedPanel.addItemRepainting((IListItem)o);
         allPanel.remWithSelectionAt(allPanel.getSelectionIndex());
      }
      // Runs the all-list handler again so the Load button and text fields match the selection
      // left after the move. actionUnload does the same.
      actionAllList(arg,sen);
      return null;
   }
   //===========================================================================
   public Object actionLoadAll(Object arg,Object sen)
   {
      // Adds every remaining item to the loaded list, starting from the last one, then empties the
      // all-plugins list with a single repaint.
      for (int n=allPanel.listSize()-1;n>=0;n--)
         loadedPanel.addItem(allPanel.at(n));
      loadedPanel.repaint();
      allPanel.clear();
      return null;
   }
   //===========================================================================
   public Object actionUnload(Object arg,Object sen)
   {
      Object o=loadedPanel.getSelectedItem();
      if (o!=null)
      {
         loadedPanel.removeItemRepainting((IListItem)o);
         allPanel.addItemRepainting((IListItem)o);
      }
      actionAllList(arg,sen);
      return null;
   }
   //===========================================================================
   void clearFields()
   {
      txtFld.setText("");txtArea.setText("");
   }
   //===========================================================================
   public String getJIBName() { return "GeneralPlugin.jib";}
   //===========================================================================

}
