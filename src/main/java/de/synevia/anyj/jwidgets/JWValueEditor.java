package de.synevia.anyj.jwidgets;

import java.awt.Component;

/** an editor for one cell of a JTableCanvas, handed out by JTableModel.requestEditAt */
public interface JWValueEditor
	{
	/** the component shown over the cell */
	public Component getRepresentation();
	/** called once the representation has been placed */
	public void initAfterShowing();
	/** apply the edited value */
	public void stopEditing();
	}
