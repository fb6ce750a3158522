/*
 * Builds the note editor's widgets into a BMEditNote: two buttons, two labels, a subject field, a
 * gradient title and an RTF editor inside a scroll pane. Each widget is stored in the target's
 * fields, placed through a ScalingLayout, and the button clicks are routed to the target's handler
 * methods. Icons come from getImage, which calls the target's getImageForBuilder by reflection.
 * Any exception during building is printed, and the panel is left with whatever was added before
 * it.
 */
package plugins.bookmarks;

import de.synevia.runtime.ScalingLayout;
import de.synevia.swingx.NCGradientLabel;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class BMEditNoteGUI implements Serializable
{
	public void createGui( BMEditNote target )
	{
		try
		{
			JButton    cancelBtn         =  new javax.swing.JButton();
			cancelBtn.setMargin( new Insets( 1, 1, 1, 1 ) );
			JButton    okBtn         =  new javax.swing.JButton();
			okBtn.setMargin( new Insets( 1, 1, 1, 1 ) );
			JLabel     label1    =  new javax.swing.JLabel();
			JLabel     label2    =  new javax.swing.JLabel();
			JTextField subjectTxt    =  new javax.swing.JTextField();
			// Loads the gradient label class by name through this class's own class loader.
			NCGradientLabel     ncGradientLabel1    =  (NCGradientLabel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.swingx.NCGradientLabel");
			JEditorPane  editorPane   =  new JEditorPane( "text/rtf", "" );
			// wraps the editor; the scroll pane is added below via editorPane.getParent().getParent()
			new JScrollPane( editorPane );


			// In each putProps call below, the first four numbers stay within 232 by 232 and the
			// last four within 1333 by 956. For example, okBtn spans x 164 to 228 in the first
			// group and 1264 to 1328 in the second, while subjectTxt keeps x 64 but widens from
			// 164 to 1260.
			target.setLayout( new ScalingLayout( 232, 232, 1333, 956 ) );

			// The fields must be set before the listeners at the end are attached, because those
			// listeners reach the buttons through target.cancelBtn and target.okBtn.
			target.cancelBtn           = cancelBtn;
			target.okBtn           = okBtn;
			target.subjectTxt       = subjectTxt;
			target.txtTxt           = editorPane;

			target.add(cancelBtn);
			((ScalingLayout)target.getLayout()).putProps( cancelBtn, 96d, 200d, 64d, 27d, 1196d, 924d, 64d, 27d );
			target.add(okBtn);
			((ScalingLayout)target.getLayout()).putProps( okBtn, 164d, 200d, 64d, 27d, 1264d, 924d, 64d, 27d );
			target.add(label1);
			((ScalingLayout)target.getLayout()).putProps( label1, 4d, 4d, 20d, 24d, 4d, 4d, 20d, 24d );
			target.add(label2);
			((ScalingLayout)target.getLayout()).putProps( label2, 8d, 36d, 56d, 20d, 8d, 36d, 56d, 20d );
			target.add(subjectTxt);
			((ScalingLayout)target.getLayout()).putProps( subjectTxt, 64d, 36d, 164d, 20d, 64d, 36d, 1260d, 20d );
			target.add(ncGradientLabel1);
			((ScalingLayout)target.getLayout()).putProps( ncGradientLabel1, 0d, 0d, 232d, 20d, 0d, 0d, 1332d, 20d );
			// The editor's parent is the JViewport, and the viewport's parent is the JScrollPane.
			target.add( editorPane.getParent().getParent() );
			((ScalingLayout)target.getLayout()).putProps( editorPane.getParent().getParent(), 4d, 60d, 224d, 136d, 4d, 60d, 1320d, 856d );

			cancelBtn.setLabel( "Cancel" );
			okBtn.setLabel( "Ok" );
			label1.setText( "" );
			// The image comes through getImage, so it is BMEditNote's images/note.gif, resolved
			// relative to that class.
			label1.setIcon( new ImageIcon( getImage(target, "note.gif" ) ) );
			label2.setText( "Subject:" );
			ncGradientLabel1.setText( "         Edit Note" );
			ncGradientLabel1.setFont(Font.decode("SansSerif-bold-12"));

			target.cancelBtn.addActionListener(new java.awt.event.ActionListener(){
						public void actionPerformed(java.awt.event.ActionEvent evt){
							target.cancelBtn_actionPerformed(evt);
						}
					});

			target.okBtn.addActionListener(new java.awt.event.ActionListener(){
						public void actionPerformed(java.awt.event.ActionEvent evt){
							target.okBtn_actionPerformed(evt);
						}
					});
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * These are the parameter types used to look up getImageForBuilder(String, String).
	 * stringClass has no initializer of its own, so the value cached here is not reset later
	 * during static initialization.
	 */
	static Class[] imageGetterArgs = new Class[] { 
		BMEditNoteGUI.stringClass == null ? ( BMEditNoteGUI.stringClass = classForName( "java.lang.String" ) ) : BMEditNoteGUI.stringClass, 
		BMEditNoteGUI.stringClass == null ? ( BMEditNoteGUI.stringClass = classForName( "java.lang.String" ) ): BMEditNoteGUI.stringClass 
	};
	
	/**
	 * pack is built from the target's class name. The leading "." guarantees that lastIndexOf
	 * finds a dot: "plugins.bookmarks.BMEditNote" becomes ".plugins.bookmarks", then
	 * "/plugins/bookmarks", and a default-package class gives "". The method is invoked only if
	 * its return type is exactly Image. A missing method or an Exception from the call yields
	 * null.
	 */
	public Image getImage( Object target, String name )
	{
		String pack = "." + target.getClass().getName();
		pack = pack.substring( 0, pack.lastIndexOf( '.') ).replace( '.', '/' );
		Image result = null;
		try
		{
			// getMethod finds only public methods, including inherited ones. If none matches it
			// throws NoSuchMethodException, which the catch turns into a null result.
			Method m = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
			if( m != null && m.getReturnType() == 
					( imageClass == null ? ( imageClass = classForName( "java.awt.Image" ) ) : imageClass ) )
			{
				result = (Image)m.invoke( target, new Object[] { name, pack } );
			}
		}
		catch( Exception ex )
		{
			// ignored
		}
		return result;
	}

	static Class stringClass;
	static Class imageClass;

	/**
	 * A missing class becomes NoClassDefFoundError, an Error, so the catch (Exception) blocks in
	 * this class do not intercept it.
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
