/*
 * Presents a java.beans Customizer as an ICustomizer panel by forwarding setObject and the
 * listener registration calls to beanCustomizer. initIn and setPropertyNames do nothing. Each
 * forwarding method requires beanCustomizer to be non-null.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;

public class BeanCustomizerAdapter extends NCPanel implements ICustomizer, Customizer
{
	Customizer beanCustomizer;
	Class targetClass;
	
	public void initIn( IClassCreator cc, Component p )
  {
  }
  
  public Class getTargetClass()
  {
  	return targetClass;
  }
	
	public void setPropertyNames( String[] props, IPropertyKnower source )
	{
		// ignored
	}
	
	public void setObject( Object bean )
	{
		beanCustomizer.setObject( bean );
	}
	
	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		beanCustomizer.addPropertyChangeListener( listener );
	}
	
	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		beanCustomizer.removePropertyChangeListener( listener );
	}
}
