/*
 * Builds the Swing form for a CVSConfig panel and offers a reflection-based image lookup.
 * createGui creates the widgets and hands the text fields and buttons to the target's fields. It
 * then places each component with a ScalingLayout, sets the label texts and finally wires the
 * three buttons to the target's handler methods. getImage looks for a public
 * getImageForBuilder(String, String) on any object and calls it with the image name and the
 * object's package written as a slash path. Static caches hold the Class objects that getImage
 * compares against; they are filled during class initialization or on first use.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;

import java.awt.Font;
import java.beans.Beans;

/**
 * Holds no instance state; only the static Class caches are shared between calls, so one instance
 * can build any number of CVSConfig forms.
 */
public class CVSConfigGUI implements java.io.Serializable {

	/**
	 * The custom widgets come from Beans.instantiate through this class's loader and are cast to
	 * the expected widget type. Any exception here or in a later step is caught at the end, so a
	 * failure leaves the target with only what was added and wired before it.
	 */
	public void createGui(CVSConfig target) {
		try {
			NCTextField cvsRootTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			javax.swing.JPanel commandsPanel = new javax.swing.JPanel();
			// TitledBorder justification 1 is LEFT and position 2 is TOP; the placeholder title
			// "none" is replaced once all components are placed.
			commandsPanel.setBorder( new javax.swing.border.TitledBorder( null, "none", 1, 2, Font.decode( "helvetica-bold-12" ) ) );
			NCTextField logTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			javax.swing.JLabel logLabel = new javax.swing.JLabel();
			javax.swing.JLabel commitLabel = new javax.swing.JLabel();
			NCTextField commitTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			NCTextField addTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			javax.swing.JLabel addLabel = new javax.swing.JLabel();
			NCTextField checkoutTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			javax.swing.JLabel checkoutLabel = new javax.swing.JLabel();
			NCTextField updateTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			javax.swing.JLabel updateLabel = new javax.swing.JLabel();
			javax.swing.JLabel removeLabel = new javax.swing.JLabel();
			NCTextField removeTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			javax.swing.JLabel statusLabel = new javax.swing.JLabel();
			NCTextField statusTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			NCTextField diffTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			javax.swing.JLabel diffLabel = new javax.swing.JLabel();
			javax.swing.JLabel cvsLabel = new javax.swing.JLabel();
			NCTextField cvsTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			NCTextField importTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			javax.swing.JLabel importLabel = new javax.swing.JLabel();
			javax.swing.JLabel historyLabel = new javax.swing.JLabel();
			NCTextField historyTxt = (NCTextField) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField" );
			NCButton defaultBtn = (NCButton) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
			NCButton cancelBtn = (NCButton) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
			NCButton applyBtn = (NCButton) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
			javax.swing.JTextArea noteArea = new javax.swing.JTextArea();
			javax.swing.JLabel cvsRootLabel = new javax.swing.JLabel();
			// The layouts must be installed before any putProps call, because each of those calls
			// casts getLayout() back to ScalingLayout and would otherwise throw
			// ClassCastException.
			target.setLayout( new de.synevia.runtime.ScalingLayout( 304, 474, 606, 662 ) );
			commandsPanel.setLayout( new de.synevia.runtime.ScalingLayout( 284, 344, 588, 345 ) );
			// The target's fields are filled before the listeners below are registered, because
			// those registrations read target.defaultBtn, target.cancelBtn and target.applyBtn
			// rather than the locals.
			target.cvsRoot = cvsRootTxt;
			target.logTxt = logTxt;
			target.commitTxt = commitTxt;
			target.addTxt = addTxt;
			target.checkoutTxt = checkoutTxt;
			target.updateTxt = updateTxt;
			target.removeTxt = removeTxt;
			target.statusTxt = statusTxt;
			target.diffTxt = diffTxt;
			target.cvsTxt = cvsTxt;
			target.importTxt = importTxt;
			target.historyTxt = historyTxt;
			target.defaultBtn = defaultBtn;
			target.cancelBtn = cancelBtn;
			target.applyBtn = applyBtn;
			// Each add is paired with a putProps call that gives the layout eight values for the
			// component; for cvsRootTxt the two groups of four differ only in the third value, 208
			// versus 512.
			target.add( cvsRootTxt );
			( (de.synevia.runtime.ScalingLayout) target.getLayout() ).putProps( cvsRootTxt, 84.0, 8.0, 208.0, 28.0, 84.0, 8.0, 512.0, 28.0 );
			target.add( commandsPanel );
			( (de.synevia.runtime.ScalingLayout) target.getLayout() ).putProps( commandsPanel, 8.0, 80.0, 284.0, 344.0, 8.0, 80.0, 588.0, 345.0 );
			// The commands panel holds eleven label/field rows. Labels use 16 and fields use 96 as
			// their first value, and the second value steps by 28 from 24 (Log) to 304 (History),
			// the same in both groups. Only a field's third value changes, from 156 to 468, so a
			// new row must follow this pattern to avoid overlapping.
			commandsPanel.add( logTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( logTxt, 96.0, 24.0, 156.0, 24.0, 96.0, 24.0, 468.0, 24.0 );
			commandsPanel.add( logLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( logLabel, 16.0, 24.0, 72.0, 24.0, 16.0, 24.0, 72.0, 24.0 );
			commandsPanel.add( commitLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( commitLabel, 16.0, 52.0, 72.0, 24.0, 16.0, 52.0, 72.0, 24.0 );
			commandsPanel.add( commitTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( commitTxt, 96.0, 52.0, 156.0, 24.0, 96.0, 52.0, 468.0, 24.0 );
			commandsPanel.add( addTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( addTxt, 96.0, 80.0, 156.0, 24.0, 96.0, 80.0, 468.0, 24.0 );
			commandsPanel.add( addLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( addLabel, 16.0, 80.0, 72.0, 24.0, 16.0, 80.0, 72.0, 24.0 );
			commandsPanel.add( checkoutTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( checkoutTxt, 96.0, 108.0, 156.0, 24.0, 96.0, 108.0, 468.0, 24.0 );
			commandsPanel.add( checkoutLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( checkoutLabel, 16.0, 108.0, 72.0, 24.0, 16.0, 108.0, 72.0, 24.0 );
			commandsPanel.add( updateTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( updateTxt, 96.0, 136.0, 156.0, 24.0, 96.0, 136.0, 468.0, 24.0 );
			commandsPanel.add( updateLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( updateLabel, 16.0, 136.0, 72.0, 24.0, 16.0, 136.0, 72.0, 24.0 );
			commandsPanel.add( removeLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( removeLabel, 16.0, 164.0, 72.0, 24.0, 16.0, 164.0, 72.0, 24.0 );
			commandsPanel.add( removeTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( removeTxt, 96.0, 164.0, 156.0, 24.0, 96.0, 164.0, 468.0, 24.0 );
			commandsPanel.add( statusLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( statusLabel, 16.0, 192.0, 72.0, 24.0, 16.0, 192.0, 72.0, 24.0 );
			commandsPanel.add( statusTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( statusTxt, 96.0, 192.0, 156.0, 24.0, 96.0, 192.0, 468.0, 24.0 );
			commandsPanel.add( diffTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( diffTxt, 96.0, 220.0, 156.0, 24.0, 96.0, 220.0, 468.0, 24.0 );
			commandsPanel.add( diffLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( diffLabel, 16.0, 220.0, 72.0, 24.0, 16.0, 220.0, 72.0, 24.0 );
			commandsPanel.add( cvsLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( cvsLabel, 16.0, 248.0, 72.0, 24.0, 16.0, 248.0, 72.0, 24.0 );
			commandsPanel.add( cvsTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( cvsTxt, 96.0, 248.0, 156.0, 24.0, 96.0, 248.0, 468.0, 24.0 );
			commandsPanel.add( importTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( importTxt, 96.0, 276.0, 156.0, 24.0, 96.0, 276.0, 468.0, 24.0 );
			commandsPanel.add( importLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( importLabel, 16.0, 276.0, 72.0, 24.0, 16.0, 276.0, 72.0, 24.0 );
			commandsPanel.add( historyLabel );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( historyLabel, 16.0, 304.0, 72.0, 24.0, 16.0, 304.0, 72.0, 24.0 );
			commandsPanel.add( historyTxt );
			( (de.synevia.runtime.ScalingLayout) commandsPanel.getLayout() ).putProps( historyTxt, 96.0, 304.0, 156.0, 24.0, 96.0, 304.0, 468.0, 24.0 );
			// Unlike the other components, the buttons keep their last two values (72, 28) while
			// their first two values change between the groups, for example from 68, 436 to 372,
			// 624 for defaultBtn.
			target.add( defaultBtn );
			( (de.synevia.runtime.ScalingLayout) target.getLayout() ).putProps( defaultBtn, 68.0, 436.0, 72.0, 28.0, 372.0, 624.0, 72.0, 28.0 );
			target.add( cancelBtn );
			( (de.synevia.runtime.ScalingLayout) target.getLayout() ).putProps( cancelBtn, 220.0, 436.0, 72.0, 28.0, 524.0, 624.0, 72.0, 28.0 );
			target.add( applyBtn );
			( (de.synevia.runtime.ScalingLayout) target.getLayout() ).putProps( applyBtn, 144.0, 436.0, 72.0, 28.0, 448.0, 624.0, 72.0, 28.0 );
			target.add( noteArea );
			( (de.synevia.runtime.ScalingLayout) target.getLayout() ).putProps( noteArea, 16.0, 40.0, 280.0, 36.0, 16.0, 40.0, 576.0, 36.0 );
			target.add( cvsRootLabel );
			( (de.synevia.runtime.ScalingLayout) target.getLayout() ).putProps( cvsRootLabel, 12.0, 8.0, 84.0, 24.0, 12.0, 8.0, 84.0, 24.0 );
			( (javax.swing.border.TitledBorder) commandsPanel.getBorder() ).setTitle( "Command Strings (EXPERT.)" );
			logLabel.setText( "Log" );
			// 11 is SwingConstants.TRAILING, which aligns the label text to the trailing edge, the
			// right edge in a left-to-right orientation.
			logLabel.setHorizontalAlignment( 11 );
			commitLabel.setText( "Commit" );
			commitLabel.setHorizontalAlignment( 11 );
			addLabel.setToolTipText( "" );
			addLabel.setText( "Add" );
			addLabel.setHorizontalAlignment( 11 );
			checkoutLabel.setText( "Checkout" );
			checkoutLabel.setHorizontalAlignment( 11 );
			updateLabel.setText( "Update" );
			updateLabel.setHorizontalAlignment( 11 );
			removeLabel.setText( "Remove" );
			removeLabel.setHorizontalAlignment( 11 );
			statusLabel.setText( "Status" );
			statusLabel.setHorizontalAlignment( 11 );
			diffLabel.setText( "Diff" );
			diffLabel.setHorizontalAlignment( 11 );
			cvsLabel.setText( "CVS" );
			cvsLabel.setHorizontalAlignment( 11 );
			importLabel.setText( "Import" );
			importLabel.setHorizontalAlignment( 11 );
			historyLabel.setText( "History" );
			historyLabel.setHorizontalAlignment( 11 );
			defaultBtn.setActionCommand( "Cancel" );
			defaultBtn.setLabel( "Default" );
			cancelBtn.setLabel( "Cancel" );
			applyBtn.setActionCommand( "Cancel" );
			applyBtn.setLabel( "Ok" );
			// Word wrapping plus a non-opaque area lets the container's background show behind the
			// wrapped note.
			noteArea.setWrapStyleWord( true );
			noteArea.setOpaque( false );
			noteArea.setLineWrap( true );
			// The Java escapes display single quotes and one backslash, so the example reads
			// :local:c:\mycvsroot inside quotes.
			noteArea.setText( "Note: use \':local:[cvsroot directory]\' (e.g. \':local:c:\\mycvsroot\') for a local repository root" );
			noteArea.setFont( Font.decode( "SansSerif-plain-12" ) );
			cvsRootLabel.setText( "CVSROOT" );
			// Each anonymous listener passes the event unchanged to the matching handler on the
			// target, so the button behaviour lives in CVSConfig.
			target.defaultBtn.addActionListener( new java.awt.event.ActionListener() {

				public void actionPerformed( java.awt.event.ActionEvent evt ) {

					target.defaultBtn_actionPerformed( evt );
				}
			} );
			target.cancelBtn.addActionListener( new java.awt.event.ActionListener() {

				public void actionPerformed( java.awt.event.ActionEvent evt ) {

					target.cancelBtn_actionPerformed( evt );
				}
			} );
			target.applyBtn.addActionListener( new java.awt.event.ActionListener() {

				public void actionPerformed( java.awt.event.ActionEvent evt ) {

					target.applyBtn_actionPerformed( evt );
				}
			} );
		} catch ( Exception ex ) {
			// Only a stack trace is printed and the caller gets no signal, so a half-built form
			// without listeners can still be shown.
			ex.printStackTrace();
		}
	}

	/**
	 * Holds the parameter types for the getImageForBuilder lookup: two String classes. The
	 * qualified CVSConfigGUI.stringClass lets this initializer read a field declared further down.
	 * That field is still null here, so the first element loads String and fills the cache, and
	 * the second element reuses it. Because stringClass has no initializer of its own, the value
	 * assigned here is kept.
	 */
	static Class[] imageGetterArgs = { CVSConfigGUI.stringClass == null ? (stringClass = classForName( "java.lang.String" )) : CVSConfigGUI.stringClass, CVSConfigGUI.stringClass == null ? (stringClass = classForName( "java.lang.String" )) : CVSConfigGUI.stringClass };

	static Class stringClass;

	/**
	 * Filled by getImage on its first use and reused afterwards.
	 */
	static Class imageClass;

	/**
	 * Returns null when the target has no public getImageForBuilder(String, String) returning
	 * Image, or when the call fails. For target class de.synevia.cvswrap.gui.CVSCreate,
	 * packagePath becomes "/de/synevia/cvswrap/gui".
	 */
	public java.awt.Image getImage( Object target, String name ) {

		// The leading dot means lastIndexOf always finds a dot, so a class in the default package
		// yields an empty path instead of an exception, and after the replace every non-empty path
		// starts with a slash.
		String packagePath = new StringBuffer().append( "." ).append( target.getClass().getName() ).toString();
		// 46 is the character code of '.', so the simple class name is cut off before the dots
		// turn into slashes.
		packagePath = packagePath.substring( 0, packagePath.lastIndexOf( 46 ) ).replace( '.', '/' );
		java.awt.Image result = null;
		try {
			// getMethod finds only public methods, inherited ones included, and throws
			// NoSuchMethodException when none matches; that exception and any failure of invoke
			// end in the empty catch.
			java.lang.reflect.Method method = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
			// The return type must be exactly Image, compared by identity, so a method declared to
			// return a subclass of Image is not called.
			if ( method != null && method.getReturnType() == ( imageClass == null ? (imageClass = classForName( "java.awt.Image" )) : imageClass ) ) result = (java.awt.Image) method.invoke( target, name, packagePath );
		} catch ( Exception ex ) {}
		return result;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
	 * same message, which lets the static field initializer above call it.
	 */
	static Class classForName( String className ) {

		try {
			return Class.forName( className );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
