package de.synevia.examplebeans.fontchooser;

import java.util.EventListener;

/**
 * EventListener that may be attached to NCFontChooserBean for informing about
 * changes in the font chooser.
 */
public interface NCFontChooserListener extends EventListener {

	/** 
	 * Fired if the font within an NCFontChooserBean changed.
	 */
	public abstract void fontChanged(NCFontChooserEvent event);

}
