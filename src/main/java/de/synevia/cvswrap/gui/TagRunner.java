/*
 * A background thread that runs one tag command for the panel's selected module and reports the
 * outcome in a modal message.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.cvswrap.commands.TagWrapper;

class TagRunner extends Thread
{
	private final String tagName;
	private final CVSTag owner;
	
	TagRunner( 	CVSTag owner, String tagName, String threadName ){
		super(threadName);
		this.owner = owner;
		this.tagName = tagName;
	}

	public void run(){
		owner.setEnabled(false);
		try {
			TagWrapper tw = new TagWrapper( owner.repos );
			String res = tw.runTag( 	owner.projectsCombo.getSelectedItem().toString(), 
										tagName,
										true,
										owner.branchChk.isSelected() );
			// A null result means success; any other string is shown as the error text.
			if ( res == null ){
				Confirm.ModalMsg( 	"CVS Tag Set",
									new String[] { "Tag set successfully." } );
			}
			else {
				Confirm.ModalMsg( 	"CVS Tag Error",
									new String[] { res } );
			}
		}
		finally {
			// Runs even when tagging throws, so the panel is re-enabled and its window hidden in
			// every case.
			owner.setEnabled(true);
			((java.awt.Window)owner.getTopLevelAncestor()).hide();
		}
	}
}
