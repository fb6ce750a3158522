/*
 * Builds the whole options dialog onto a caller-supplied AJIDEOptions container and hands its
 * interactive widgets back to it. createGui creates the components and gives each container a
 * ScalingLayout before anything is added. It places each child with putProps right after adding
 * it, then sets texts, slider ranges and icons. Last, it registers listeners that forward events
 * to handler methods on the target. Icons come from getImage, which looks up a
 * getImageForBuilder(String,String) method on the target by reflection and passes it a resource
 * path derived from the target's package; the static Class fields feed that lookup.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.beans.propedit.PropertyTable;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Builds the components of the IDE options dialog and wires them into an AJIDEOptions instance.
 */
public class AJIDEOptionsGUI implements java.io.Serializable
{ 
    /**
     * Holds no instance state; all work happens in createGui, so one instance can build any number
     * of targets.
     */
    public AJIDEOptionsGUI()
    {
    }

    /**
     * Fills target in place rather than returning anything. Afterwards its widget fields point at
     * the new components, they sit inside the target's component tree, and its handler methods are
     * wired to their events. The target must be a container whose fields and handler methods are
     * reachable from this package, since they are assigned and called directly.
     */
    public void createGui(AJIDEOptions target)
    {

      // One try block covers every step, so the first exception (a bean that fails to load, a
      // failed cast) skips everything after it. The target then keeps whatever fields, children
      // and listeners were set before that point.
      try
      {
         
         // Beans.instantiate resolves the name through this class's loader, first looking for a
         // serialized .ser resource of that name and otherwise constructing a fresh instance. Its
         // checked IOException and ClassNotFoundException land in the catch at the end. The same
         // pattern repeats for every NC widget and PropertyTable.
         NCButton applyBtn=(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
         NCButton cancelBtn=(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
         JTabbedPane mainTabbedPane = new JTabbedPane();
         JPanel commonPanel = new JPanel();
         JSlider fileCacheSlider = new JSlider();
         JLabel fileCacheLabel = new JLabel();
         JLabel mouseWheelLabel = new JLabel();
         JSlider mouseWheelSlider = new JSlider();
         NCCheckBox synOnSaveChk=(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
         NCCheckBox animTreeChk=(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
         JLabel fileTypesLabel = new JLabel();
         NCTextField fileTypes=(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
         JPanel assistancePanel = new JPanel();
         NCCheckBox autoImportBox=(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
         JTextArea assistanceHintArea = new JTextArea();
         NCCheckBox commentBox=(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
         NCCheckBox completionBox=(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
         JPanel layoutPanel = new JPanel();
         JLabel editHostLayoutLabel = new JLabel();
         // The combo box is created empty; no items are added to it in this method.
         JComboBox editHostLayoutBox=new JComboBox();
         JPanel layoutGroupPanel = new JPanel();
         // Justification 1 and position 2 are TitledBorder.LEFT and TitledBorder.TOP. The title
         // starts as "none" and is replaced further down by casting getBorder() back to
         // TitledBorder, so the border set here has to stay a TitledBorder.
         javax.swing.border.TitledBorder tb_layoutGroupPanel=new javax.swing.border.TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12"));
         layoutGroupPanel.setBorder(tb_layoutGroupPanel);
         JLabel hiResRightIcon = new JLabel();
         JLabel hiResLeftIcon = new JLabel();
         JLabel midResRightIcon = new JLabel();
         JLabel midResLeftIcon = new JLabel();
         JLabel lowResRightIcon = new JLabel();
         JLabel lowResLeftIcon = new JLabel();
         JRadioButton hiResRight = new JRadioButton();
         JRadioButton hiResLeft = new JRadioButton();
         JRadioButton midResRight = new JRadioButton();
         JRadioButton midResLeft = new JRadioButton();
         JRadioButton lowResRight = new JRadioButton();
         JRadioButton lowResLeft = new JRadioButton();
         JPanel userEnvPanel = new JPanel();
         JLabel localEnvLabel = new JLabel();
         JLabel globalEnvLabel = new JLabel();
         PropertyTable userLocalEnv=(PropertyTable)Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.propedit.PropertyTable");
         PropertyTable userEnv=(PropertyTable)Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.propedit.PropertyTable");
         JPanel licensePanel = new JPanel();
         NCButton enterLicBtn=(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
         NCTextField licKey=(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
         JLabel licKeyLabel = new JLabel();
         NCTextField licCompany=(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
         JLabel licCompanyLabel = new JLabel();
         NCTextField licEmail=(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
         JLabel licEmailLabel = new JLabel();
         JPanel startUpPanel = new JPanel();
         JPanel windowLayoutPanel = new JPanel();
         javax.swing.border.TitledBorder tb_windowLayoutPanel=new javax.swing.border.TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12"));
         windowLayoutPanel.setBorder(tb_windowLayoutPanel);
         JRadioButton dockRadio = new JRadioButton();
         JRadioButton mdiStyleRadio = new JRadioButton();
         JRadioButton geniusStyleRadio = new JRadioButton();
         JPanel lookAndFeelPanel = new JPanel();
         javax.swing.border.TitledBorder tb_lookAndFeelPanel=new javax.swing.border.TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12"));
         lookAndFeelPanel.setBorder(tb_lookAndFeelPanel);
         JRadioButton anyjBtn = new JRadioButton();
         JRadioButton winBtn = new JRadioButton();
         JRadioButton javaBtn = new JRadioButton();
         JRadioButton motifBtn = new JRadioButton();
         // Every container gets its ScalingLayout before any child is added, because each putProps
         // call below casts getLayout() to ScalingLayout. A container left with its default layout
         // would throw ClassCastException at that cast and abort the rest of the build.
         target.setLayout(new de.synevia.runtime.ScalingLayout(320, 409, 801, 645));
         commonPanel.setLayout(new de.synevia.runtime.ScalingLayout(307, 328, 787, 575));
         assistancePanel.setLayout(new de.synevia.runtime.ScalingLayout(307, 328, 787, 575));
         layoutPanel.setLayout(new de.synevia.runtime.ScalingLayout(307, 328, 787, 575));
         layoutGroupPanel.setLayout(new de.synevia.runtime.ScalingLayout(292, 204, 772, 205));
         userEnvPanel.setLayout(new de.synevia.runtime.ScalingLayout(307, 328, 787, 575));
         licensePanel.setLayout(new de.synevia.runtime.ScalingLayout(307, 328, 787, 575));
         startUpPanel.setLayout(new de.synevia.runtime.ScalingLayout(307, 328, 787, 575));
         windowLayoutPanel.setLayout(new de.synevia.runtime.ScalingLayout(296, 116, 776, 117));
         lookAndFeelPanel.setLayout(new de.synevia.runtime.ScalingLayout(296, 112, 776, 113));
         // The target receives only the components it reads later. Labels, icons and every inner
         // panel except layoutGroupPanel stay local and are reachable only through the component
         // tree. These assignments must come before the listener registration at the end, which
         // reaches the widgets through the target's fields.
         target.applyBtn=applyBtn;
         target.cancelBtn=cancelBtn;
         target.mainTabbedPane=mainTabbedPane;
         target.fileCacheSize=fileCacheSlider;
         target.mouseWheelAmount=mouseWheelSlider;
         target.synOnSaveChk=synOnSaveChk;
         target.animTreeChk=animTreeChk;
         target.fileTypes=fileTypes;
         target.autoImportBox=autoImportBox;
         target.commentBox=commentBox;
         target.completionBox=completionBox;
         target.editHostLayoutBox=editHostLayoutBox;
         target.layoutGroupPanel=layoutGroupPanel;
         target.hiResRight=hiResRight;
         target.hiResLeft=hiResLeft;
         target.midResRight=midResRight;
         target.midResLeft=midResLeft;
         target.lowResRight=lowResRight;
         target.lowResLeft=lowResLeft;
         target.userLocalEnv=userLocalEnv;
         target.userEnv=userEnv;
         target.enterLicBtn=enterLicBtn;
         target.licKey=licKey;
         target.licCompany=licCompany;
         target.licEmail=licEmail;
         target.dockRadio=dockRadio;
         target.mdiStyleRadio=mdiStyleRadio;
         target.geniusStyleRadio=geniusStyleRadio;
         target.anyjBtn=anyjBtn;
         target.winBtn=winBtn;
         target.javaBtn=javaBtn;
         target.motifBtn=motifBtn;
         // Each add is immediately followed by a putProps call on the layout of that same
         // container, passing the child and eight coordinates; this add-then-putProps pairing
         // repeats for every child below.
         target.add(applyBtn);
         ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(applyBtn, 160.0, 376.0, 76.0, 28.0, 640.0, 612.0, 76.0, 28.0);
         target.add(cancelBtn);
         ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(cancelBtn, 240.0, 376.0, 76.0, 28.0, 720.0, 612.0, 76.0, 28.0);
         target.add(mainTabbedPane);
         ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(mainTabbedPane, 4.0, 4.0, 312.0, 368.0, 4.0, 4.0, 792.0, 600.0);
         // Tab indices follow call order: Common is index 0, then Active Assistance, Layout, User
         // Environment and License Data, with StartUp at index 5.
         mainTabbedPane.addTab("Common", commonPanel);
         commonPanel.add(fileCacheSlider);
         ((de.synevia.runtime.ScalingLayout)commonPanel.getLayout()).putProps(fileCacheSlider, 8.0, 240.0, 256.0, 48.0, 8.0, 240.0, 256.0, 48.0);
         commonPanel.add(fileCacheLabel);
         ((de.synevia.runtime.ScalingLayout)commonPanel.getLayout()).putProps(fileCacheLabel, 12.0, 216.0, 280.0, 24.0, 12.0, 220.0, 280.0, 24.0);
         commonPanel.add(mouseWheelLabel);
         ((de.synevia.runtime.ScalingLayout)commonPanel.getLayout()).putProps(mouseWheelLabel, 12.0, 140.0, 280.0, 24.0, 12.0, 144.0, 280.0, 24.0);
         commonPanel.add(mouseWheelSlider);
         ((de.synevia.runtime.ScalingLayout)commonPanel.getLayout()).putProps(mouseWheelSlider, 8.0, 164.0, 256.0, 48.0, 8.0, 164.0, 256.0, 48.0);
         commonPanel.add(synOnSaveChk);
         ((de.synevia.runtime.ScalingLayout)commonPanel.getLayout()).putProps(synOnSaveChk, 12.0, 88.0, 268.0, 17.0, 12.0, 88.0, 268.0, 17.0);
         commonPanel.add(animTreeChk);
         ((de.synevia.runtime.ScalingLayout)commonPanel.getLayout()).putProps(animTreeChk, 12.0, 68.0, 268.0, 17.0, 12.0, 68.0, 384.0, 17.0);
         commonPanel.add(fileTypesLabel);
         ((de.synevia.runtime.ScalingLayout)commonPanel.getLayout()).putProps(fileTypesLabel, 8.0, 12.0, 180.0, 20.0, 8.0, 12.0, 180.0, 20.0);
         commonPanel.add(fileTypes);
         ((de.synevia.runtime.ScalingLayout)commonPanel.getLayout()).putProps(fileTypes, 8.0, 32.0, 292.0, 24.0, 8.0, 32.0, 772.0, 24.0);
         mainTabbedPane.addTab("Active Assistance", assistancePanel);
         assistancePanel.add(autoImportBox);
         ((de.synevia.runtime.ScalingLayout)assistancePanel.getLayout()).putProps(autoImportBox, 16.0, 84.0, 280.0, 20.0, 16.0, 84.0, 280.0, 20.0);
         assistancePanel.add(assistanceHintArea);
         ((de.synevia.runtime.ScalingLayout)assistancePanel.getLayout()).putProps(assistanceHintArea, 32.0, 28.0, 264.0, 36.0, 32.0, 28.0, 716.0, 36.0);
         assistancePanel.add(commentBox);
         ((de.synevia.runtime.ScalingLayout)assistancePanel.getLayout()).putProps(commentBox, 16.0, 60.0, 280.0, 20.0, 16.0, 60.0, 280.0, 20.0);
         assistancePanel.add(completionBox);
         ((de.synevia.runtime.ScalingLayout)assistancePanel.getLayout()).putProps(completionBox, 16.0, 8.0, 280.0, 20.0, 16.0, 8.0, 228.0, 20.0);
         mainTabbedPane.addTab("Layout", layoutPanel);
         layoutPanel.add(editHostLayoutLabel);
         ((de.synevia.runtime.ScalingLayout)layoutPanel.getLayout()).putProps(editHostLayoutLabel, 16.0, 220.0, 176.0, 24.0, 16.0, 220.0, 176.0, 24.0);
         layoutPanel.add(editHostLayoutBox);
         ((de.synevia.runtime.ScalingLayout)layoutPanel.getLayout()).putProps(editHostLayoutBox, 196.0, 220.0, 100.0, 24.0, 196.0, 220.0, 228.0, 24.0);
         // layoutGroupPanel is nested inside layoutPanel and receives its own children next, using
         // the ScalingLayout set on it earlier.
         layoutPanel.add(layoutGroupPanel);
         ((de.synevia.runtime.ScalingLayout)layoutPanel.getLayout()).putProps(layoutGroupPanel, 8.0, 4.0, 292.0, 204.0, 8.0, 4.0, 772.0, 205.0);
         // Icons sit at x 28 and the radio buttons at x 60, in rows 28 apart from y 24 up to 164.
         // Each icon shares its y with its radio button, e.g. hiResRight and hiResRightIcon are
         // both at 164 and lowResLeft and its icon both at 24.
         layoutGroupPanel.add(hiResRightIcon);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(hiResRightIcon, 28.0, 164.0, 24.0, 28.0, 28.0, 164.0, 24.0, 28.0);
         layoutGroupPanel.add(hiResLeftIcon);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(hiResLeftIcon, 28.0, 136.0, 24.0, 28.0, 28.0, 136.0, 24.0, 28.0);
         layoutGroupPanel.add(midResRightIcon);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(midResRightIcon, 28.0, 108.0, 24.0, 28.0, 28.0, 108.0, 24.0, 28.0);
         layoutGroupPanel.add(midResLeftIcon);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(midResLeftIcon, 28.0, 80.0, 24.0, 28.0, 28.0, 80.0, 24.0, 28.0);
         layoutGroupPanel.add(lowResRightIcon);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(lowResRightIcon, 28.0, 52.0, 24.0, 28.0, 28.0, 52.0, 24.0, 28.0);
         layoutGroupPanel.add(lowResLeftIcon);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(lowResLeftIcon, 28.0, 24.0, 24.0, 28.0, 28.0, 24.0, 24.0, 28.0);
         layoutGroupPanel.add(hiResRight);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(hiResRight, 60.0, 164.0, 176.0, 28.0, 60.0, 164.0, 176.0, 28.0);
         layoutGroupPanel.add(hiResLeft);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(hiResLeft, 60.0, 136.0, 176.0, 28.0, 60.0, 136.0, 176.0, 28.0);
         layoutGroupPanel.add(midResRight);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(midResRight, 60.0, 108.0, 176.0, 28.0, 60.0, 108.0, 176.0, 28.0);
         layoutGroupPanel.add(midResLeft);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(midResLeft, 60.0, 80.0, 176.0, 28.0, 60.0, 80.0, 176.0, 28.0);
         layoutGroupPanel.add(lowResRight);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(lowResRight, 60.0, 52.0, 176.0, 28.0, 60.0, 52.0, 176.0, 28.0);
         layoutGroupPanel.add(lowResLeft);
         ((de.synevia.runtime.ScalingLayout)layoutGroupPanel.getLayout()).putProps(lowResLeft, 60.0, 24.0, 176.0, 28.0, 60.0, 24.0, 176.0, 28.0);
         // The two PropertyTables fill this tab; their table-model listeners are attached only at
         // the end of the method.
         mainTabbedPane.addTab("User Environment", userEnvPanel);
         userEnvPanel.add(localEnvLabel);
         ((de.synevia.runtime.ScalingLayout)userEnvPanel.getLayout()).putProps(localEnvLabel, 12.0, 164.0, 288.0, 24.0, 12.0, 292.0, 728.0, 24.0);
         userEnvPanel.add(globalEnvLabel);
         ((de.synevia.runtime.ScalingLayout)userEnvPanel.getLayout()).putProps(globalEnvLabel, 12.0, 0.0, 284.0, 24.0, 12.0, 4.0, 716.0, 24.0);
         userEnvPanel.add(userLocalEnv);
         ((de.synevia.runtime.ScalingLayout)userEnvPanel.getLayout()).putProps(userLocalEnv, 4.0, 176.0, 304.0, 144.0, 4.0, 304.0, 784.0, 268.0);
         userEnvPanel.add(userEnv);
         ((de.synevia.runtime.ScalingLayout)userEnvPanel.getLayout()).putProps(userEnv, 4.0, 12.0, 304.0, 152.0, 4.0, 16.0, 784.0, 280.0);
         mainTabbedPane.addTab("License Data", licensePanel);
         licensePanel.add(enterLicBtn);
         ((de.synevia.runtime.ScalingLayout)licensePanel.getLayout()).putProps(enterLicBtn, 156.0, 160.0, 140.0, 28.0, 640.0, 160.0, 140.0, 28.0);
         licensePanel.add(licKey);
         ((de.synevia.runtime.ScalingLayout)licensePanel.getLayout()).putProps(licKey, 12.0, 124.0, 284.0, 24.0, 12.0, 124.0, 764.0, 24.0);
         licensePanel.add(licKeyLabel);
         ((de.synevia.runtime.ScalingLayout)licensePanel.getLayout()).putProps(licKeyLabel, 12.0, 104.0, 84.0, 20.0, 12.0, 104.0, 84.0, 20.0);
         licensePanel.add(licCompany);
         ((de.synevia.runtime.ScalingLayout)licensePanel.getLayout()).putProps(licCompany, 12.0, 76.0, 284.0, 24.0, 12.0, 76.0, 764.0, 24.0);
         licensePanel.add(licCompanyLabel);
         ((de.synevia.runtime.ScalingLayout)licensePanel.getLayout()).putProps(licCompanyLabel, 12.0, 56.0, 100.0, 20.0, 12.0, 56.0, 100.0, 20.0);
         licensePanel.add(licEmail);
         ((de.synevia.runtime.ScalingLayout)licensePanel.getLayout()).putProps(licEmail, 12.0, 28.0, 284.0, 24.0, 12.0, 28.0, 764.0, 24.0);
         licensePanel.add(licEmailLabel);
         ((de.synevia.runtime.ScalingLayout)licensePanel.getLayout()).putProps(licEmailLabel, 12.0, 8.0, 88.0, 20.0, 12.0, 8.0, 88.0, 20.0);
         mainTabbedPane.addTab("StartUp", startUpPanel);
         // startUpPanel holds two titled group panels. The radio buttons are added to those
         // groups, not to startUpPanel, so they are placed by the groups' own ScalingLayouts.
         startUpPanel.add(windowLayoutPanel);
         ((de.synevia.runtime.ScalingLayout)startUpPanel.getLayout()).putProps(windowLayoutPanel, 4.0, 124.0, 296.0, 116.0, 4.0, 124.0, 776.0, 117.0);
         windowLayoutPanel.add(dockRadio);
         ((de.synevia.runtime.ScalingLayout)windowLayoutPanel.getLayout()).putProps(dockRadio, 16.0, 28.0, 268.0, 24.0, 16.0, 28.0, 268.0, 24.0);
         windowLayoutPanel.add(mdiStyleRadio);
         ((de.synevia.runtime.ScalingLayout)windowLayoutPanel.getLayout()).putProps(mdiStyleRadio, 16.0, 52.0, 244.0, 24.0, 16.0, 52.0, 244.0, 24.0);
         windowLayoutPanel.add(geniusStyleRadio);
         ((de.synevia.runtime.ScalingLayout)windowLayoutPanel.getLayout()).putProps(geniusStyleRadio, 16.0, 76.0, 268.0, 24.0, 16.0, 76.0, 268.0, 24.0);
         startUpPanel.add(lookAndFeelPanel);
         ((de.synevia.runtime.ScalingLayout)startUpPanel.getLayout()).putProps(lookAndFeelPanel, 4.0, 8.0, 296.0, 112.0, 4.0, 8.0, 776.0, 113.0);
         // winBtn and javaBtn share the row at y 28, motifBtn sits at 52 and anyjBtn at 76, all
         // inside lookAndFeelPanel.
         lookAndFeelPanel.add(anyjBtn);
         ((de.synevia.runtime.ScalingLayout)lookAndFeelPanel.getLayout()).putProps(anyjBtn, 20.0, 76.0, 248.0, 20.0, 20.0, 76.0, 248.0, 20.0);
         lookAndFeelPanel.add(winBtn);
         ((de.synevia.runtime.ScalingLayout)lookAndFeelPanel.getLayout()).putProps(winBtn, 20.0, 28.0, 100.0, 20.0, 20.0, 28.0, 100.0, 20.0);
         lookAndFeelPanel.add(javaBtn);
         ((de.synevia.runtime.ScalingLayout)lookAndFeelPanel.getLayout()).putProps(javaBtn, 144.0, 28.0, 72.0, 20.0, 144.0, 28.0, 72.0, 20.0);
         lookAndFeelPanel.add(motifBtn);
         ((de.synevia.runtime.ScalingLayout)lookAndFeelPanel.getLayout()).putProps(motifBtn, 20.0, 52.0, 124.0, 20.0, 20.0, 52.0, 124.0, 20.0);
         // Properties are configured only after the whole tree is built and before any listener
         // exists. The values set from here on therefore fire no handler on the target.
         applyBtn.setLabel("Ok");
         applyBtn.setMargin(new Insets(0, 0, 0, 0));
         cancelBtn.setLabel("Cancel");
         cancelBtn.setMargin(new Insets(0, 0, 0, 0));
         fileCacheSlider.setToolTipText("Speeds up Search & Refactoring");
         // On a 0 to 10 range, major spacing 5 gives labels at 0, 5 and 10. Minor spacing 1 with
         // snapToTicks makes the knob stop on the whole units 0 through 10.
         fileCacheSlider.setMajorTickSpacing(5);
         fileCacheSlider.setPaintLabels(true);
         // setValue(2) runs while the slider still has JSlider's default 0 to 100 range, then
         // setMaximum(10) shrinks it to 0 to 10. The value 2 survives because it lies inside the
         // new range; a value above 10 would be pulled down to 10 by the model.
         fileCacheSlider.setValue(2);
         fileCacheSlider.setMaximum(10);
         fileCacheSlider.setSnapToTicks(true);
         fileCacheSlider.setPaintTicks(true);
         fileCacheSlider.setExtent(0);
         fileCacheSlider.setMinorTickSpacing(1);
         fileCacheLabel.setText("Size of File Cache in MB. (Recommended: 2)");
         mouseWheelLabel.setText("MouseWheel Scrolling");
         // Same sequence as the file cache slider: the value 2 is set inside the default range
         // before the maximum drops to 10, so it is kept unchanged.
         mouseWheelSlider.setMajorTickSpacing(5);
         mouseWheelSlider.setPaintLabels(true);
         mouseWheelSlider.setValue(2);
         mouseWheelSlider.setMaximum(10);
         mouseWheelSlider.setSnapToTicks(true);
         mouseWheelSlider.setMinimum(0);
         mouseWheelSlider.setPaintTicks(true);
         mouseWheelSlider.setExtent(0);
         mouseWheelSlider.setMinorTickSpacing(1);
         synOnSaveChk.setToolTipText("Reparses .java when saved and updates Trees");
         synOnSaveChk.setLabel("Synchronize Index & Trees on Save");
         animTreeChk.setLabel("Animated TreeViews");
         fileTypesLabel.setText("Filetypes shown in the Filetree");
         fileTypes.setToolTipText("determines which files are shown in the file tree");
         autoImportBox.setLabel("Auto Import");
         // Word wrapping, a transparent background and no editing make this text area show a
         // multi-line hint rather than act as an input field.
         assistanceHintArea.setWrapStyleWord(true);
         assistanceHintArea.setOpaque(false);
         assistanceHintArea.setLineWrap(true);
         assistanceHintArea.setText("Press Ctrl-Space to invoke Code-Completion explicitely");
         // Font.decode reads family-style-size, giving an 11-point plain SansSerif font; a family
         // the platform does not know falls back to Dialog.
         assistanceHintArea.setFont(Font.decode("SansSerif-plain-11"));
         assistanceHintArea.setEditable(false);
         commentBox.setLabel("Auto Comments");
         completionBox.setLabel("Popup Methods when entering '.'");
         editHostLayoutLabel.setText("EditorPane Tab Position");
         ((javax.swing.border.TitledBorder)layoutGroupPanel.getBorder()).setTitle("IDE Layout");
         // Each icon label has its text cleared and its image requested through getImage. getImage
         // hands the file name, together with the package path of the target's class, to the
         // target's getImageForBuilder.
         hiResRightIcon.setText("");
         // AJIDEOptionsGUI.this is this instance; the qualification is not needed here because the
         // call is not inside an anonymous class.
         hiResRightIcon.setIcon(new ImageIcon(AJIDEOptionsGUI.this.getImage(target,"hires right.gif")));
         hiResLeftIcon.setText("");
         hiResLeftIcon.setIcon(new ImageIcon(AJIDEOptionsGUI.this.getImage(target,"hires left.gif")));
         midResRightIcon.setText("");
         midResRightIcon.setIcon(new ImageIcon(AJIDEOptionsGUI.this.getImage(target,"midres right.gif")));
         midResLeftIcon.setText("");
         midResLeftIcon.setIcon(new ImageIcon(AJIDEOptionsGUI.this.getImage(target,"midres left.gif")));
         lowResRightIcon.setText("");
         lowResRightIcon.setIcon(new ImageIcon(AJIDEOptionsGUI.this.getImage(target,"lores right.gif")));
         lowResLeftIcon.setText("");
         lowResLeftIcon.setIcon(new ImageIcon(AJIDEOptionsGUI.this.getImage(target,"lores left.gif")));
         hiResRight.setLabel("Hi Res Right");
         hiResLeft.setLabel("Hi Res Left");
         midResRight.setLabel("Mid Res Right");
         midResLeft.setLabel("Mid Res Left");
         lowResRight.setLabel("Low Res Right");
         lowResLeft.setLabel("Low Res Left");
         localEnvLabel.setText("Local Properties - override for this workspace");
         globalEnvLabel.setText("Global Properties - apply to all workspaces");
         userLocalEnv.setToolTipText("define variables which can be used in classpath settings etc.");
         userEnv.setToolTipText("define variables which can be used in classpath settings etc.");
         enterLicBtn.setActionCommand("Cancel");
         enterLicBtn.setLabel("Enter License Data");
         // The three license fields are made non-editable, so the user cannot type into them in
         // this dialog.
         licKey.setEditable(false);
         licKeyLabel.setText("Key");
         licCompany.setEditable(false);
         licCompanyLabel.setText("Company");
         licEmail.setEditable(false);
         licEmailLabel.setText("Email");
         ((javax.swing.border.TitledBorder)windowLayoutPanel.getBorder()).setTitle("Window Layout (requires restart)");
         dockRadio.setToolTipText("requires restart");
         dockRadio.setLabel("Docking Desktop");
         mdiStyleRadio.setToolTipText("requires restart");
         mdiStyleRadio.setLabel("Single Window Mode (AnyJ 3.x)");
         geniusStyleRadio.setToolTipText("requires restart");
         geniusStyleRadio.setLabel("Multi WIndow Mode (AnyJ 2.x)");
         ((javax.swing.border.TitledBorder)lookAndFeelPanel.getBorder()).setTitle("Look And Feel (requires Restart of AnyJ)");
         anyjBtn.setEnabled(true);
         anyjBtn.setLabel("AnyJ (based on Kunststoff)");
         winBtn.setLabel("Windows");
         javaBtn.setLabel("Java");
         motifBtn.setEnabled(true);
         motifBtn.setLabel("Motif");
         // Listeners are registered last, after all values are set, so the setValue calls above
         // never reached target.mouseWheelAmount_stateChanged. Each anonymous listener only
         // forwards its event to the matching handler method on the target, which it captures from
         // the method parameter.
         target.applyBtn.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
               target.applyBtn_actionPerformed(evt);
            }
         });
         target.cancelBtn.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
               target.cancelBtn_actionPerformed(evt);
            }
         });
         // A ChangeListener on a slider fires on every model change, including intermediate values
         // while the knob is dragged, so this handler can run many times during one adjustment.
         target.mouseWheelAmount.addChangeListener(new javax.swing.event.ChangeListener()
         {
            public void stateChanged(javax.swing.event.ChangeEvent evt)
            {
               target.mouseWheelAmount_stateChanged(evt);
            }
         });
         target.synOnSaveChk.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
               target.synOnSaveChk_actionPerformed(evt);
            }
         });
         // Edits in each PropertyTable arrive as table-model events, one listener per table. Each
         // listener goes to its own handler, keeping local and global property changes apart.
         target.userLocalEnv.addTableModelListener(new javax.swing.event.TableModelListener()
         {
            public void tableChanged(javax.swing.event.TableModelEvent evt)
            {
               target.userLocalEnv_tableChanged(evt);
            }
         });
         target.userEnv.addTableModelListener(new javax.swing.event.TableModelListener()
         {
            public void tableChanged(javax.swing.event.TableModelEvent evt)
            {
               target.userEnv_tableChanged(evt);
            }
         });
         target.enterLicBtn.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
               target.enterLicBtn_actionPerformed(evt);
            }
         });
      }
      catch(Exception ex)
      {
          // No exception escapes createGui; a failure is only printed, so callers get no signal
          // that the target is incomplete.
          ex.printStackTrace();
      }
    }
   
   // Asks the target for the image through its getImageForBuilder(String,String) method, if it has one.
   public Image getImage(java.lang.Object target, String resImage) 
   { 
      // Uses the runtime class, so a subclass of AJIDEOptions declared in another package yields
      // that package's path instead of the one for de.synevia.anyj.
      String className = target.getClass().getName();
      // Prepending "." before cutting at the last '.' means lastIndexOf never returns -1, so a
      // class in the default package gets an empty path instead of making substring throw. For
      // de.synevia.anyj.AJIDEOptions the steps give ".de.synevia.anyj.AJIDEOptions",
      // then ".de.synevia.anyj", then "/de/synevia/anyj".
      String RESPATH=new StringBuffer().append(".").append(className).toString();
      RESPATH = RESPATH.substring(0,RESPATH.lastIndexOf('.')).replace('.', '/');
      Image result=null;
      try {
         // getMethod finds only public methods, inherited ones included, whose parameters are
         // exactly (String, String). A target without one makes getMethod throw
         // NoSuchMethodException, which the empty catch turns into a null result.
         Method getImage =  target.getClass().getMethod("getImageForBuilder", stringStringArgs);
         // The declared return type must be exactly java.awt.Image, so a method declared to return
         // a subclass such as BufferedImage is skipped. The file name goes first and the path
         // second, e.g. ("hires right.gif", "/de/synevia/anyj") when the target's class is
         // de.synevia.anyj.AJIDEOptions.
         if(getImage!=null && getImage.getReturnType()==imageClass) result=(Image)getImage.invoke(target,new Object[]{resImage,RESPATH} );
      }catch(Exception ex) { }
      // null means no image: no matching method, an exception thrown by the invoke, or a method
      // that itself returned null.
      return result;
   }
   /**
    * Static fields initialize in textual order, which is why stringClass comes first; the compiler
    * rejects the reverse order as an illegal forward reference.
    */
   static Class stringClass=classForName("java.lang.String");
   /**
    * The (String, String) parameter signature that getImage passes to getMethod.
    */
   static Class[] stringStringArgs={ stringClass,stringClass };
   /**
    * getImage compares the method's return type against this Class object by identity.
    */
   static Class imageClass=classForName("java.awt.Image");

   /**
    * Converts the checked ClassNotFoundException into an Error so this helper can run inside
    * static field initializers, which may not throw checked exceptions.
    */
   static Class classForName(String name) {
	   try {
	       return Class.forName(name);
	   }
	   catch (ClassNotFoundException e) {
	       // NoClassDefFoundError is an Error, so a failure while the static fields initialize
	       // propagates as is instead of being wrapped in ExceptionInInitializerError, and the
	       // class is then left unusable.
	       throw new NoClassDefFoundError(e.getMessage());
	   }
   }
}
