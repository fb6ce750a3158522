package de.synevia.anyj;

import de.synevia.propertystore.beans.PropertyFileSel;

import java.awt.Image;
import java.awt.Insets;
import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Builds the ZipExtractor panel: two file selectors, a progress bar and an Extract button, laid
 * out by a ScalingLayout.
 */
public class ZipExtractorGUI implements Serializable {
    /**
     * Method to build up the UI.<br>
     * It first instantiates the components, then it layouts them
     * and sets the initial attributes.
     * Finally it adds the event handlers.
     */
    public void createGui(ZipExtractor target) {
    try { // initUI

        // Instantiate subcomponents
        PropertyFileSel            outDir = (PropertyFileSel)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
        javax.swing.JProgressBar   progressBar = new javax.swing.JProgressBar();
        javax.swing.JLabel         destLabel = new javax.swing.JLabel();
        javax.swing.JButton        extractBtn = new javax.swing.JButton();
                                        extractBtn.setMargin(new Insets(1,1,1,1));
        javax.swing.JLabel         zipLabel = new javax.swing.JLabel();
        PropertyFileSel            zipDir = (PropertyFileSel)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
        // The first rectangles fit within 289x144 and the second within 1041x603. For example,
        // outDir ends at x 4+280=284 and at x 4+1032=1036.
        de.synevia.runtime.ScalingLayout sc =
        new de.synevia.runtime.ScalingLayout(289, 144, 1041, 603);
        target.setLayout( sc );
        // ZipExtractor's worker and progress code use these fields, so they must be set before any
        // click.
        target.outDir        = outDir;
        target.progressBar   = progressBar;
        target.extractBtn    = extractBtn;
        target.zipDir        = zipDir;

        // Layout subcomponents
        target.add( outDir );
        sc.putProps( outDir,
            4.0, 76.0, 280.0, 28.0,
            4.0, 76.0, 1032.0, 28.0 );
        target.add( progressBar );
        sc.putProps( progressBar,
            4.0, 108.0, 196.0, 28.0,
            4.0, 108.0, 948.0, 28.0 );
        target.add( destLabel );
        // Both rectangles are the same, so the labels keep their size when the panel scales.
        sc.putProps( destLabel,
            4.0, 56.0, 276.0, 20.0,
            4.0, 56.0, 276.0, 20.0 );
        target.add( extractBtn );
        // Only x changes, from 208 to 960. The button keeps its width of 76 and stays at the right
        // edge.
        sc.putProps( extractBtn,
            208.0, 108.0, 76.0, 28.0,
            960.0, 108.0, 76.0, 28.0 );
        target.add( zipLabel );
        sc.putProps( zipLabel,
            4.0, 4.0, 248.0, 20.0,
            4.0, 4.0, 248.0, 20.0 );
        target.add( zipDir );
        sc.putProps( zipDir,
            4.0, 24.0, 280.0, 28.0,
            4.0, 24.0, 1032.0, 28.0 );

        // Send message to sub components
        outDir.setText("");
        outDir.setTextAfterChoosing("Select destination directory");
        progressBar.setStringPainted(true);
        destLabel.setText("Destination directory");
        extractBtn.setLabel("Extract");
        zipLabel.setText("Zip/Jar File");
        zipDir.setText("");
        zipDir.setTextAfterChoosing("Select .zip/.jar");
        // Extensions are separated by ';'.
        zipDir.setAcceptedExtensions(".jar;.zip");

        // Register event handlers
        target.extractBtn.addActionListener(
             new java.awt.event.ActionListener()
             {
                 public void actionPerformed(java.awt.event.ActionEvent evt)
                 {
                     // Forwards the click to ZipExtractor, which runs the extraction on its own
                     // thread.
                     target.extractBtn_actionPerformed( evt );
                 }
             }
        );

        } catch ( Exception ex )
    {
        // A failure here is only printed, and the panel keeps the components added so far.
        ex.printStackTrace();
    }
    }

    /**
     * Method to get an Image for the GUI-Builder.
     * The image is fetched by calling the target's
     * getImageForBuilder(String, String) method via reflection,
     * passing the imageName and the target's package as a path.
     * Returns null if the target has no such method.
     */
    public Image getImage(Object target, String imageName)
    {
        // For ZipExtractor this gives "/de/synevia/anyj". The leading '.' makes a
        // default-package class give "".
        String packageAsPath = "." + target.getClass().getName();
        packageAsPath = packageAsPath.substring( 0, packageAsPath.lastIndexOf('.') ).replace( '.', '/' );

        Image image = null;
        Method m = null;

        try
        {
            // Only a public method is found. If it is missing or fails, image stays null.
            m = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
            // The return type must be exactly java.awt.Image. The Class object is cached after the
            // first lookup.
            if ( m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass) )
            {
                image = (Image)m.invoke( target, new Object[] {imageName, packageAsPath} );
            }
        } catch ( Exception nsme )
        {
            // no usable getImageForBuilder method; no image
        }

        return image;
    }


    // interface information for getImage() method:
    static Class[] imageGetterArgs = new Class [] {(ZipExtractorGUI.stringClass == null ? (ZipExtractorGUI.stringClass = classForName("java.lang.String")) : ZipExtractorGUI.stringClass), (ZipExtractorGUI.stringClass == null ? (ZipExtractorGUI.stringClass = classForName("java.lang.String")) : ZipExtractorGUI.stringClass)};
    /**
     * No initializer, so the value cached while building imageGetterArgs above stays set.
     */
    static Class stringClass;
    static Class imageClass;


    /**
     * Simple cast-helper method.
     */
    static Class classForName (String className) {
    // The checked exception is turned into an Error so this can be used in static initializers.
    try {
        return Class.forName( className );
    } catch ( ClassNotFoundException cnfe ) {
        throw new NoClassDefFoundError( cnfe.getMessage() );
    }
    }
} // end of ZipExtractorGUI
