/*
 * A panel that offers six build, run and debug events, each as a pre and past pair, in one list.
 * It fills a hidden choice with the tool names provided by the plugin registered as "ToolsPlugin".
 * init binds the widgets and must run before readDataToGui. The tools are kept in the tools field
 * in the same order as the choice entries.
 */
package editapp;

import DalbeRen.JArray;
import DalbeRen.JUnsafeTable;

import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.JChoice;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.Frame;

import plugins.ToolsPlugin;

public class PrePastRunPanel extends NCPanel
{
   JChoice awtChoice;
   JListPanel listPanel;
   NCCheckBox chkBox;
   NCButton cancelBtn,okBtn;

   JUnsafeTable eventToTool=new JUnsafeTable(13);
   JArray tools;

   /**
    * Each event is listed with its Pre entry directly before its Past entry.
    */
   public static String[] events=new String[]
      {
         "Pre Build","Past Build",
         "Pre Run","Past Run",
         "Pre Debug","Past Debug",
      };
   //===========================================================================
   public void init()
   {
      awtChoice=(JChoice)getComponent("awtChoice");
      awtChoice.setVisible(false);
      listPanel=(JListPanel)getComponent("listPanel");
      chkBox=(NCCheckBox)getComponent("chkBox");
      cancelBtn=(NCButton)getComponent("cancelBtn");
      okBtn=(NCButton)getComponent("okBtn");

      listPanel.addTarget(this,"actionListSelection");
   }
   //===========================================================================
   public void readDataToGui()
   {
      // Both the list and the choice are cleared first, so calling this again does not duplicate
      // entries.
      listPanel.clear();
      for (int n=0;n<events.length;n++)
         listPanel.addItem(new ListItem(events[n]));

      awtChoice.removeAll();

      // The plugin is looked up by name. If it is missing, a message is shown, the choice stays
      // empty and tools keeps its previous value.
      ToolsPlugin pin=(ToolsPlugin)EditApp.App.getPluginNamed("ToolsPlugin");
      if (pin!=null)
      {
         tools=pin.getToolsByString();
         for (int n=0;n<tools.size();n++)
            awtChoice.addItem(tools.at(n).toString());
      }
      else ConfirmDiag.Msg((Frame)getFrame(),"Missing plugin: ToolsPlugin");
      
   }
   //===========================================================================
   public void readDataFromGui()
   {
   }
   //===========================================================================
   public Object actionListSelection(Object arg,Object sen)
   {
      return null;
   }
   //===========================================================================
   public String getJIBName()
   {
      return "prepastrun.jib";
   }
   //===========================================================================

}
