/*
 * A color chooser used as an ICustomizer. initIn builds its GUI, shows the property choice and
 * hides the ok and cancel buttons. setPropertyNames fills that choice and stores the target, and
 * apply sends a picked color to the selected property together with the type mapper's string form
 * of it.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.beans.NCColorChooser;

import java.awt.Color;
import java.awt.Component;

public class ColorCustomizer extends NCColorChooser implements ICustomizer
{
	IPropertyKnower source;

	public ColorCustomizer()
	{
	}
	
	public void initIn( IClassCreator cc, Component p )
  {
  	initGui();
  	choice.setVisible( true );
  	okBtn.setVisible( false );
  	cancelBtn.setVisible( false );
  }
  
	public void apply( Color c )
	{
		// Nothing happens while the chooser is not on screen. A null or empty selection falls back
		// to the "background" property, and source must already be set by setPropertyNames.
		if (!this.isShowing()) return;
		String csel = (String) getChoice().getSelectedItem();
		if( csel == null || csel.length() == 0 ) csel = "background";
		source.applyProperty( csel, c, source.getTypeMapper().createString( c ) );
	}
	
	public Class getTargetClass()
	{
		return colorClass == null ? ( colorClass = classForName( "java.awt.Color" ) ) : colorClass;
	}
	
	/**
	 * Works like BorderCustomizer.setPropertyNames, but clears the list with removeAllItems. A
	 * null or empty props array disables the chooser and keeps the previous source.
	 */
	public void setPropertyNames( String[] props, IPropertyKnower source )
	{
		if( props == null || props.length == 0 )
		{
			setEnabled( false );
			return;
		}
		setEnabled( true );
		this.source = source;
		String selection = (String) getChoice().getSelectedItem();
		getChoice().removeAllItems();
		for( int n = 0; n < props.length; n++ )
		{
			if( props[n] != null )
			   getChoice().addItem( props[n] );
		}
		if( selection != null )
			getChoice().setSelectedItem( selection );
	}
	
	static Class colorClass;

	static Class classForName( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
