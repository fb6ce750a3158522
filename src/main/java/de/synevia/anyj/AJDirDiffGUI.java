/*
 * Builds the Swing front end of an AJDirDiff window and wires it to that object. createGui makes
 * each widget, either directly or through java.beans.Beans.instantiate, and stores it in a field
 * of target. It then places each widget in a ScalingLayout with two sets of bounds, sets its texts
 * and icons, and finally attaches listeners that call target's handler methods. Icons come from
 * getImage, which looks up a public getImageForBuilder(String, String) on target by reflection and
 * passes it the image name and the slash-separated package path of target's class. The static
 * Class fields are filled lazily through classForName and shared by every instance.
 */
package de.synevia.anyj;

import java.awt.Image;

//DirDiff class = AJDirDiff
public class AJDirDiffGUI implements java.io.Serializable {

    /**
     * Both entries are String, so getImage looks up getImageForBuilder(String, String). This
     * initializer runs before the stringClass declaration below. That declaration has no
     * initializer, so the value set here is kept.
     */
    static Class[] imageGetterArgTypes = {(AJDirDiffGUI.stringClass == null ? (AJDirDiffGUI.stringClass = 
                                   classForName("java.lang.String")) : AJDirDiffGUI.stringClass),
                                          (AJDirDiffGUI.stringClass == null ? (AJDirDiffGUI.stringClass = 
                                   classForName("java.lang.String")) : AJDirDiffGUI.stringClass)};
    /**
     * Cached Class object for String, shared by all instances; its value is the one stored by the
     * imageGetterArgTypes initializer above.
     */
    static Class stringClass;
    /**
     * Cached Class for java.awt.Image, filled on the first getImage call that finds
     * getImageForBuilder; getImage then compares return types against it by identity.
     */
    static Class imageClass;

    /**
     * Each call makes a fresh set of widgets, adds them to target and points target's fields at
     * them, so a second call on the same target adds a second set. The anonymous listeners capture
     * the parameter target, which this method never reassigns.
     */
    public void createGui(AJDirDiff target) {

        // A failure anywhere in this block stops every later step, including listener
        // registration, and only prints a stack trace.
        try {
            
javax.swing.JCheckBox ignoreCommentsBox;
                ignoreCommentsBox = new javax.swing.JCheckBox();
            
de.synevia.propertystore.beans.PropertyFileSel dirBSelector;
                // Beans are created through this class's own class loader, so their classes must
                // be visible to it.
                dirBSelector = (de.synevia.propertystore.beans.PropertyFileSel) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
            
// Beans.instantiate returns Object, so a class loaded under this name that is not an NCButton
// fails at the cast with a ClassCastException, which the outer catch handles.
de.synevia.anyj.jwidgets.NCButton compareButton;
                compareButton = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            
javax.swing.JLabel dirALabel;
                dirALabel = new javax.swing.JLabel();
            
javax.swing.JLabel dirBLabel;
                dirBLabel = new javax.swing.JLabel();
            
de.synevia.anyj.jwidgets.NCButton copyAtoBButton;
                copyAtoBButton = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            
de.synevia.anyj.jwidgets.NCButton copyBtoAButton;
                copyBtoAButton = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            
de.synevia.anyj.jwidgets.NCButton inspectButton;
                inspectButton = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            
de.synevia.anyj.jwidgets.beans.NCTextField endField;
                endField = (de.synevia.anyj.jwidgets.beans.NCTextField) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
            
javax.swing.JLabel endLabel;
                endLabel = new javax.swing.JLabel();
            
de.synevia.propertystore.beans.PropertyFileSel dirASelector;
                dirASelector = (de.synevia.propertystore.beans.PropertyFileSel) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
            
javax.swing.JButton openButton;
                openButton = new javax.swing.JButton();
                // A margin of 1 pixel leaves almost all of the 24x24 bounds given to this button
                // below for its icon.
                openButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
            
javax.swing.JButton openBButton;
                openBButton = new javax.swing.JButton();
                openBButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
            
javax.swing.JButton openAButton;
                openAButton = new javax.swing.JButton();
                openAButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
            
// The tab pane holds the two result views, and each tab gets its own panel with its own
// ScalingLayout.
javax.swing.JTabbedPane tabs;
                tabs = new javax.swing.JTabbedPane();
            
javax.swing.JPanel resultTreePanel;
                resultTreePanel = new javax.swing.JPanel();
            
// The tree view is the only one of the two NCTreeBeans whose drawing options are set, further
// down; the list view keeps the bean's defaults.
de.synevia.anyj.jwidgets.beans.NCTreeBean aTreeBean;
                aTreeBean = (de.synevia.anyj.jwidgets.beans.NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            
javax.swing.JPanel resultListPanel;
                resultListPanel = new javax.swing.JPanel();
            
de.synevia.anyj.jwidgets.beans.NCTreeBean listBean;
                listBean = (de.synevia.anyj.jwidgets.beans.NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
    
            // The layout must be set before the putProps calls below, which cast getLayout() to
            // ScalingLayout.
            target.setLayout(new de.synevia.runtime.ScalingLayout(291, 370, 824, 765));
                // Both tab panels use the same numbers. Their trees are placed at 276x160 and
                // 812x560, one more in each direction than these.
                resultTreePanel.setLayout(new de.synevia.runtime.ScalingLayout(275, 159, 811, 559));
                resultListPanel.setLayout(new de.synevia.runtime.ScalingLayout(275, 159, 811, 559));
                // The listeners below reach the widgets through these target fields, so these
                // assignments must come first.
                target.ignoreComments = ignoreCommentsBox;
target.dirBTxt = dirBSelector;
target.compareBtn = compareButton;
target.copyAtoBBtn = copyAtoBButton;
target.copyBtoABtn = copyBtoAButton;
target.inspectBtn = inspectButton;
target.endTxt = endField;
target.dirATxt = dirASelector;
target.openBtn = openButton;
target.openBBtn = openBButton;
target.openABtn = openAButton;
target.tabbedPane = tabs;
target.aTree = aTreeBean;
target.listPanel = listBean;
    
            // Each putProps gives the component and then two groups of x, y, width, height.
            target.add(ignoreCommentsBox);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (ignoreCommentsBox, 8.0, 100.0, 196.0, 17.0, 8.0, 100.0, 668.0, 17.0);
            // Directory selectors stretch with the window: with x 68 and widths 212 and 748, their
            // right edges are 280 in the first group and 816 in the second.
            target.add(dirBSelector);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (dirBSelector, 68.0, 36.0, 212.0, 24.0, 68.0, 36.0, 748.0, 24.0);
            // Here x moves instead while the width stays 72: 208+72=280 and 744+72=816, so the
            // button stays flush with the selectors' right edges.
            target.add(compareButton);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (compareButton, 208.0, 96.0, 72.0, 28.0, 744.0, 96.0, 72.0, 28.0);
            // The labels get identical bounds in both groups, so they keep their size and place
            // however the window is sized.
            target.add(dirALabel);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (dirALabel, 12.0, 12.0, 48.0, 21.0, 12.0, 12.0, 48.0, 21.0);
            target.add(dirBLabel);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (dirBLabel, 12.0, 40.0, 48.0, 21.0, 12.0, 40.0, 48.0, 21.0);
            target.add(copyAtoBButton);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (copyAtoBButton, 148.0, 144.0, 64.0, 24.0, 148.0, 144.0, 68.0, 24.0);
            target.add(copyBtoAButton);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (copyBtoAButton, 88.0, 144.0, 60.0, 24.0, 88.0, 144.0, 60.0, 24.0);
            target.add(inspectButton);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (inspectButton, 212.0, 144.0, 24.0, 24.0, 212.0, 144.0, 24.0, 24.0);
            // Unlike the directory selectors, the ending field only grows from 212 to 220 wide.
            target.add(endField);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (endField, 68.0, 64.0, 212.0, 24.0, 68.0, 64.0, 220.0, 24.0);
            target.add(endLabel);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (endLabel, 12.0, 68.0, 48.0, 21.0, 12.0, 68.0, 48.0, 21.0);
            target.add(dirASelector);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (dirASelector, 68.0, 8.0, 212.0, 24.0, 68.0, 8.0, 748.0, 24.0);
            // The icon buttons form a row at y 144 (openA at 8, openB at 32, open at 60, copyBtoA
            // at 88, copyAtoB at 148, inspect at 212), and their x positions are the same in both
            // groups.
            target.add(openButton);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (openButton, 60.0, 144.0, 24.0, 24.0, 60.0, 144.0, 24.0, 24.0);
            target.add(openBButton);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (openBButton, 32.0, 144.0, 24.0, 24.0, 32.0, 144.0, 24.0, 24.0);
            target.add(openAButton);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (openAButton, 8.0, 144.0, 24.0, 24.0, 8.0, 144.0, 24.0, 24.0);
            // The tabs' first group ends at 4+280=284 and 172+188=360, against 291 and 370 for the
            // layout. The second ends at 4+816=820 and 172+588=760, against 824 and 765.
            target.add(tabs);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps
                 (tabs, 4.0, 172.0, 280.0, 188.0, 4.0, 172.0, 816.0, 588.0);
            // Tab order gives the tree index 0 and the list index 1.
            tabs.addTab("ResultTree", resultTreePanel);
            // The tree fills its panel, with bounds starting at 0,0 in both groups.
            resultTreePanel.add(aTreeBean);
            ((de.synevia.runtime.ScalingLayout) resultTreePanel.getLayout()).putProps
                 (aTreeBean, 0.0, 0.0, 276.0, 160.0, 0.0, 0.0, 812.0, 560.0);
            tabs.addTab("ResultList", resultListPanel);
            resultListPanel.add(listBean);
            ((de.synevia.runtime.ScalingLayout) resultListPanel.getLayout()).putProps
                 (listBean, 0.0, 0.0, 276.0, 160.0, 0.0, 0.0, 812.0, 560.0);
    
            // AbstractButton.setLabel sets the same text that setText would.
            ignoreCommentsBox.setLabel("Ignore Comments & WhiteSpace");
                dirBSelector.setToolTipText("enter a base directory");
                compareButton.setToolTipText("Compare directories above");
                compareButton.setLabel("Compare");
                dirALabel.setText("Dir A");
                dirBLabel.setText("Dir B");
                copyAtoBButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
                copyAtoBButton.setToolTipText("Copy selected File from Dir A to Dir B");
                // getImage may return null, and then the button is left without an icon.
                copyAtoBButton.setIcon(iconFor(target, "replace.gif"));
                copyAtoBButton.setLabel("A       B");
                // 0 is SwingConstants.CENTER, which places the label over the icon.
                copyAtoBButton.setHorizontalTextPosition(0);
                // The action command is what evt.getActionCommand() returns to the handler, and it
                // differs from the label text set above.
                copyAtoBButton.setActionCommand("A  B");
                copyBtoAButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
                copyBtoAButton.setToolTipText("Copy selected File from Dir B to Dir A");
                // With setDefaultCapable(false), this button can never become the root pane's
                // default button that Enter triggers.
                copyBtoAButton.setDefaultCapable(false);
                copyBtoAButton.setIcon(iconFor(target, "replace.gif"));
                copyBtoAButton.setLabel("B      A");
                copyBtoAButton.setActionCommand("B to A");
                copyBtoAButton.setHorizontalTextPosition(0);
                inspectButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
                inspectButton.setToolTipText("Inspect Differences");
                inspectButton.setIcon(iconFor(target, "filediff.gif"));
                // With the label empty, the button shows only its icon, or nothing if getImage
                // found no image.
                inspectButton.setLabel("");
                endField.setToolTipText("e.g. '.java'");
                endLabel.setText("Ending");
                dirASelector.setToolTipText("enter a base directory");
                dirASelector.setText("");
                openButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
                openButton.setToolTipText("Open Result in Editor");
                openButton.setDefaultCapable(false);
                openButton.setIcon(iconFor(target, "open.gif"));
                openButton.setLabel("");
                openBButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
                openBButton.setToolTipText("Open Version B in Editor");
                openBButton.setDefaultCapable(false);
                openBButton.setLabel("B");
                // setLabel and setIcon are independent, so their order here does not matter. The
                // centered text position below draws the letter over the icon.
                openBButton.setIcon(iconFor(target, "open.gif"));
                // Font.decode reads this as family SansSerif, bold, size 14.
                openBButton.setFont(java.awt.Font.decode("SansSerif-bold-14"));
                openBButton.setHorizontalTextPosition(0);
                openAButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
                openAButton.setToolTipText("Open Version A in Editor");
                openAButton.setDefaultCapable(false);
                openAButton.setLabel("A");
                openAButton.setIcon(iconFor(target, "open.gif"));
                openAButton.setFont(java.awt.Font.decode("SansSerif-bold-14"));
                openAButton.setHorizontalTextPosition(0);
  // These drawing settings go only to the result tree. setTree(true) is the only call shown that
  // sets the bean's tree mode, and listBean never gets it.
  aTreeBean.setDrawIndent(true);
aTreeBean.setDrawLines(true);
aTreeBean.setTree(true);
aTreeBean.setUseBlit(true);

// Each handler only forwards the event to the matching method on target.
target.compareBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        target.compareBtn_actionPerformed(evt);
                    }});
                    
// Listeners are registered through target's fields rather than the locals, and each copy button
// forwards to its own handler.
target.copyAtoBBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        target.copyAtoBBtn_actionPerformed(evt);
                    }});
                    
target.copyBtoABtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        target.copyBtoABtn_actionPerformed(evt);
                    }});
                    
target.inspectBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        target.inspectBtn_actionPerformed(evt);
                    }});
                    
target.openBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        target.openBtn_actionPerformed(evt);
                    }});
                    
target.openBBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        target.openBBtn_actionPerformed(evt);
                    }});
                    
target.openABtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        target.openABtn_actionPerformed(evt);
                    }});
                    
    
        } catch (Exception ex) {
            // The widgets added and fields assigned before a failure stay on target, and no
            // listeners are attached.
            ex.printStackTrace();
        }
    }

    /**
     * Converts the reflected Image into a Swing Icon. The ImageIcon(Image) constructor waits for
     * the image to load, and a null image gives a null icon instead of an exception.
     */
    private javax.swing.Icon iconFor(Object target, String name) {
        java.awt.Image image = getImage(target, name);
        return image == null ? null : new javax.swing.ImageIcon(image);
    }

	/**
	 * The lookup uses the runtime class of target, so a public getImageForBuilder declared or
	 * inherited by a subclass is found. Only an Object is needed, not an AJDirDiff.
	 */
	public java.awt.Image getImage(Object target, String name) {
          // The leading dot makes lastIndexOf('.') find a dot even for a class in the default
          // package. E.g. "de.synevia.anyj.AJDirDiff" gives "/de/synevia/anyj", while
          // "Foo" gives "".
          String pack = "."+target.getClass().getName();
          pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
          // Stays null on every path that fails to find or call the method.
          Image result = null;
          try {
            // getMethod finds only public methods. If target has no getImageForBuilder(String,
            // String), the exception is swallowed and null is returned.
            java.lang.reflect.Method method = target.getClass().getMethod("getImageForBuilder",imageGetterArgTypes);
            // The return type must be exactly java.awt.Image. A method declared to return a
            // subclass is not used, and null is returned.
            if (method != null && method.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
              // The image name is the first argument and the package path the second. An exception
              // thrown inside getImageForBuilder arrives as InvocationTargetException, is
              // swallowed by the catch, and gives null, as does a null return.
              result = (java.awt.Image) method.invoke(target,name,pack);
            }
          } catch (Exception e) {}
          // Callers must handle null, as iconFor does.
          return result;
        }
    /**
     * Turns the checked ClassNotFoundException into an Error so the call can be used inside static
     * field initializers, where checked exceptions are not allowed.
     */
    static java.lang.Class classForName(String className) {
        // Class.forName loads with the caller's class loader; the two names used in this class are
        // core classes.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException is kept; the original exception is
            // not attached as the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
