/*
 * Builds the Swing form of an AJJDKOptions panel and reflectively looks up builder images for any
 * object. createGui creates every widget, gives the target and each sub-panel a ScalingLayout with
 * per-child geometry, and copies the interactive widgets into the target's fields. It then sets
 * default texts and wires listeners that forward each event to a handler on the target. The
 * listener step reads those target fields, so it must run after they are assigned. getImage and
 * the static Class fields share a lazily filled cache of the String and Image classes.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Holds no instance state: createGui writes everything into the AJJDKOptions it is given, and the
 * only fields are static Class caches.
 */
public class AJJDKOptionsGUI  implements java.io.Serializable{
	
	/**
	 * Runs once per target, which must already exist because its layout, fields and handler
	 * methods are all used here; the widgets not copied into target fields (labels, panels,
	 * borders) are reachable only through the component tree afterwards.
	 */
	public void createGui( final AJJDKOptions target )  {
      try {
        NCButton cancelBtn, 
        applyBtn;
        JTabbedPane mainTabbedPane;
        JPanel jdkPanel;
        ScalingLayout javaPanelScalingLayout;
        NCButton setJDKBtn;
        javax.swing.border.TitledBorder msPanelBorder;
        JPanel msPanel;
        ScalingLayout msPanelScalingLayout;
        JLabel msHomeLabel;
        PropertyFileSel msHome;
        javax.swing.border.TitledBorder jdkBorderPanelBorder;
        JPanel jdkBorderPanel;
        ScalingLayout jdkBorderPanelScalingLayout;
        JCheckBox assertChk;
        NCButton wizBtn;
        NCTextField jdkHome;
        JLabel javacLabel;
        JLabel jdkHomeLabel;
        PropertyFileSel javacFile;
        JPanel libPanel;
        ScalingLayout libPanelScalingLayout;
        JTextArea libNoteArea;
        PropertyFileSel libSource;
        JLabel libSourceLabel;
        JLabel libClassLabel;
        PropertyFileSel libClass;
        JList libList;
        JLabel jdocLabel;
        PathEditorBean jdocPath;
        // instance creation
        cancelBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
        applyBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
        mainTabbedPane = new JTabbedPane();
        jdkPanel = new JPanel();
        setJDKBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
        // The title "none" is only a placeholder until the property defaults further down set the
        // real border title.
        msPanelBorder = new javax.swing.border.TitledBorder(null, "none", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, java.awt.Font.decode("helvetica-bold-12") );
        msPanel = new JPanel();
        msPanel.setBorder( msPanelBorder );
        msHomeLabel = new JLabel();
        msHome = (PropertyFileSel)Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel" );
        jdkBorderPanelBorder = new javax.swing.border.TitledBorder(null, "none", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, java.awt.Font.decode("helvetica-bold-12") );
        jdkBorderPanel = new JPanel();
        jdkBorderPanel.setBorder( jdkBorderPanelBorder );
        assertChk = new JCheckBox();
        wizBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
        jdkHome = (NCTextField)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
        javacLabel = new JLabel();
        jdkHomeLabel = new JLabel();
        javacFile = (PropertyFileSel)Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel" );
        libPanel = new JPanel();
        libNoteArea = new JTextArea();
        libSource = (PropertyFileSel)Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel" );
        libSourceLabel = new JLabel();
        libClassLabel = new JLabel();
        libClass = (PropertyFileSel)Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel" );
        libList = new JList();
        // The scroll pane is not stored: the constructor makes libList the view of its viewport,
        // and the libPanel code later recovers it through libList.getParent().getParent()
        // (viewport, then scroll pane).
        new JScrollPane(libList);
        jdocLabel = new JLabel();
        jdocPath = (PathEditorBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean" );
        // static configuration

        target.setLayout( new ScalingLayout(325,406, 754, 650) );

        // Each ScalingLayout is built from four numbers, and every putProps call gives two groups
        // of four; each child's first group fits within the layout's first pair and its second
        // within the second pair. For example, cancelBtn's 244+72=316 fits within 325 and
        // 672+72=744 within 754.
        javaPanelScalingLayout = new ScalingLayout(311, 331, 739, 571);
        jdkPanel.setLayout( javaPanelScalingLayout );

        msPanelScalingLayout = new ScalingLayout(300, 80, 724, 81);
        msPanel.setLayout( msPanelScalingLayout );

        jdkBorderPanelScalingLayout = new ScalingLayout(300, 156, 724, 157);
        jdkBorderPanel.setLayout( jdkBorderPanelScalingLayout );

        libPanelScalingLayout = new ScalingLayout(311, 331, 739, 571);
        libPanel.setLayout( libPanelScalingLayout );

	// These assignments must come before the listener wiring below, which reaches the widgets only
	// through these target fields; the target's handlers presumably read them too.
	target.cancelBtn = cancelBtn;
	target.applyBtn = applyBtn;
	target.mainTabbedPane = mainTabbedPane;
	target.setJDKBtn = setJDKBtn;
	target.msHome = msHome;
	target.assertChk = assertChk;
	target.wizBtn = wizBtn;
	target.jdkHome = jdkHome;
	target.javacFile = javacFile;
	target.libSource = libSource;
	target.libClass = libClass;
	target.libList = libList;
	target.jdocPath = jdocPath;
                // Children are added to the target directly, so the two buttons sit beside the
                // tabbed pane rather than inside a tab.
                target.add( cancelBtn );
                ((ScalingLayout)target.getLayout()).putProps( cancelBtn, 244.0, 364.0, 72.0, 28.0, 672.0, 612.0, 72.0, 28.0 );
                

                target.add( applyBtn );
                ((ScalingLayout)target.getLayout()).putProps( applyBtn, 168.0, 364.0, 72.0, 28.0, 596.0, 612.0, 72.0, 28.0 );
                

                target.add( mainTabbedPane );
                ((ScalingLayout)target.getLayout()).putProps( mainTabbedPane, 4.0, 4.0, 316.0, 356.0, 4.0, 4.0, 744.0, 600.0 );

                // Tab order follows the addTab calls: "JDK's" is tab 0 and "System Libraries" tab
                // 1.
                mainTabbedPane.addTab( "JDK's", jdkPanel );
                jdkPanel.add( setJDKBtn );
                ((ScalingLayout)jdkPanel.getLayout()).putProps( setJDKBtn, 204.0, 252.0, 96.0, 32.0, 628.0, 252.0, 96.0, 32.0 );
                

                // The Microsoft SDK group is placed at y=164, directly below the JDK group, which
                // starts at y=8 with height 156 (8+156=164).
                jdkPanel.add( msPanel );
                ((ScalingLayout)jdkPanel.getLayout()).putProps( msPanel, 4.0, 164.0, 300.0, 80.0, 4.0, 164.0, 724.0, 81.0 );

                msPanel.add( msHomeLabel );
                ((ScalingLayout)msPanel.getLayout()).putProps( msHomeLabel, 12.0, 32.0, 132.0, 20.0, 16.0, 32.0, 128.0, 20.0 );
                

                msPanel.add( msHome );
                ((ScalingLayout)msPanel.getLayout()).putProps( msHome, 148.0, 32.0, 136.0, 24.0, 148.0, 32.0, 560.0, 24.0 );
                

                jdkPanel.add( jdkBorderPanel );
                ((ScalingLayout)jdkPanel.getLayout()).putProps( jdkBorderPanel, 4.0, 8.0, 300.0, 156.0, 4.0, 8.0, 724.0, 157.0 );

                jdkBorderPanel.add( assertChk );
                ((ScalingLayout)jdkBorderPanel.getLayout()).putProps( assertChk, 20.0, 124.0, 264.0, 17.0, 20.0, 124.0, 264.0, 17.0 );
                

                jdkBorderPanel.add( wizBtn );
                ((ScalingLayout)jdkBorderPanel.getLayout()).putProps( wizBtn, 260.0, 44.0, 24.0, 24.0, 684.0, 44.0, 24.0, 24.0 );
                

                jdkBorderPanel.add( jdkHome );
                ((ScalingLayout)jdkBorderPanel.getLayout()).putProps( jdkHome, 16.0, 44.0, 244.0, 24.0, 16.0, 44.0, 668.0, 24.0 );
                

                jdkBorderPanel.add( javacLabel );
                ((ScalingLayout)jdkBorderPanel.getLayout()).putProps( javacLabel, 16.0, 72.0, 244.0, 20.0, 16.0, 72.0, 336.0, 20.0 );
                

                jdkBorderPanel.add( jdkHomeLabel );
                ((ScalingLayout)jdkBorderPanel.getLayout()).putProps( jdkHomeLabel, 16.0, 24.0, 156.0, 20.0, 16.0, 24.0, 296.0, 20.0 );
                

                jdkBorderPanel.add( javacFile );
                ((ScalingLayout)jdkBorderPanel.getLayout()).putProps( javacFile, 16.0, 92.0, 268.0, 24.0, 16.0, 92.0, 692.0, 24.0 );
                

                mainTabbedPane.addTab( "System Libraries", libPanel );
                libPanel.add( libNoteArea );
                ((ScalingLayout)libPanel.getLayout()).putProps( libNoteArea, 12.0, 200.0, 284.0, 36.0, 12.0, 200.0, 284.0, 36.0 );
                

                libPanel.add( libSource );
                ((ScalingLayout)libPanel.getLayout()).putProps( libSource, 150.0, 86.0, 144.0, 24.0, 150.0, 86.0, 564.0, 24.0 );
                

                libPanel.add( libSourceLabel );
                ((ScalingLayout)libPanel.getLayout()).putProps( libSourceLabel, 150.0, 66.0, 128.0, 16.0, 150.0, 66.0, 248.0, 16.0 );
                

                libPanel.add( libClassLabel );
                ((ScalingLayout)libPanel.getLayout()).putProps( libClassLabel, 150.0, 18.0, 128.0, 16.0, 150.0, 18.0, 212.0, 16.0 );
                

                libPanel.add( libClass );
                ((ScalingLayout)libPanel.getLayout()).putProps( libClass, 150.0, 38.0, 144.0, 24.0, 150.0, 38.0, 564.0, 24.0 );
                

                // Adds the scroll pane recovered from the viewport chain, not the list itself, so
                // the list scrolls inside its fixed 132x104 box.
                libPanel.add( libList.getParent().getParent() );
                ((ScalingLayout)libPanel.getLayout()).putProps( libList.getParent().getParent(), 8.0, 20.0, 132.0, 104.0, 8.0, 20.0, 132.0, 104.0 );
                

                libPanel.add( jdocLabel );
                ((ScalingLayout)libPanel.getLayout()).putProps( jdocLabel, 10.0, 148.0, 228.0, 16.0, 10.0, 148.0, 444.0, 16.0 );
                

                libPanel.add( jdocPath );
                ((ScalingLayout)libPanel.getLayout()).putProps( jdocPath, 12.0, 168.0, 284.0, 24.0, 12.0, 168.0, 702.0, 24.0 );
                

            // property default values

            cancelBtn.setLabel( "Cancel" );
            applyBtn.setActionCommand( "Cancel" );
            applyBtn.setLabel( "Ok" );
            setJDKBtn.setLabel( "Set JDK" );
            msPanelBorder.setTitle( "Microsoft SDK for Java" );
            msHomeLabel.setText( "MS-Java SDK Home" );
            msHome.setText( "" );
            msHome.setLabel("Choose MS-Java SDK Home");
            // Accepted extensions are given as a semicolon-separated string; "none" is used for
            // the pickers whose labels ask for a directory, while javacFile and libClass list file
            // suffixes.
            msHome.setAcceptedExtensions("none");
            jdkBorderPanelBorder.setTitle( "Java Development Kit" );
            assertChk.setToolTipText( "JDK 1.4, may lead to parse errors in older code" );
            assertChk.setActionCommand( "enable assert keyword for parsing " );
            assertChk.setLabel( "enable 'assert' keyword in parser" );
            wizBtn.setToolTipText( "influences other JDK related settings" );
            wizBtn.setLabel( ".." );
            // The JDK home field cannot be typed into, so its text changes only when code sets it.
            jdkHome.setEditable( false );
            javacLabel.setText( "Compiler File (javac.exe)" );
            jdkHomeLabel.setText( "JDKHome" );
            javacFile.setText( "" );
            javacFile.setLabel("Choose Javac.exe File");
            javacFile.setAcceptedExtensions(".exe;");
            // Word wrap, no opacity and no editing together make the text area look like a
            // multi-line label on the panel background.
            libNoteArea.setWrapStyleWord( true );
            libNoteArea.setOpaque( false );
            libNoteArea.setLineWrap( true );
            libNoteArea.setText( "Use ($LibraryName) to reference a jar from elsewhere (e.g. classpath)" );
            // Font.decode reads the family-style-size form, here SansSerif, plain, 11 points.
            libNoteArea.setFont( Font.decode("SansSerif-plain-11") );
            libNoteArea.setEditable( false );
            libSource.setText( "" );
            libSource.setLabel("Choose Source Directory");
            libSource.setAcceptedExtensions("none");
            libSourceLabel.setText( "Source Directory" );
            libClassLabel.setText( "Classes Dir/ Jar" );
            libClass.setLabel("Choose Dir/Jar");
            libClass.setAcceptedExtensions(".zip;.jar");
            jdocLabel.setText( "Path of JavaDoc Dirs" );
            jdocPath.setToolTipText( "; separated dirs e.g. [jdkhome]/docs/api;..." );
            jdocPath.setText( "" );
            jdocPath.setLabel("Setup JavaDoc Search Path");


		// Each listener only forwards the event to the matching handler on the target, so all
		// behaviour lives in AJJDKOptions rather than here.
		target.cancelBtn.addActionListener( new java.awt.event.ActionListener() { public void actionPerformed( java.awt.event.ActionEvent evt) { target.cancelBtn_actionPerformed( evt); } } );

	
		target.applyBtn.addActionListener( new java.awt.event.ActionListener() { public void actionPerformed( java.awt.event.ActionEvent evt) { target.applyBtn_actionPerformed( evt); } } );

	
		target.setJDKBtn.addActionListener( new java.awt.event.ActionListener() { public void actionPerformed( java.awt.event.ActionEvent evt) { target.setJDKBtn_actionPerformed( evt); } } );

	
		// An ItemListener fires for both selection and deselection, so the handler sees every
		// toggle of the checkbox.
		target.assertChk.addItemListener( new java.awt.event.ItemListener() { public void itemStateChanged( java.awt.event.ItemEvent evt) { target.assertChk_itemStateChanged( evt); } } );

	
		target.wizBtn.addActionListener( new java.awt.event.ActionListener() { public void actionPerformed( java.awt.event.ActionEvent evt) { target.wizBtn_actionPerformed( evt); } } );
 
		// Swing may call valueChanged more than once during one user gesture, with the event's
		// getValueIsAdjusting set on the intermediate calls.
		target.libList.addListSelectionListener(new javax.swing.event.ListSelectionListener() { public void valueChanged(javax.swing.event.ListSelectionEvent evt) { target.libList_valueChanged(evt); }  }   );

      } catch (Exception ex)  {
         // Any failure, such as a bean that cannot be instantiated or cast, stops building at that
         // point; widgets made so far stay in place and later fields or listeners are left unset.
         ex.printStackTrace();
      }
    }



	/**
	 * Returns an image supplied by the target's own getImageForBuilder(String, String), passing
	 * the image name and the target's package as a slash path, or null when that cannot be done.
	 */
	public java.awt.Image getImage( Object target, String name ) {
		java.awt.Image result = null;
		// The leading dot lets lastIndexOf find a dot even for a class in the default package.
		// "de.synevia.anyj.AJJDKOptionsGUI" gives "/de/synevia/anyj", while a class
		// "Foo" gives "".
		String pack = "." + target.getClass().getName();
		pack = pack.substring( 0, pack.lastIndexOf('.') );
		pack = pack.replace('.','/');
		try {
			// getMethod finds only public methods, including inherited ones, whose parameter types
			// match exactly two Strings; if there is none, NoSuchMethodException leaves result
			// null.
			Method m = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
			// The return type must be exactly java.awt.Image, so a method declared to return a
			// subclass or Object is skipped; the Image class is loaded into the cache on first
			// use.
			if( m != null && m.getReturnType() == (imageClass == null ? imageClass = classForName("java.awt.Image") : imageClass) ) {
				// For name "open.gif" on a target of class de.synevia.anyj.AJJDKOptionsGUI, the
				// call receives ("open.gif", "/de/synevia/anyj").
				Object args[] = { name, pack };
				result = (java.awt.Image)m.invoke( target, args );
			}
		} catch (NoSuchMethodException ex) {
			// expected, ignore.
		} catch( Exception ex ) {
		}
		// Null whenever the method is missing, has the wrong return type, or throws, since every
		// exception is swallowed above.
		return result;
	}
	
	
	/**
	 * Caches filled lazily by the ternaries; they are still null when imageGetterArgs is
	 * initialised because the default values come before any static initializer runs.
	 */
	static Class stringClass;
	static Class imageClass;
	/**
	 * The first element loads String and stores it in stringClass, so the second element reuses
	 * the cached value instead of loading it again.
	 */
	static Class[] imageGetterArgs = { (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass), (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass) };

	/**
	 * Turns the checked ClassNotFoundException into an unchecked Error, so field initialisers and
	 * expressions can call this without a try block.
	 */
	static Class classForName( String name ) {
		try {
			return Class.forName( name );
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}

}
