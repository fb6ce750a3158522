/*
 * Builds the widgets of the database-module panel and wires them into an AJCreateDBModule. It
 * creates the components, installs a ScalingLayout, places each component, stores the two buttons
 * and the directory selector in the target's fields, sets texts and fonts, and routes button
 * clicks to the target's handlers. getImage fetches images through the target's getImageForBuilder
 * method, found by reflection.
 */
package de.synevia.database;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JTextArea;

public class AJCreateDBModuleGUI implements Serializable {
	/**
	 * Parameter types of the getImageForBuilder(String, String) signature that getImage looks up.
	 */
	static Class[] imageGetterArgs = { String.class, String.class };
	
	public void createGui( AJCreateDBModule target ) {
		// Any exception in this block is only printed, and the steps after the failing one are
		// skipped, so fields assigned later stay unset on the target.
		try {
			NCButton nCButton1 = (NCButton) Beans.instantiate( this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
			NCButton nCButton2 = (NCButton) Beans.instantiate( this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
			JTextArea jTextArea3 = new JTextArea();
			JLabel jLabel4 = new JLabel();
			PropertyFileSel propertyFileSel5 = (PropertyFileSel) Beans.instantiate( this.getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel" );
			JLabel jLabel6 = new JLabel();
			
			// The layout is installed before any add, since each putProps call below reads it back
			// from target.getLayout().
			target.setLayout( new ScalingLayout( 314, 190, 747, 496 ) );
			
			// Storing the components in the target's fields is what lets AJCreateDBModule's
			// constructor and handlers reach them.
			target.cancelBtn = nCButton1;
			target.addBtn = nCButton2;
			target.dirSel = propertyFileSel5;
			
			// Each component gets two x, y, width, height sets; the buttons keep their size and
			// move right (236 to 664), while the text area and directory selector widen (300 to
			// 720 and 732).
			target.add( nCButton1 );
			((ScalingLayout)target.getLayout()).putProps( nCButton1, (double) 236, (double) 156, (double) 72, (double) 28, (double) 664, (double) 156, (double) 72, (double) 28 );
			
			target.add( nCButton2 );
			((ScalingLayout)target.getLayout()).putProps( nCButton2, (double) 160, (double) 156, (double) 72, (double) 28, (double) 588, (double) 156, (double) 72, (double) 28 );
			
			target.add( jTextArea3 );
			((ScalingLayout)target.getLayout()).putProps( jTextArea3, (double) 12, (double) 96, (double) 300, (double) 64, (double) 12, (double) 96, (double) 720, (double) 64 );
			
			target.add( jLabel4 );
			((ScalingLayout)target.getLayout()).putProps( jLabel4, (double) 8, (double) 36, (double) 164, (double) 20, (double) 8, (double) 36, (double) 164, (double) 20 );
			
			target.add( propertyFileSel5 );
			((ScalingLayout)target.getLayout()).putProps( propertyFileSel5, (double) 8, (double) 56, (double) 300, (double) 28, (double) 8, (double) 56, (double) 732, (double) 28 );
			
			target.add( jLabel6 );
			((ScalingLayout)target.getLayout()).putProps( jLabel6, (double) 8, (double) 4, (double) 296, (double) 24, (double) 8, (double) 4, (double) 296, (double) 24 );
			
			nCButton1.setActionCommand( "Cancel" );
			nCButton1.setLabel( "Cancel" );
			
			nCButton2.setActionCommand( "Cancel" );
			nCButton2.setLabel( "Create" );
			
			jTextArea3.setWrapStyleWord( true );
			jTextArea3.setOpaque( false );
			jTextArea3.setLineWrap( true );
			jTextArea3.setText( "Creates and mounts a Database module to hold generated classes and SQL scripts." );
			jTextArea3.setFont( Font.decode( "Dialog-plain-11" ) );
			jTextArea3.setEditable( false);
			
			jLabel4.setText( "Directory:" );
			
			jLabel6.setText( "Create a Database Module" );
			jLabel6.setFont( Font.decode( "Dialog-bold-14" ) );
			
			// The listeners call back into target, so this wiring must follow the field
			// assignments above.
			target.cancelBtn.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent evt ) {
					target.cancelBtn_actionPerformed( evt );
				}
			});
			
			target.addBtn.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent evt ) {
					target.addBtn_actionPerformed( evt );
				}
			});
			
		}
		catch( Exception ex ) { ex.printStackTrace(); }
	}
	
	/**
	 * The leading "." gives lastIndexOf a match even for a class in the default package, whose
	 * path then becomes "". For de.synevia.database.AJCreateDBModule the path is
	 * "/de/synevia/database".
	 */
	public Image getImage( Object target, String name ) {
		String pack = "."+target.getClass().getName();
		pack = pack.substring( 0, pack.lastIndexOf( '.' ) ).replace( '.', '/' );
		Image result = null;
		Method m;
		
		try {
			// getMethod finds only a public method with exactly two String parameters; if there is
			// none it throws, and the empty catch leaves the result null.
			m = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
			
			if( m != null && m.getReturnType() == Image.class )
				result = (Image) m.invoke( target, new Object[] { name, pack } );		
		}
		catch( Exception ex ) { }
		
		return( result );
	}
}
