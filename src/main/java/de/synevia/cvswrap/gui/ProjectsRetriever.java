/*
 * A background thread that loads the module list of one repository into a tag panel's combo box.
 */
package de.synevia.cvswrap.gui;

import de.synevia.cvswrap.commands.CheckoutWrapper;

class ProjectsRetriever extends Thread
{
	private final String repository;
	private final CVSTag owner;
	
	ProjectsRetriever( 	CVSTag owner, String repository, String threadName ){
		super(threadName);
		this.owner = owner;
		this.repository = repository;
	}

	public void run(){
		owner.reposLabel.setText( "[Repository "+repository+"]" );
		owner.projectsCombo.removeAllItems();
		owner.projectsCombo.setEnabled(false);
		owner.createBtn.setEnabled(false);
		CheckoutWrapper cw = new CheckoutWrapper( repository );
		// A null result leaves the combo empty. The panel is re-enabled either way, and the Create
		// button then depends only on the typed name.
		java.util.Vector v = cw.getProjects();
		if ( v != null ){
			for ( int n=0; n<v.size(); n++){
				owner.projectsCombo.addItem(v.elementAt(n));
			}
		}
		owner.setEnabled(true);
		owner.projectsCombo.setEnabled(true);
		owner.validateBtns();
	}
}
