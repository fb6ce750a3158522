/*
 * A panel described by "ibborder.jib" that lets the user pick one of five border types and a
 * target property, then applies the border to the IPropertyKnower stored by setPropertyNames. init
 * looks up its child components by name, fills the border list and binds jwBtn to actionApply.
 * setPropertyNames must run with a non-empty list before applying, since only then is source set.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.JChoice;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.Component;

import javax.swing.border.Border;

public class BorderCustomizer extends JIBPanel implements ICustomizer
{
	IPropertyKnower source;
	JChoice borderChoice;
	JChoice propChoice;
	NCPanel customPanel;
	NCButton jwBtn;

	public void init()
	{
		borderChoice = (JChoice) getComponent( "borderChoice" );
		propChoice = (JChoice) getComponent( "propChoice" );
		customPanel = (NCPanel) getComponent( "customPanel" );
		jwBtn = (NCButton) getComponent( "jwBtn" );
		
		borderChoice.removeAll();
		String[] borders = new String[] { 
			"RaisedBevelBorder", "LoweredBevelBorder", "EmptyBorder", 
			"LineBorder", "EtchedBorder" };
		for( int n = 0; n < borders.length; n++ )
		{
			borderChoice.addItem( borders[n] );
		}
		
		// actionApply is named here as a string, so renaming that method requires changing this
		// argument as well.
		jwBtn.addTarget( this, "actionApply" ); 
	}

	public String getJIBName()
	{
		return "ibborder.jib";
	}

	/**
	 * Converts the selected border name into a Border through the source's type mapper, then
	 * applies it to the selected property, passing the name as the stored string form.
	 */
	public Object actionApply( Object arg, Object sen )
	{
		Border b = (Border) source.getTypeMapper().extractFromString( (String)borderChoice.getSelectedItem(), 
		                         borderClass == null ? ( borderClass = classForName( "javax.swing.border.Border" ) ) : borderClass );
		source.applyProperty( (String)propChoice.getSelectedItem(), b, (String)borderChoice.getSelectedItem() );
		return null;
	}
	
	public void initIn( IClassCreator cc, Component p )
  {
  	super.init( cc );
  }
  
  public Class getTargetClass()
  {
  	return ( 
  	  borderClass == null ? ( borderClass = classForName( "javax.swing.border.Border" ) ) : borderClass );
  }
	
	public JChoice getChoice()
	{
		return propChoice;
	}
	
	/**
	 * A null or empty props array disables the panel and leaves source and the list unchanged.
	 * Otherwise the list is refilled, skipping null names, and the earlier selection is requested
	 * again. For example, "border" stays selected after props {"border", null, "viewportBorder"}.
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
		getChoice().removeAll();
		for( int n = 0; n < props.length; n++ )
		{
			if( props[n] != null )
			   getChoice().addItem( props[n] );
		}
		if( selection != null )
			getChoice().setSelectedItem( selection );
	}
	
	static Class borderClass;

	/**
	 * Resolved lazily and cached in borderClass; a missing class surfaces as NoClassDefFoundError.
	 */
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
