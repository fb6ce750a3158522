/*
 * Shows a Swing panel holding a tree of chat items under four fixed roots (users, personal,
 * public, trash), with a property editor below the list, and keeps the tree in step with peers
 * over a broadcaster network. Local edits bump an item's version and go out as UPDATEITEM,
 * DELITEMS, FULLDELITEMS or MOVE. Incoming commands reach dataReceived and userReceived and are
 * applied through updateItem, delItem and move, where the higher version wins and a map of deleted
 * ids and versions stops deleted items from coming back. The tree is persisted as serialized items
 * in parent-before-child order, so replaying them in order can always attach each item to an
 * already present parent. Nearly all methods synchronize on the panel, and the panel is reached
 * through This().
 */
package de.synevia.devchat;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.IListPanelDragDelegate;
import de.synevia.anyj.jwidgets.IntValue;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.application.services.NCCustomPopupGetter;
import de.synevia.communication.INCCommunicationCallback;
import de.synevia.communication.INCCommunicationCalls;
import de.synevia.communication.NCBroadcaster;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

import synevia.tools.PropWriter;

//****************************************************************************************************
// AJDevChat
//****************************************************************************************************
public class AJDevChat extends NCPanel implements INCCommunicationCallback, IListPanelDragDelegate {
	
	//---------------------------------------------------------------------------------------------
	
	static AJDevChat This;
	
	/**
	 * Creates the panel on first use and wires it to a broadcaster that calls back into it. The
	 * constructor also stores itself in This, so a panel built directly with new is returned here
	 * without a network until setNetwork is called.
	 */
	public static AJDevChat This() {
		if (This==null) {
			This = new AJDevChat();
			NCBroadcaster ncbCaster = new NCBroadcaster(This);
			This.setNetwork(ncbCaster);
		}
		
		return This;
	}
	
	//---------------------------------------------------------------------------------------------
	
	
	//---------------------------------------------------------------------------------------------
	//------------------------------------------- Members -----------------------------------------
	//---------------------------------------------------------------------------------------------
	public static String[] mypop = new String[]{"Add Task", "-", "Tasks"};
	javax.swing.JButton stopBtn;
	javax.swing.JButton runBtn;
	javax.swing.JButton refreshBtn;
	DevChatItemProps itemProps;
	javax.swing.JSplitPane split;
	NCTreeBean listPanel;
	NCUserRegistry ncuRegistry = new NCUserRegistry();
	INCCommunicationCalls network;
	static String User = "AnyJ User" ;
	static String Personal = "Personal";
	static String Public = "Public";
	AJDevChatItem users;
	AJDevChatItem personal;
	AJDevChatItem pub;
	AJDevChatItem trash;
	/**
	 * Maps an item id, as a decimal string, to the version string at which it was deleted;
	 * updateItem refuses copies at or below that version, storeGlobalProperty trims and saves it,
	 * and GUCKU answers replay it as DELITEMS.
	 */
	HashMap deletedItems = new HashMap(500);
	/**
	 * Item that was selected before the current selection change, so actionListSel can write
	 * pending edits back into it before loading the new one.
	 */
	ListItem lastSel;
	//---------------------------------------------------------------------------------------------
	
	
	//---------------------------------------------------------------------------------------------
	//------------------------------------------- Constructor -------------------------------------
	//---------------------------------------------------------------------------------------------
	public AJDevChat() {
		// Registers this panel as the shared instance before anything else, so This() returns it
		// even when it is built directly.
		This = this;
		// split, listPanel, itemProps and the buttons are used below but never assigned in this
		// class, so this GUI builder call has to come first.
		initGUI();
		
		// The four roots get fixed ids 1 to 4 and owner "SYSTEM_ID"; isBuiltInItem recognizes them
		// by identity, not by id.
		users = new AJDevChatItem(
			1,
			User ,"","", "", 
			1, "SYSTEM_ID");
			
		personal = new AJDevChatItem(
			2, 
			Personal, "","", "", 
			1, "SYSTEM_ID");
			
		pub = new AJDevChatItem(
			3,
			Public ,"","", "", 
			1, "SYSTEM_ID");

		trash = new AJDevChatItem(
			4,
			"Trash" ,"","", "", 
			1, "SYSTEM_ID");
			
		// Marking roots as directories makes newBtn add new items directly under them and makes
		// move insert a dropped item as their first child.
		pub.setRead(true);
		personal.setRead(true);
		users.setRead(true);
		trash.setRead(true);
		pub.setIsDir(true);
		personal.setIsDir(true);
		users.setIsDir(true);
		trash.setIsDir(true);
		
		//---------------------------
		EditApp.AdjustSplitPane(split);
		split.setTopComponent(listPanel);
		split.setBottomComponent(itemProps);
		// Starting divider position only; loadGlobalProperty later resets it so the property panel
		// gets its preferred height.
		split.setDividerLocation(200);
		
		//---------------------------
		listPanel.addItem(getUsers());
		listPanel.addItem(getPersonal());
		listPanel.addItem(getPublic());
		listPanel.addItem(trash);

		//---------------------------
		listPanel.binder().addTarget(this,"actionListSel");
		listPanel.binderIconClick().addTarget(this,"actionIconClick");
		listPanel.setPopUpGetter(new NCCustomPopupGetter(EditApp.ServReg, mypop));
		
		//---------------------------
		KeyAdapter enterOkAdapter = new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode()== KeyEvent.VK_ENTER){
					okBtn_actionPerformed(null);
					listPanel.requestFocus();
					ke.consume();
				}
			}
			//--------------------------
			
		};
		//--------------------------
		
		itemProps.subject.addKeyListener(enterOkAdapter);
		itemProps.isDir.addKeyListener(enterOkAdapter);
		itemProps.finish.addKeyListener(enterOkAdapter);
		itemProps.duration.addKeyListener(enterOkAdapter);
		itemProps.done.addKeyListener(enterOkAdapter);
		itemProps.tabbedPane.addKeyListener(enterOkAdapter);
		
		// In the multi-line text area a plain Enter still adds a line, and only Ctrl+Enter
		// commits.
		itemProps.text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode()== KeyEvent.VK_ENTER){
					if (ke.isControlDown()){
						okBtn_actionPerformed(null);
						listPanel.requestFocus();
						ke.consume();
					}
				}
			}
			//--------------------------
			
		});
		
		listPanel.setDragEnabled(true);
		listPanel.setDragDelegate(this);
		// A weight of 1 gives all extra height to the top component, the list.
		split.setResizeWeight(1);
		// Shift+Enter turns the current item into a directory, commits it and adds a child inside
		// it, because newBtn adds into a selected directory. Ctrl+Enter commits, adds a new item
		// and ticks finish on it; that tick is saved only at the next commit. A plain Enter just
		// adds an item, and Delete removes the selected one.
		listPanel.addKeyListener(new KeyAdapter() {
			//--------------------------
			public void keyPressed(KeyEvent ev) {
				if (ev.getKeyCode()==KeyEvent.VK_ENTER) {
					ev.consume();
					if (ev.isShiftDown()) {
						itemProps.isDir.setSelected(true);
						okBtn_actionPerformed(null);
						newBtn_actionPerformed(null);
					}
					else {
					
						if (ev.isControlDown()) {
						okBtn_actionPerformed(null);
						newBtn_actionPerformed(null);
						itemProps.finish.setSelected(true);
						}
						else {
							newBtn_actionPerformed(null);
						}
					}
				} else
				if (ev.getKeyCode()==KeyEvent.VK_DELETE) {
					delBtn_actionPerformed(null);
				}
			}
			//--------------------------
		});

	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	//------------------------------------------- Methods -----------------------------------------
	//---------------------------------------------------------------------------------------------
	public synchronized ListItem getUsers() {
		return users;
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized ListItem getPersonal() {
		return personal;
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized ListItem getPublic() {
		return pub;
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void initGUI() {
		new AJDevChatGUI().createGui(this);
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized String getUserKey() {
		try {
			return System.getProperty("user.name");
		} catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
		return "LocalUser";
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public  synchronized boolean canDrag(IListItem it) {
		return (!isBuiltInItem((ListItem) it)) && (it instanceof AJDevChatItem);
	}	
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized boolean canDrop(IListItem target, IListItem dragged) {
		int tarIdx = listPanel.getList().indexOf(target);
		if (listPanel.findParentObject(tarIdx,dragged.getDepth()+1)==dragged) return false;
		if (target == users) {
			return false;
		}
		return true;
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void move(IListItem target, IListItem dragged) {
		IListItem ilItem = listPanel.getSelectedItem();
		if (target instanceof AJUserItem) {
			try {
				AJUserItem aju = (AJUserItem) target;
				network.sendSingle(aju.getUserData().getHost(), aju.getUserData().getPort(), "ASSIGN", ((AJDevChatItem) dragged).getSerializedString(findParentFor(((AJDevChatItem) dragged).getId()).getId()));
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
		else move(target,dragged,true);
		listPanel.setSelectedItem(ilItem);		
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	public void sendToUserInstances(NCUserData user, String command, String data) {
		sendToUserInstances(user.getName(),null,command,data);
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public void sendToUserInstances(String name, String host, String command, String data) {
		List list = ncuRegistry.findUsersForKeys(name,host);
		for (int i=0; i<list.size(); i++) {
			NCUserData ncud = (NCUserData) list.get(i);
			try {
				network.sendSingle(ncud.getHost(), ncud.getPort(), command, data);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public void sendMessage(AJUserItem target, String msg) {
		if (target == null) {
			try {
				network.sendMulti("MESSAGE", " [to all] " + AJDevChatItem.qt(msg));
				EditFrame.Status().addMessage(" [to all] <i>" + AJDevChatItem.qt(msg) +"</i>", false);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		} else {
			try {
				sendToUserInstances(target.getUserData(), "MESSAGE", " " + AJDevChatItem.qt(msg));
				EditFrame.Status().addMessage(" <i>" + AJDevChatItem.qt(msg) +"</i>", false);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
	}
	//---------------------------------------------------------------------------------------------
	

	//---------------------------------------------------------------------------------------------
	public synchronized void move(IListItem target, IListItem dragged, boolean send) {
		if (target == dragged) return;
		
		//----------------------------------
		((AJDevChatItem)dragged).incVersionRec(1);
		listPanel.collapseNode(dragged);
		//----------------------------------
		int draggedID = ((AJDevChatItem)dragged).getId();
		int targetID = ((AJDevChatItem)target).getId();
		//----------------------------------
		
		//----------------------------------
		AJDevChatItem par = findParentFor(draggedID);
		AJDevChatItem draggedRoot = findRoot(par.getId());
		if (draggedRoot==null) {
			draggedRoot = (AJDevChatItem) listPanel.findParentObject(par,1);
		}
		//----------------------------------
		
		//--- deletion of item --------------------------
		AJDevChatItem temp = (AJDevChatItem) dragged;
		if (draggedRoot == trash) {
			delItem(draggedID,temp.getVersion(), true, true);
		} else {
			delItem(draggedID,temp.getVersion(), false, true);
		}
		//--------------------------------------------
		
		//---- insertion of item -------------------------
		AJDevChatItem newPar = (AJDevChatItem) target;
		if (!((AJDevChatItem)target).getIsDir()) {
			newPar = findParentFor(targetID);
			for (int i = 0; i<newPar.contents().length; i++) {
				AJDevChatItem ajdcItem = (AJDevChatItem)newPar.contents()[i];
				if (ajdcItem.getId()==targetID) {
					newPar.insertItemBefore(i,temp);
					break;
				}
			}
		} else {
			((ListItem)target).insertItemBefore(0,temp);
		}
		//--------------------------------------------
		
		AJDevChatItem targetRoot = findRoot(newPar.getId());
		if (targetRoot==null) {
			targetRoot = (AJDevChatItem) listPanel.findParentObject(newPar,1);
		}
		
		// The root pair decides what peers hear. Leaving trash, or going personal to public,
		// resends the item and its subtree as UPDATEITEM. Entering trash sends FULLDELITEMS.
		// Public to personal takes ownership and resends. Moves inside one root, and failed
		// detection, leave send true and end in a MOVE.
		if (send) {
			//--------------------------------------------------------
			// now let's check where the item comes from and where it goes
			if (targetRoot!=trash && draggedRoot == trash) {
				// Remove item from trash => create it as normal
				temp.setOwnerIDRecursive(getUserKey());
				try {
				network.sendMulti("UPDATEITEM", temp.getSerializedString(newPar.getId()));
				} catch (Exception ex) {
					ex.printStackTrace(Tracer.This);
				}
				sendSubTree(temp);
				send = false;
			}
			else
			if (targetRoot==trash && draggedRoot != trash) {
				// move to trash
				((AJDevChatItem)dragged).setOwnerIDRecursive("Trash");
				// Records the id and version in deletedItems and broadcasts FULLDELITEMS, so peers
				// drop their copies without moving them into their own trash.
				sendDelItem(draggedID,((AJDevChatItem)dragged).getVersion(), true);
				send = false;
			} else
			if (draggedRoot == personal && targetRoot == pub) {
				Tracer.This.println("PERS => PUB");
				
				try {
				network.sendMulti("UPDATEITEM", temp.getSerializedString(newPar.getId()));
				} catch (Exception ex) {
					ex.printStackTrace(Tracer.This);
				}
				sendSubTree(temp);
				send = false;
			}
			else 
			if (draggedRoot == pub && targetRoot == pub) {
				Tracer.This.println("PUB => PUB");
			}
			else
			if (draggedRoot == pub && targetRoot == personal) {
				Tracer.This.println("PUB => PERS");
				// Along with incVersionRec above, this gives the moved item itself one more
				// version step than its children.
				temp.setOwnerIDRecursive(getUserKey());
				temp.incVersion();
				try {
				network.sendMulti("UPDATEITEM", temp.getSerializedString(newPar.getId()));
				} catch (Exception ex) {
					ex.printStackTrace(Tracer.This);
				}
				sendSubTree(temp);
				send = false;
			}
			else
			if (draggedRoot == personal && targetRoot == personal) {
				Tracer.This.println("PERS => PERS");
			}
			else
			{
				Tracer.This.println("FAILED ROOT DETECTION");
			}
		}
		// MOVE carries only the ids "target|dragged"; each receiver looks both up in its own tree.
		if (send) {
			try {
				sendMove(targetID,draggedID);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
		listPanel.collapseAndExpandAllByIndentity();
	}	
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	public synchronized boolean isNetworkOnline() {
		// Online means the broadcaster is both initialized and running; the casts need network to
		// be an NCBroadcaster.
		return (((NCBroadcaster)network).isInitialized() && ((NCBroadcaster)network).isRunning());
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void setNetwork(INCCommunicationCalls inccCalls) {
		network = inccCalls;
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public void initNetwork() throws Exception {
		((NCBroadcaster)network).init();
		network.pingUsers();
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized AJDevChatItem findParentFor(int id) {
		AJDevChatItem ajdcItem = findParentForInternal(personal,id);
		if (ajdcItem==null) {
			ajdcItem = findParentForInternal(pub,id);
		}
		if (ajdcItem==null) {
			ajdcItem = findParentForInternal(trash,id);
		}
		return ajdcItem;
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	public synchronized AJDevChatItem findParentForInternal(AJDevChatItem act, int id) {
		IListItem[] ili = act.contents();
		for (int i = 0; ili!=null && i<ili.length; i++) {
			if (ili[i]==null) continue;
			if (((AJDevChatItem)ili[i]).getId() == id) {
				return act;
			}
			AJDevChatItem res = findParentForInternal((AJDevChatItem)ili[i], id);
			if (res != null) return res;
		}
		return null;
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	public synchronized AJDevChatItem findItemWithID(int id) {
		return findItemWithID(id, null);
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	public synchronized AJDevChatItem findRoot(int itemID) {
		AJDevChatItem[] res = new AJDevChatItem[]{null};
		findItemWithID(itemID, res);
		return res[0];
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized AJDevChatItem findItemWithID(int id, AJDevChatItem[] rootNode) {
		AJDevChatItem ajdcItem = findItemWithIDInternal(personal,id);
		if (ajdcItem==null) {
			ajdcItem = findItemWithIDInternal(pub,id);
			if (ajdcItem!=null) {
				if (rootNode!=null) rootNode[0] = pub;
			} else {
				ajdcItem = findItemWithIDInternal(trash,id);
				if (ajdcItem!=null) {
					if (rootNode!=null) rootNode[0] = trash;
				}
			}
		} else {
			if (rootNode!=null) rootNode[0] = personal;
		}
		return ajdcItem;
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized AJDevChatItem findItemWithIDInternal(AJDevChatItem act, int id) {
		if (act.getId() == id) return act;
		IListItem[] ili = act.contents();
		for (int i = 0; ili!=null && i<ili.length; i++) {
			if (ili[i]==null) continue;
			AJDevChatItem res = findItemWithIDInternal((AJDevChatItem)ili[i], id);
			if (res != null) return res;
		}
		return null;
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void sendSubTree(AJDevChatItem act) {
		IListItem[] ili = act.contents();
		for (int i = 0; ili!=null && i<ili.length; i++) {
			if (ili[i]==null) continue;
			try {
				network.sendMulti("UPDATEITEM", ((AJDevChatItem)ili[i]).getSerializedString(act.getId()));
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
		for (int i = 0; ili!=null && i<ili.length; i++) {
			if (ili[i]==null) continue;
			sendSubTree((AJDevChatItem)ili[i]);
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void sendCurrentTree(String sender, String senderHost, int senderPort) {
		sendCurrentTreeInternal(personal, sender, senderHost, senderPort);
		sendCurrentTreeInternal(pub, sender, senderHost, senderPort);
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void sendCurrentTreeInternal(AJDevChatItem act, String sender, String senderHost, int senderPort) {
		IListItem[] ili = act.contents();
		for (int i = 0; ili!=null && i<ili.length; i++) {
			if (ili[i]==null) continue;
			try {
				network.sendSingle(senderHost,senderPort, "UPDATEITEM", ((AJDevChatItem)ili[i]).getSerializedString(act.getId()));
				
				// Waits 0 to 49 ms after each item, since (int)(50*random) is below 50.
				Thread.sleep((int)(50*Math.random()));
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
		for (int i = 0; ili!=null && i<ili.length; i++) {
			if (ili[i]==null) continue;
			sendCurrentTreeInternal((AJDevChatItem)ili[i],sender, senderHost, senderPort);
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void storeGlobalProperty(PropWriter pWriter) throws IOException {
		DataOutputStream out = pWriter.createStream("DevChat");
		saveCurrentTree(out);
		out.writeBoolean(isNetworkOnline());
		//--------------------------------
		ObjectOutputStream oos = new ObjectOutputStream(out);
		// Drops ten entries per pass while more than 200 remain, in HashMap iteration order; for
		// example, 215 entries become 205, then 195.
		while (deletedItems.size()>200) {
			Iterator it = deletedItems.keySet().iterator();
			for (int i=0; i<10; i++) {
				it.next();
				it.remove();
			}	
		}
		oos.writeObject(deletedItems);
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void loadGlobalProperty(PropWriter pw) throws IOException {
		DataInputStream in = pw.getStream("DevChat");
		try {
			loadCurrentTree(in);
			boolean online = in.readBoolean();
			ObjectInputStream ois = new ObjectInputStream(in);
			deletedItems = (HashMap) ois.readObject();
			
			split.setDividerLocation(getHeight() - itemProps.getPreferredSize().height);
			
			if (online) {
				JWidgetsUtil.AddLongRunningJob(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						runBtn_actionPerformed(null);
					}
				});
			}
			
		} catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void saveCurrentTree(DataOutputStream out) throws IOException {
		HashSet read = new HashSet();
		saveCurrentTreeInternal(personal, out, read);
		saveCurrentTreeInternal(pub, out, read);
		out.writeUTF("END");
		
		out.writeInt(read.size());
		for (Iterator it = read.iterator(); it.hasNext();) {
			Integer key = (Integer) it.next();
			out.writeInt(key.intValue());
		}
		
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void saveCurrentTreeInternal(AJDevChatItem act, DataOutputStream out, HashSet idRead) {
		IListItem[] ili = act.contents();
		for (int i = 0; ili!=null && i<ili.length; i++) {
			if (ili[i]==null) continue;
			try {
				if (((AJDevChatItem)ili[i]).getRead()) {
					idRead.add(new Integer(((AJDevChatItem)ili[i]).getId()));	
				}
				out.writeUTF(((AJDevChatItem)ili[i]).getSerializedString(act.getId()));
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
		for (int i = 0; ili!=null && i<ili.length; i++) {
			if (ili[i]==null) continue;
			saveCurrentTreeInternal((AJDevChatItem)ili[i],out, idRead);
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void loadCurrentTree(DataInputStream in) throws Exception {
		try {
			String s = null;
			Vector vector = new Vector(97);
			while (!"END".equals(s=in.readUTF())) {
				vector.add(s);
			}
			int siz = in.readInt();
			HashSet hSet = new HashSet(siz);
			for (int i=0; i<siz; i++) {
				int id = in.readInt();
				hSet.add(new Integer(id));
			}
			
			for (int i=0; i<vector.size(); i++) {
				updateItem((String) vector.get(i), hSet, false, null, -1);
			} 
		} catch (EOFException ex) {
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void userReceived(final String command,final String sender, final String senderHost, final int senderPort) {
		new Thread("USER RECEIVED") {
			//------------
			
			public void run() {
				synchronized(AJDevChat.this) {
					Tracer.This.println("USER RECEIVED:"+sender+":"+senderHost+":"+senderPort+" "+command);
					NCUserData data = new NCUserData(sender,senderHost, senderPort);
					data = ncuRegistry.updateUser(data);
					// the network never hands a copy its own calls, so a user of the same name is
					// another copy (on this or another machine) and is listed too
					AJUserItem ui = new AJUserItem(data);
					// The display string is treated as a '/'-separated path under the users root;
					// see addToRoot.
					addToRoot(users,(""+ui.getDisplayString() ),ui);
					listPanel.collapseAndExpandAllByIndentity();
				}					
				// A second, separate lock, so other synchronized calls may run between listing the
				// user and answering it.
				if (command.equals("GUCKU")) synchronized(AJDevChat.this) {
					sendCurrentTree( sender,  senderHost,  senderPort);
					for (Iterator it = deletedItems.keySet().iterator(); it.hasNext();) {
						String key = (String) it.next();
						String ver = (String) deletedItems.get(key);
						try {
							network.sendSingle(senderHost, senderPort, "DELITEMS", key +"|"+ver);
						} catch (Exception ex) {
							ex.printStackTrace(Tracer.This);
						}
					}
				}
			}
			//------------
			
		}.start();
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void dataReceived(String command, String sender, String senderHost, int senderPort, String data) {
		// Handles one command per call; every branch works through the same tree helpers used for
		// local actions.
		IListItem item = listPanel.getSelectedItem(); // Save selection. Adding item will destroy what is selected
		Tracer.This.println("DATA RECEIVED:"+sender+":"+senderHost+":"+senderPort);
		Tracer.This.println("      command:"+command);
		Tracer.This.println("             :"+data);
		
		if (command.equals("UPDATEITEM")) {
			updateItem(data, null, true, senderHost, senderPort);
		} else 
		if (command.equals("DELITEMS")) {
			delItems(data,false);
		} else
		if (command.equals("FULLDELITEMS")) {
			delItems(data,true);
		} else
		if (command.equals("MOVE")) {
			// data is "target|dragged". When only the dragged item exists here, it is removed
			// completely, since there is no local target to move it to.
			Vector v = NCStringUtilities.SplitSeparatedString("|", data);
			int idtarget = Integer.parseInt((String)v.get(0));
			int iddragged = Integer.parseInt((String)v.get(1));
			AJDevChatItem target = findItemWithID(idtarget);
			AJDevChatItem dragged = findItemWithID(iddragged);
			if (target!=null && dragged!=null)  {
				move(target, dragged,false);
			} else 
			if (target == null && dragged!=null) {
				delItem(iddragged,dragged.getVersion(), true, true);
			}
		} else 
		if (command.equals("MESSAGE")) {
			EditFrame.Status().addMessage("<b>["+sender+"]</b>"+ AJDevChatItem.uq(data) );
		} else
		if (command.equals("ASSIGN")) {
			AJDevChatItem temp = new AJDevChatItem("");
			temp.updateFromSerializedString(data);
			String folderTit = "sent by "+sender;
			AJDevChatItem newPar = personal.findItemWithSubject(folderTit);
			AJDevChatItem dragged = findItemWithID(temp.getId());
			if (newPar==null) {
				newPar = new AJDevChatItem(folderTit);
				newPar.setIsDir(true);
				newPar.setOwnerID(getUserKey());
				newPar.id = createID();
				personal.insertItemBefore(0,newPar);
				sendToUserInstances(getUserKey(), null, "UPDATEITEM", newPar.getSerializedString(personal.getId()));
				sendSubTree(newPar);
			}
			EditFrame.Status().addMessage("<b>[AnyJ]</b> an item was sent by "+sender);
			if (dragged!=null) {
				move(newPar,dragged,true);
			} else {
				try {
					network.sendSingle(senderHost,senderPort,"REASSIGN", ""+temp.getId()+"|"+getUserKey()+"|"+newPar.getId());
				} catch (Exception ex) {
					ex.printStackTrace(Tracer.This);
				}
			}
		} else
		if (command.equals("REASSIGN")) {
			Vector v = NCStringUtilities.SplitSeparatedString("|", data);
			int id = Integer.parseInt(v.get(0).toString());
			String user = v.get(1).toString();
			int newParentID = Integer.parseInt(v.get(2).toString());
			AJDevChatItem ajdci = findItemWithID(id);
			delItem(id,ajdci.getVersion(),true,true);
			sendDelItem(id,ajdci.getVersion(), true);
			ajdci.incVersionRec(1);
			ajdci.setOwnerIDRecursive(user);
			try {
				sendToUserInstances(sender,null, "UPDATEITEM", ajdci.getSerializedString(newParentID));
				sendSubTree(ajdci);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
		listPanel.setSelectedItem(item); // restore selection
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void sendMove(int target, int idsource) throws Exception {
		network.sendMulti("MOVE",""+target+"|"+idsource);
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	synchronized void delItems(String data, boolean full) {
		Vector v = NCStringUtilities.SplitSeparatedString("|", data);
		for (int i=0; i<v.size(); i+=2) {
			delItem(Integer.parseInt((String)v.get(i)),Integer.parseInt((String)v.get(i+1)), false, full);
		}
		listPanel.collapseAndExpandAllByIndentity();	
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	synchronized void delItem(int id, int version, boolean paint, boolean full) {
		AJDevChatItem ajdci = findItemWithID(id);
		if (ajdci!=null && ajdci.getVersion()<=version) {
			AJDevChatItem parent = findParentFor(id);
			if (parent!=null) {
				parent.remItem(ajdci);
				if (!full) {
					ajdci.setOwnerIDRecursive("Trash");
					trash.addItem(ajdci);
				}
				if (paint) {
					listPanel.collapseAndExpandAllByIndentity();
				}
			}
			
		}
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	synchronized void updateItem(String data, HashSet read, boolean paint, String hostip, int hostport) {
		AJDevChatItem temp = new AJDevChatItem("");
		int parId = temp.updateFromSerializedString(data);
		Tracer.This.println("RECEIVE UPDATE:"+temp.getSubject());

		// check delete list to prevent duplicate adding to already deleted items
		if (deletedItems.containsKey(""+temp.getId())) {
			// With "42" mapped to "5", an incoming version 5 is refused and the delete is
			// broadcast again; version 6 goes on as a normal update.
			int ver = Integer.parseInt((String)deletedItems.get(""+temp.getId()));
			if (ver>=temp.getVersion()) {
				sendDelItem(temp.getId(), temp.getVersion(),false);
				return;
			}
		}
		
		AJDevChatItem act = findItemWithID(temp.getId());
		if (act!=null) {
			if (act.getVersion()< temp.getVersion()) {
				// version revision of existing item
				act.updateFromSerializedString(data);
				AJDevChatItem parItem = findParentFor(act.getId());
				if (parItem!=null && parItem.getId()!=parId) {
					Tracer.This.println("DETECT MOVE DURING UPDATE");
					// A new parent in public, or in personal with this user as owner, is replayed
					// as a local move with send false; otherwise the local copy is removed
					// completely.
					AJDevChatItem[] remoteRoot = new AJDevChatItem[]{null};
					AJDevChatItem remotePar = findItemWithID(parId, remoteRoot);
					if (remotePar!=null && remoteRoot[0]==pub) {
						move(remotePar,act, false);
					} else 
					if (remoteRoot[0]==personal && (act.getOwnerID().equals(getUserKey()))) {
						// new item is personal and belongs to current user => move
						move(remotePar,act, false);
					}
					else {
						// new item is personal => Remove local item
						delItem(act.getId(), act.getVersion(), true, true);
					}
				} else {
					if (paint) listPanel.repaint();
				}
				// Reloads the editor when it shows this item, so remote edits appear at once.
				if (listPanel.getSelectedItem() == act) {
					itemProps.readItem(act);
				}
			} else if (act.getVersion()> temp.getVersion()) {
				AJDevChatItem par = findParentFor(act.getId());
				if (par!=null && hostip!=null) {
					try {
						network.sendSingle(hostip, hostport, "UPDATEITEM", act.getSerializedString(par.getId()));
					} catch (Exception ex) {
						ex.printStackTrace(Tracer.This);
					}
				}
			}
		} else {
			AJDevChatItem[] rootNode = new AJDevChatItem[] {null};
			AJDevChatItem par = findItemWithID(parId,rootNode);
			// Items under personal are accepted only when their owner is this user, so other
			// users' personal items are never shown; public and trash parents take anything.
			if (par!=null && ( 
				(rootNode[0]!=personal) || 
				(temp.getOwnerID().equals(getUserKey())))) 
			{
				par.addItem(temp);
				// Read ids are passed in only during loading, to restore the read flag.
				if (read!=null && read.contains(new Integer(temp.getId()))) {
					temp.setRead(true);
				}
				if (paint) {
					listPanel.expandNode(par);
					listPanel.collapseAndExpandAllByIndentity();
				}
			} else {
				if (rootNode[0]==null) {
					Tracer.This.println("NO PARENT FOUND:"+temp.getDisplayString());
				} else {
					Tracer.This.println("PERSONAL UPDATE:"+temp.getDisplayString());
				}

			}	
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized String reqAckReceived(String command, String sender, String senderHost, int senderPort, String data, String ackId) {
		Tracer.This.println("REQACK:"+command);
		return "OK";
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	synchronized void addToRoot(ListItem root, String path, ListItem toAdd) {
		ListItem act = root;
		Vector v = NCStringUtilities.SplitSeparatedString("/", path);
		String growPath = "";
		for (int i = 0; i<v.size(); i++) {
			String s = (String)v.get(i);
			growPath +=File.separator+s;
			ListItem node = (ListItem)act.findItemNamed(s);
			if (node==null) {
				if (i!=v.size()-1) {
					node = new ListItem(s);
					act.addItem(node);
				} else  {
					if (toAdd!=null) {
						act.addItem(toAdd);
					}
				}
			}
			act = node;
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------	
	public synchronized Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void itemChanged(AJDevChatItem item) {
		item.incVersion();
		listPanel.getList().indexOf(item);
		AJDevChatItem ajdcItem = findParentFor(item.getId());
		if (ajdcItem==null) return;
		try {
			network.sendMulti("UPDATEITEM", item.getSerializedString(ajdcItem.getId()));
		} catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public void stopBtn_actionPerformed(ActionEvent event_p) {
		try {
			network.stopNetwork();
		} catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
		runBtn.setVisible(!AJDevChat.This().isNetworkOnline());
		stopBtn.setVisible(AJDevChat.This().isNetworkOnline());
		refreshBtn.setEnabled(stopBtn.isVisible());
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public void refreshBtn_actionPerformed(ActionEvent event_p) {
		users.contents(new IListItem[0]);
		try {
			network.pingUsers();
		} catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void runBtn_actionPerformed(ActionEvent event_p) {
		try {
			AJDevChat.This().initNetwork();
			runBtn.setVisible(!AJDevChat.This().isNetworkOnline());
			stopBtn.setVisible(AJDevChat.This().isNetworkOnline());
			refreshBtn.setEnabled(stopBtn.isVisible());
		} catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
			Confirm.MsgException(ex);
		}
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	public synchronized Object actionIconClick(Object arg_p,Object sen_p) {
		int sel = ((IntValue)arg_p).intValue();
		if (sel>=0 && sel<listPanel.listSize() && listPanel.at(sel) instanceof AJDevChatItem) {
			AJDevChatItem it = (AJDevChatItem) listPanel.at(sel);
			if (it.isTask()) {
				it.setDone(!it.getDone());
				if (listPanel.getSelectedItem()==it) {
					itemProps.done.setSelected(it.getDone());
				}
				itemChanged(it);
				listPanel.repaintStartingAt( sel,1);
			}
		}
		return null;
	}
	
	//---------------------------------------------------------------------------------------------
	public synchronized Object actionListSel(Object arg_p,Object sen_p) {
		if (lastSel instanceof AJDevChatItem && !isBuiltInItem(lastSel)) {
			if (itemProps.isModified()) {
				itemProps.writeItem();
				listPanel.collapseAndExpandAllByIndentity();
				itemChanged(itemProps.item);
			}
		}
		ListItem lItem = (ListItem) listPanel.getSelectedItem();
		if (lItem instanceof AJDevChatItem) ((AJDevChatItem)lItem).setRead(true); 
		if (lItem instanceof AJDevChatItem && !isBuiltInItem(lItem)) {
			AJDevChatItem ajdcItem = (AJDevChatItem) lItem;
			itemProps.readItem(ajdcItem);
			Tracer.This.println("ID:"+ajdcItem.getId());
		}
		lastSel = lItem;
		return null;
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	synchronized boolean isBuiltInItem(IListItem lItem) {
		return (lItem==users || lItem==personal || lItem==pub || lItem==trash);
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void cancelBtn_actionPerformed(java.awt.event.ActionEvent event_p) {
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void okBtn_actionPerformed(java.awt.event.ActionEvent event_p) {
		AJDevChatItem ajdcItem = itemProps.item;
		if (ajdcItem==null) return;
		itemProps.writeItem(ajdcItem);
		itemChanged(ajdcItem);
		listPanel.collapseAndExpandAllByIndentity();
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	public synchronized void delBtn_actionPerformed(java.awt.event.ActionEvent event_p) {
		ListItem lItem = (ListItem) listPanel.getSelectedItem();
		if (lItem instanceof AJDevChatItem && !isBuiltInItem(lItem)) {
			delItem(((AJDevChatItem)lItem).getId(),((AJDevChatItem)lItem).getVersion(), true, false);
			sendDelItem(((AJDevChatItem)lItem).getId(),((AJDevChatItem)lItem).getVersion(), false);
		}	
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	synchronized void sendDelItem(int id, int ver, boolean fullDel) {
		deletedItems.put(""+id,""+ver);
		if (fullDel) {
			try {
				network.sendMulti("FULLDELITEMS",""+id+"|"+ver);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		} else {
			try {
				network.sendMulti("DELITEMS",""+id+"|"+ver);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
	}
	//---------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------------
	synchronized int createID() {
		return (int) (Integer.MAX_VALUE*Math.random());
	}
	//---------------------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------------------
	public synchronized void newBtn_actionPerformed(java.awt.event.ActionEvent event_p) {
		ListItem lItem = (ListItem) listPanel.getSelectedItem();
		if ( lItem instanceof AJDevChatItem ) {
			AJDevChatItem ajdcItem = (AJDevChatItem) lItem;
			AJDevChatItem newItem = new AJDevChatItem(createID(),"New Item","","",  "", 1,getUserKey());
			if (!ajdcItem.getIsDir()) {
				ajdcItem = findParentFor(ajdcItem.getId());
			}
			ajdcItem.addItem(newItem);
			listPanel.collapseAndExpandAllByIndentity();
			listPanel.expandNode(ajdcItem);
			listPanel.setSelectedItem(newItem);
			listPanel.binder().notifyTargets( listPanel.getSelectionIndex());
			itemProps.tabbedPane.setSelectedIndex(0);
			itemProps.subject.requestFocus();
			itemProps.subject.selectAll();
			okBtn_actionPerformed(null);
		}
	}
	//---------------------------------------------------------------------------------------------
	
	
	//---------------------------------------------------------------------------------------------
	//------------------------------------------ Test ---------------------------------------------
	//---------------------------------------------------------------------------------------------
	public static void main(String[] args_p) throws Exception {
		try {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// the list's popup menu is built from the program's service registry
			EditApp.ServReg = new editapp.ServiceRegistry();
			AJDevChatServices.RegisterServices();
			JFrame jframe = new JFrame();
			jframe.getContentPane().add(This());
			jframe.setBounds(10,10,400,600);
			jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			jframe.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//---------------------------------------------------------------------------------------------

	
}
//****************************************************************************************************
