package de.synevia.devchat;

import de.synevia.runtime.ApplicationHelper;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  Panel that shows and edits the properties of an <i>AJDevChatItem</i>.
 */

public class DevChatItemProps extends JPanel {

	javax.swing.JTabbedPane tabbedPane;
	javax.swing.JButton okBtn;

	javax.swing.JCheckBox isDir;
	javax.swing.JEditorPane text;
	javax.swing.JTextField subject;
	javax.swing.JCheckBox finish;
	javax.swing.JCheckBox done;
	de.synevia.beans.numberpanel.NumberPanel prio;
	javax.swing.JTextField duration;
	AJDevChatItem item;

	public DevChatItemProps(){
		super();
		
		initGui();

	}

	public void initGui(){
		new DevChatItemPropsGUI().createGui(this);
	}
	
	/**
	 * Fields are editable only when the item's owner equals the current user key. The done box is
	 * enabled for tasks whatever the owner.
	 */
	public void readItem(AJDevChatItem ajdci){
		item=ajdci;
		boolean enableItem=ajdci.getOwnerID().equals(AJDevChat.This().getUserKey());
	  text.setEditable(enableItem);
	  subject.setEditable(enableItem);
	  duration.setEnabled(enableItem);
  	finish.setEnabled(enableItem);
    prio.setEnabled(enableItem);
		text.setText(ajdci.getText());
		subject.setText(ajdci.getSubject());
		done.setSelected(ajdci.getDone());
		prio.setValue(ajdci.getPrio() );
		isDir.setSelected(ajdci.getIsDir());
		duration.setText(ajdci.getDuration());
		finish.setSelected(ajdci.isTask());
		
		// the folder flag may change only on items without children that are owned or are no task
		isDir.setEnabled(!ajdci.hasContent() && (enableItem ||!ajdci.isTask()) );
		done.setEnabled(ajdci.isTask());
		
	}
	
	/**
	 * The done box is enabled while the item is marked as a task.
	 */
	void checkDoneBtn() {
		done.setEnabled(finish.isSelected());
	}

	/**
	 * Does nothing until readItem has supplied an item.
	 */
	public void writeItem() {
		if(item != null){
			writeItem(item);
		}
	}
	
	public void writeItem(AJDevChatItem ajdci) {
		ajdci.setText(text.getText());
	  ajdci.setSubject(subject.getText());
	  ajdci.setDone(done.isSelected());
		ajdci.setPrio(prio.getValue() );
		ajdci.setIsDir(isDir.isSelected());
		ajdci.setDuration(duration.getText());
		// "0" is enough for isTask to treat the item as a task; "" clears it.
		ajdci.setFinish(finish.isSelected()?"0":"");
	}
	
	/**
	 * Finds images of given resource name in the images directory next to this class.
	 * Called reflectively by the generated GUI code.
	 */
	public java.awt.Image getImageForBuilder(String resourceName, String packageName) {
		// packageName is not used; the path is resolved relative to this class.
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + resourceName);
	}

	/**
	 * Always false before readItem; otherwise compares each stored field with its control.
	 */
	public boolean isModified(){
		if(item==null)return false;
		AJDevChatItem ajdci=item;
		return !ajdci.getText().equals(text.getText()) || 
	  !ajdci.getSubject().equals(subject.getText()) || 
	  ajdci.getDone()!=done.isSelected() ||
		ajdci.getPrio()!=prio.getValue() ||
		!ajdci.getDuration().equals(duration.getText()) ||
		!ajdci.getDuration().equals(duration.getText()) ||
		ajdci.getIsDir()!=isDir.isSelected() ||
		(ajdci.getFinish().length()>0)!=finish.isSelected()
		;
	}


/* forwards the OK action to the AJDevChat instance
 */	
	public void okBtn_actionPerformed(java.awt.event.ActionEvent e){
		AJDevChat.This().okBtn_actionPerformed(e);
	}


	
	
	/**
	 * Document listener for the item editor panel.
	 */
	static class DoneButtonUpdater implements DocumentListener {
		private final DevChatItemProps props;

		DoneButtonUpdater(DevChatItemProps devChatItemProps) {
			this.props = devChatItemProps;
		}

		/**
		 * Inserts and removals are ignored; only attribute changes call checkDoneBtn.
		 */
		public void insertUpdate(DocumentEvent e) {
		}

		public void removeUpdate(DocumentEvent e) {
		}

		public void changedUpdate(DocumentEvent e) {
			this.props.checkDoneBtn();
		}
	}
}
