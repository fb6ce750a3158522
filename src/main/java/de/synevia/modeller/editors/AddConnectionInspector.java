/*
 * Creates an association between two fixed entities, with its shape and end defaults read from the
 * property node given to initialize, which must run before the button is pressed.
 */
package de.synevia.modeller.editors;

import de.synevia.modeller.ModelWithPropsPanel;
import de.synevia.modeller.ModellerAssociation;
import de.synevia.modeller.ModellerEntity;
import de.synevia.modeller.ModellerPanel;
import de.synevia.util.xml.Node;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
* Implements an editor that creates a connection between two
* entities when clicked.
*/
public class AddConnectionInspector
extends AddEntityEditor
{
	ModellerEntity enLeft;
	ModellerEntity enRight;
	/**
	 * Set by initialize; this field hides the one that setMeta assigns in BasicPropertyEditor.
	 */
	Node meta; 

	public AddConnectionInspector(ModellerEntity enLeft, ModellerEntity enRight)
	{
		this.enLeft=enLeft;
		this.enRight=enRight;
	}

	public void initialize(Node root)
	{ 
		meta = root;
		addBtn.setLabel("New " +  root.getField("name","unnamed"));
	}

	public void addBtn_actionPerformed(ActionEvent e)
	{
		final ModellerPanel mp = ((ModelWithPropsPanel) getContext()).getModeller();
		// Missing fields default to shape UNDEFINED and to left for both ends.
		final ModellerAssociation ass = new ModellerAssociation(enLeft,enRight,meta.getField("shape","UNDEFINED"),
		                                                        meta.getField("defaultLeft","left"),
		                                                        meta.getField("defaultRight","left"));
		ass.setMeta(meta);
		// Deselecting first leaves the new association as the only selected item.
		mp.deselect();
		mp.getAssocs().addAssoc(ass);
		ass.setSelected(true);
		mp.repaint();
		// The notification is queued on the Swing event thread, so it runs only after this handler
		// returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mp.binder().notifyTargets(ass);
			}
		});
	}
}
