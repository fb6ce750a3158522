/*
 * Registers six context services with the editor's service registry, each pairing a canProcess
 * guard on the clicked node and its sender with a doProcess that acts on the AJDevChat.This()
 * instance. Messages go to a user item or the users folder; the three add services share the
 * isAddNode guard and differ only in which property box they tick after the new-item action;
 * delete and expand-all complete the set. Every service is shown in the list view and hidden from
 * the editor.
 */
package de.synevia.devchat;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.ListItem;

import editapp.EditApp;

import alvatix.JEBasicService;

public class AJDevChatServices {
  
  public static void RegisterServices(){
  	
  	JEBasicService ser=
    new JEBasicService("Tasks","Send Message",1){
      public boolean canProcess(Object node, Object sender){
        return node instanceof AJUserItem || node==AJDevChat.This().users;
      }
      public void doProcess(Object node,Object sender){
        // A null answer from the text dialog aborts without sending.
        String msg=Confirm.GetText(EditApp.App.getMainWindow(),null,"Send Message",new String[0]);
        if(msg == null) return;
        // On the users folder the message is sent with null in place of a single user.
        if(node==AJDevChat.This().users){
          AJDevChat.This().sendMessage(null,msg);
        }else{
          AJDevChat.This().sendMessage((AJUserItem)node,msg);
        }
      }
      public boolean getShowInList(){return true;}
      public boolean getShowInEditor(){return false;}
    };
    EditApp.ServReg.addService(ser);
    
  	ser=
    new JEBasicService("Add Task","Add Message",80){
      public boolean canProcess(Object node, Object sender){
        return isAddNode(node,sender);
      }
      public void doProcess(Object node,Object sender){
        AJDevChat.This().newBtn_actionPerformed(null);
      }
      public boolean getShowInList(){return true;}
      public boolean getShowInEditor(){return false;}
    };
    EditApp.ServReg.addService(ser);
    
  	ser=
    new JEBasicService("Add Task","Add Folder",40){
      public boolean canProcess(Object node, Object sender){
        return isAddNode(node,sender);
      }
      public void doProcess(Object node,Object sender){
        // The folder box is ticked after the new-item action has run, on the form held in
        // itemProps.
        AJDevChat.This().newBtn_actionPerformed(null);
        AJDevChat.This().itemProps.isDir.setSelected(true);
      }
      public boolean getShowInList(){return true;}
      public boolean getShowInEditor(){return false;}
    };
    EditApp.ServReg.addService(ser);
    
    ser=
    new JEBasicService("Add Task","Add Task",50){
      public boolean canProcess(Object node, Object sender){
        return isAddNode(node,sender);
      }
      public void doProcess(Object node,Object sender){
        AJDevChat.This().newBtn_actionPerformed(null);
        AJDevChat.This().itemProps.finish.setSelected(true);
      }
      public boolean getShowInList(){return true;}
      public boolean getShowInEditor(){return false;}
    };
    EditApp.ServReg.addService(ser);
    
  	// Built-in items and items owned by "Trash" are refused; doProcess passes no node, leaving the
  	// choice of item to delBtn_actionPerformed.
  	ser= new JEBasicService("Tasks","Delete Item",3){
      public boolean canProcess(Object node, Object sender){
        return 
        	node instanceof AJDevChatItem && 
        	!AJDevChat.This().isBuiltInItem((AJDevChatItem)node) &&
        	!(((AJDevChatItem)node).getOwnerID().equals("Trash"))
        ;
      }
      public void doProcess(Object node,Object sender){
        AJDevChat.This().delBtn_actionPerformed(null);
      }
      public boolean getShowInList(){return true;}
      public boolean getShowInEditor(){return false;}
    };
  	
  	EditApp.ServReg.addService(ser);
  	
  	ser= new JEBasicService("Tasks","Expand All",2){
      public boolean canProcess(Object node, Object sender){
        // The guard ensures both casts in doProcess hold and skips nodes without children.
        return node instanceof ListItem && sender instanceof JListPanel && ((IListItem)node).hasContent();
      }
      public void doProcess(Object node,Object sender){
        ((JListPanel)sender).expandAll((ListItem)node);
      }
      public boolean getShowInList(){return true;}
      public boolean getShowInEditor(){return false;}
    };
    EditApp.ServReg.addService(ser);
       
    
	}
  /**
   * True only for chat items other than the users and trash folders that are not owned by "Trash".
   */
  static  boolean isAddNode(Object node, Object sender){
        return 
        	node instanceof AJDevChatItem &&
        	node != AJDevChat.This().users &&
        	!(((AJDevChatItem)node).getOwnerID().equals("Trash")) &&
        	node != AJDevChat.This().trash;
      }  
}
