/*
 * Builds the option dialog's widget tree onto a caller-supplied AJEditOptions container and wires
 * it to that container's handler methods. createGui creates each widget, either with
 * Beans.instantiate or with a plain constructor, and passes it through instantiationHook so the
 * target can swap it for its own object. It then gives each panel a ScalingLayout, stores most
 * widgets in the target's fields and places them on three tabs. Last, it sets texts and number
 * ranges and adds six listeners. getImage and instantiationHook find optional public methods on
 * the target by reflection and call them, caching the looked-up Class objects in static fields.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.JChoice;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/**
 * Editor for Options Dialog of AJ
 *
 */
public class AJEditOptionsGUI implements Serializable {
  /**
   * create the GUI using Beans.instantiate
   */
  public void createGui(AJEditOptions target) {
    // One try covers the whole build, so the first failure stops it at that point and leaves the
    // target partly filled. Causes include a missing bean class, a hook that returns an object of
    // the wrong type so the cast fails, or a hook that returns null.
    try {
      // Beans.instantiate loads the named class through this class's loader, or a serialized
      // instance of it if one exists as a resource, so the returned object is cast back to the
      // expected widget type.
      NCButton applyBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      // The hook may hand back a different object; the cast keeps the declared type, so a
      // replacement must be an NCButton or a subclass of it.
      applyBtn = (NCButton) instantiationHook(target, applyBtn);
      NCButton cancelBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      cancelBtn = (NCButton) instantiationHook(target, cancelBtn);
      // Widgets made with a plain constructor also go through the hook, so every component created
      // here, not only the beans, can be replaced by the target.
      JTabbedPane mainTabbedPane = new JTabbedPane();
      mainTabbedPane = (JTabbedPane) instantiationHook(target, mainTabbedPane);
      JPanel behaviorPanel = new JPanel();
      behaviorPanel = (JPanel) instantiationHook(target, behaviorPanel);
      NCCheckBox indentPasteBox = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
      indentPasteBox = (NCCheckBox) instantiationHook(target, indentPasteBox);
      NCCheckBox vspaceBox = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
      vspaceBox = (NCCheckBox) instantiationHook(target, vspaceBox);
      NumberPanel maxEditors = (NumberPanel) Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.numberpanel.NumberPanel");
      maxEditors = (NumberPanel) instantiationHook(target, maxEditors);
      JLabel maxEditorsLabel = new JLabel();
      maxEditorsLabel = (JLabel) instantiationHook(target, maxEditorsLabel);
      NCCheckBox indentBox = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
      indentBox = (NCCheckBox) instantiationHook(target, indentBox);
      JPanel tabsPanel = new JPanel();
      tabsPanel = (JPanel) instantiationHook(target, tabsPanel);
      // The border is set after the hook, and its title "none" is a placeholder replaced further
      // down through a cast of getBorder() to TitledBorder. Justification 1 and position 2 are
      // TitledBorder.LEFT and TitledBorder.TOP, and a null inner border lets the look and feel
      // supply one.
      tabsPanel.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
      JLabel internalTabSizeLabel = new JLabel();
      internalTabSizeLabel = (JLabel) instantiationHook(target, internalTabSizeLabel);
      NumberPanel internalTabSize = (NumberPanel) Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.numberpanel.NumberPanel");
      internalTabSize = (NumberPanel) instantiationHook(target, internalTabSize);
      NumberPanel externalTabSize = (NumberPanel) Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.numberpanel.NumberPanel");
      externalTabSize = (NumberPanel) instantiationHook(target, externalTabSize);
      JLabel externalTabSizeLabel = new JLabel();
      externalTabSizeLabel = (JLabel) instantiationHook(target, externalTabSizeLabel);
      NCCheckBox onlySpaceBox = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
      onlySpaceBox = (NCCheckBox) instantiationHook(target, onlySpaceBox);
      NCCheckBox tabsSaveBox = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
      tabsSaveBox = (NCCheckBox) instantiationHook(target, tabsSaveBox);
      NCCheckBox ifIndentBox = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
      ifIndentBox = (NCCheckBox) instantiationHook(target, ifIndentBox);
      JLabel openEditorsLabel = new JLabel();
      openEditorsLabel = (JLabel) instantiationHook(target, openEditorsLabel);
      JPanel stylePanel = new JPanel();
      stylePanel = (JPanel) instantiationHook(target, stylePanel);
      JPanel fontPanel = new JPanel();
      fontPanel = (JPanel) instantiationHook(target, fontPanel);
      fontPanel.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
      NumberPanel fontSize = (NumberPanel) Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.numberpanel.NumberPanel");
      fontSize = (NumberPanel) instantiationHook(target, fontSize);
      JComboBox fontBox = new JComboBox();
      fontBox = (JComboBox) instantiationHook(target, fontBox);
      JPanel colorsPanel = new JPanel();
      colorsPanel = (JPanel) instantiationHook(target, colorsPanel);
      colorsPanel.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
      JLabel hiLineColor = new JLabel();
      hiLineColor = (JLabel) instantiationHook(target, hiLineColor);
      JLabel hiLineLabel = new JLabel();
      hiLineLabel = (JLabel) instantiationHook(target, hiLineLabel);
      NCButton selHiLineBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      selHiLineBtn = (NCButton) instantiationHook(target, selHiLineBtn);
      NCButton selEditorBgBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      selEditorBgBtn = (NCButton) instantiationHook(target, selEditorBgBtn);
      JLabel editorColorLabel = new JLabel();
      editorColorLabel = (JLabel) instantiationHook(target, editorColorLabel);
      JLabel editorColor = new JLabel();
      editorColor = (JLabel) instantiationHook(target, editorColor);
      JLabel styleLabel = new JLabel();
      styleLabel = (JLabel) instantiationHook(target, styleLabel);
      JChoice choiceEnhancement = (JChoice) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.JChoice");
      choiceEnhancement = (JChoice) instantiationHook(target, choiceEnhancement);
      NCButton selColorBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      selColorBtn = (NCButton) instantiationHook(target, selColorBtn);
      JChoice choiceStyle = (JChoice) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.JChoice");
      choiceStyle = (JChoice) instantiationHook(target, choiceStyle);
      NCTextField txtFld = (NCTextField) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
      txtFld = (NCTextField) instantiationHook(target, txtFld);
      JLabel borderColor = new JLabel();
      borderColor = (JLabel) instantiationHook(target, borderColor);
      JPanel advancedPanel = new JPanel();
      advancedPanel = (JPanel) instantiationHook(target, advancedPanel);
      JPanel marginPanel = new JPanel();
      marginPanel = (JPanel) instantiationHook(target, marginPanel);
      marginPanel.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
      JLabel marginColumnLabel = new JLabel();
      marginColumnLabel = (JLabel) instantiationHook(target, marginColumnLabel);
      JComboBox marginCombo = new JComboBox();
      marginCombo = (JComboBox) instantiationHook(target, marginCombo);
      JCheckBox marginVisibChk = new JCheckBox();
      marginVisibChk = (JCheckBox) instantiationHook(target, marginVisibChk);
      JPanel lineFeedPanel = new JPanel();
      lineFeedPanel = (JPanel) instantiationHook(target, lineFeedPanel);
      lineFeedPanel.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
      JRadioButton crlfRadio = new JRadioButton();
      crlfRadio = (JRadioButton) instantiationHook(target, crlfRadio);
      JRadioButton lfRadio = new JRadioButton();
      lfRadio = (JRadioButton) instantiationHook(target, lfRadio);
      JRadioButton doNotModifyRadio = new JRadioButton();
      doNotModifyRadio = (JRadioButton) instantiationHook(target, doNotModifyRadio);
      JLabel keymapLabel = new JLabel();
      keymapLabel = (JLabel) instantiationHook(target, keymapLabel);
      JChoice choiceLang = (JChoice) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.JChoice");
      choiceLang = (JChoice) instantiationHook(target, choiceLang);
      // Every container gets its ScalingLayout before anything is added to it, because each add
      // below is followed by a cast of getLayout() to ScalingLayout. Setting the layouts later
      // would make those casts fail and abort the build.
      target.setLayout(new ScalingLayout(325, 394, 782, 621));
      behaviorPanel.setLayout(new ScalingLayout(311, 320, 767, 548));
      tabsPanel.setLayout(new ScalingLayout(296, 164, 752, 165));
      stylePanel.setLayout(new ScalingLayout(311, 320, 767, 548));
      fontPanel.setLayout(new ScalingLayout(296, 64, 752, 65));
      colorsPanel.setLayout(new ScalingLayout(296, 240, 752, 248));
      advancedPanel.setLayout(new ScalingLayout(311, 320, 767, 548));
      marginPanel.setLayout(new ScalingLayout(296, 60, 752, 61));
      lineFeedPanel.setLayout(new ScalingLayout(296, 116, 752, 117));
      // The fields are filled before the listeners are attached at the end, which read
      // target.maxEditors and the others. The descriptive labels and the inner panels other than
      // mainTabbedPane are not stored, so they can be reached only through the component tree.
      target.applyBtn = applyBtn;
      target.cancelBtn = cancelBtn;
      target.mainTabbedPane = mainTabbedPane;
      target.indentPasteBox = indentPasteBox;
      target.vspaceBox = vspaceBox;
      target.maxEditors = maxEditors;
      target.indentBox = indentBox;
      target.internalTabSize = internalTabSize;
      target.externalTabSize = externalTabSize;
      target.onlySpaceBox = onlySpaceBox;
      target.tabsSaveBox = tabsSaveBox;
      target.ifIndentBox = ifIndentBox;
      target.fontSize = fontSize;
      target.fontBox = fontBox;
      target.hiLineColor = hiLineColor;
      target.selHiLineBtn = selHiLineBtn;
      target.selEditorBgBtn = selEditorBgBtn;
      target.editorColor = editorColor;
      target.choiceEnhancement = choiceEnhancement;
      target.selColorBtn = selColorBtn;
      target.choiceStyle = choiceStyle;
      target.txtFld = txtFld;
      target.borderColor = borderColor;
      target.marginCombo = marginCombo;
      target.marginVisibChk = marginVisibChk;
      target.crlfRadio = crlfRadio;
      target.lfRadio = lfRadio;
      target.doNotModifyRadio = doNotModifyRadio;
      target.choiceLang = choiceLang;
      // Each add is paired with putProps on the parent's layout and eight numbers. For applyBtn,
      // 172 + 72 = 244 fits inside the 325 width given to the target's layout, and 628 + 72 = 700
      // fits inside the 782 width. So the first four numbers match the first size pair of the
      // constructor and the last four match the second.
      target.add(applyBtn);
      ((ScalingLayout)target.getLayout()).putProps(applyBtn, 172.0, 360.0, 72.0, 28.0, 628.0, 584.0, 72.0, 28.0);
      target.add(cancelBtn);
      ((ScalingLayout)target.getLayout()).putProps(cancelBtn, 248.0, 360.0, 72.0, 28.0, 704.0, 584.0, 72.0, 28.0);
      target.add(mainTabbedPane);
      ((ScalingLayout)target.getLayout()).putProps(mainTabbedPane, 4.0, 4.0, 316.0, 348.0, 4.0, 0.0, 772.0, 576.0);
      // Tabs are added in the order Behavior, Style, Advanced, giving them indices 0, 1 and 2 in
      // mainTabbedPane.
      mainTabbedPane.addTab("Behavior", behaviorPanel);
      behaviorPanel.add(indentPasteBox);
      ((ScalingLayout)behaviorPanel.getLayout()).putProps(indentPasteBox, 20.0, 76.0, 276.0, 20.0, 20.0, 76.0, 276.0, 20.0);
      behaviorPanel.add(vspaceBox);
      ((ScalingLayout)behaviorPanel.getLayout()).putProps(vspaceBox, 20.0, 16.0, 256.0, 20.0, 20.0, 16.0, 256.0, 20.0);
      behaviorPanel.add(maxEditors);
      ((ScalingLayout)behaviorPanel.getLayout()).putProps(maxEditors, 228.0, 108.0, 68.0, 32.0, 228.0, 108.0, 68.0, 32.0);
      behaviorPanel.add(maxEditorsLabel);
      ((ScalingLayout)behaviorPanel.getLayout()).putProps(maxEditorsLabel, 28.0, 100.0, 196.0, 25.0, 28.0, 100.0, 196.0, 25.0);
      behaviorPanel.add(indentBox);
      ((ScalingLayout)behaviorPanel.getLayout()).putProps(indentBox, 20.0, 36.0, 264.0, 20.0, 20.0, 36.0, 264.0, 20.0);
      behaviorPanel.add(tabsPanel);
      ((ScalingLayout)behaviorPanel.getLayout()).putProps(tabsPanel, 8.0, 148.0, 296.0, 164.0, 8.0, 148.0, 752.0, 165.0);
      tabsPanel.add(internalTabSizeLabel);
      ((ScalingLayout)tabsPanel.getLayout()).putProps(internalTabSizeLabel, 16.0, 28.0, 140.0, 25.0, 16.0, 28.0, 140.0, 25.0);
      tabsPanel.add(internalTabSize);
      ((ScalingLayout)tabsPanel.getLayout()).putProps(internalTabSize, 164.0, 24.0, 68.0, 32.0, 164.0, 24.0, 68.0, 32.0);
      tabsPanel.add(externalTabSize);
      ((ScalingLayout)tabsPanel.getLayout()).putProps(externalTabSize, 164.0, 56.0, 68.0, 32.0, 164.0, 56.0, 68.0, 32.0);
      tabsPanel.add(externalTabSizeLabel);
      ((ScalingLayout)tabsPanel.getLayout()).putProps(externalTabSizeLabel, 16.0, 60.0, 140.0, 25.0, 16.0, 60.0, 140.0, 25.0);
      tabsPanel.add(onlySpaceBox);
      ((ScalingLayout)tabsPanel.getLayout()).putProps(onlySpaceBox, 12.0, 104.0, 260.0, 20.0, 12.0, 104.0, 672.0, 20.0);
      tabsPanel.add(tabsSaveBox);
      ((ScalingLayout)tabsPanel.getLayout()).putProps(tabsSaveBox, 12.0, 124.0, 272.0, 20.0, 12.0, 124.0, 708.0, 20.0);
      behaviorPanel.add(ifIndentBox);
      ((ScalingLayout)behaviorPanel.getLayout()).putProps(ifIndentBox, 44.0, 56.0, 240.0, 20.0, 44.0, 56.0, 240.0, 20.0);
      behaviorPanel.add(openEditorsLabel);
      ((ScalingLayout)behaviorPanel.getLayout()).putProps(openEditorsLabel, 28.0, 120.0, 196.0, 25.0, 28.0, 120.0, 196.0, 25.0);
      mainTabbedPane.addTab("Style", stylePanel);
      stylePanel.add(fontPanel);
      ((ScalingLayout)stylePanel.getLayout()).putProps(fontPanel, 8.0, 8.0, 296.0, 64.0, 8.0, 8.0, 752.0, 65.0);
      fontPanel.add(fontSize);
      ((ScalingLayout)fontPanel.getLayout()).putProps(fontSize, 220.0, 20.0, 68.0, 32.0, 220.0, 20.0, 68.0, 32.0);
      fontPanel.add(fontBox);
      ((ScalingLayout)fontPanel.getLayout()).putProps(fontBox, 16.0, 24.0, 200.0, 24.0, 16.0, 24.0, 200.0, 24.0);
      stylePanel.add(colorsPanel);
      ((ScalingLayout)stylePanel.getLayout()).putProps(colorsPanel, 8.0, 76.0, 296.0, 240.0, 8.0, 76.0, 752.0, 248.0);
      colorsPanel.add(hiLineColor);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(hiLineColor, 188.0, 208.0, 60.0, 24.0, 644.0, 208.0, 60.0, 24.0);
      colorsPanel.add(hiLineLabel);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(hiLineLabel, 16.0, 208.0, 168.0, 25.0, 16.0, 208.0, 168.0, 25.0);
      colorsPanel.add(selHiLineBtn);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(selHiLineBtn, 252.0, 208.0, 28.0, 24.0, 708.0, 208.0, 28.0, 24.0);
      colorsPanel.add(selEditorBgBtn);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(selEditorBgBtn, 252.0, 180.0, 28.0, 24.0, 708.0, 180.0, 28.0, 24.0);
      colorsPanel.add(editorColorLabel);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(editorColorLabel, 16.0, 180.0, 168.0, 25.0, 16.0, 180.0, 208.0, 25.0);
      colorsPanel.add(editorColor);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(editorColor, 188.0, 180.0, 60.0, 24.0, 644.0, 180.0, 60.0, 24.0);
      colorsPanel.add(styleLabel);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(styleLabel, 20.0, 148.0, 44.0, 24.0, 20.0, 148.0, 44.0, 24.0);
      colorsPanel.add(choiceEnhancement);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(choiceEnhancement, 72.0, 148.0, 208.0, 24.0, 72.0, 148.0, 208.0, 24.0);
      colorsPanel.add(selColorBtn);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(selColorBtn, 252.0, 116.0, 28.0, 24.0, 708.0, 116.0, 28.0, 24.0);
      colorsPanel.add(choiceStyle);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(choiceStyle, 16.0, 28.0, 264.0, 24.0, 16.0, 28.0, 264.0, 24.0);
      colorsPanel.add(txtFld);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(txtFld, 16.0, 60.0, 264.0, 48.0, 16.0, 60.0, 720.0, 48.0);
      colorsPanel.add(borderColor);
      ((ScalingLayout)colorsPanel.getLayout()).putProps(borderColor, 16.0, 116.0, 232.0, 24.0, 16.0, 116.0, 688.0, 24.0);
      mainTabbedPane.addTab("Advanced", advancedPanel);
      advancedPanel.add(marginPanel);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(marginPanel, 8.0, 128.0, 296.0, 60.0, 8.0, 128.0, 752.0, 61.0);
      marginPanel.add(marginColumnLabel);
      ((ScalingLayout)marginPanel.getLayout()).putProps(marginColumnLabel, 116.0, 24.0, 76.0, 21.0, 116.0, 24.0, 76.0, 21.0);
      marginPanel.add(marginCombo);
      ((ScalingLayout)marginPanel.getLayout()).putProps(marginCombo, 196.0, 20.0, 88.0, 24.0, 196.0, 24.0, 88.0, 20.0);
      marginPanel.add(marginVisibChk);
      ((ScalingLayout)marginPanel.getLayout()).putProps(marginVisibChk, 16.0, 24.0, 84.0, 20.0, 16.0, 24.0, 84.0, 20.0);
      advancedPanel.add(lineFeedPanel);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(lineFeedPanel, 8.0, 8.0, 296.0, 116.0, 8.0, 8.0, 752.0, 117.0);
      lineFeedPanel.add(crlfRadio);
      ((ScalingLayout)lineFeedPanel.getLayout()).putProps(crlfRadio, 20.0, 76.0, 244.0, 24.0, 20.0, 80.0, 244.0, 24.0);
      lineFeedPanel.add(lfRadio);
      ((ScalingLayout)lineFeedPanel.getLayout()).putProps(lfRadio, 20.0, 52.0, 244.0, 24.0, 20.0, 56.0, 244.0, 24.0);
      lineFeedPanel.add(doNotModifyRadio);
      ((ScalingLayout)lineFeedPanel.getLayout()).putProps(doNotModifyRadio, 20.0, 28.0, 244.0, 24.0, 20.0, 32.0, 244.0, 24.0);
      advancedPanel.add(keymapLabel);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(keymapLabel, 12.0, 204.0, 96.0, 24.0, 12.0, 204.0, 96.0, 24.0);
      advancedPanel.add(choiceLang);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(choiceLang, 116.0, 204.0, 156.0, 24.0, 116.0, 204.0, 156.0, 24.0);
      applyBtn.setActionCommand("Cancel");
      // The Ok and Cancel buttons get labels here, but no listener is added to either one in this
      // method.
      applyBtn.setLabel("Ok");
      cancelBtn.setLabel("Cancel");
      indentPasteBox.setOpaque(false);
      indentPasteBox.setToolTipText("automatically insert indentation when using Cut&Paste");
      indentPasteBox.setLabel("AutoIndent when Pasting Code");
      vspaceBox.setOpaque(false);
      vspaceBox.setToolTipText("move the cursor to empty areas");
      vspaceBox.setLabel("Virtual Space Mode");
      maxEditors.setToolTipText("when window reusing is probed");
      // The value 4 is set before the bounds 1 to 20, and it lies within them, so setting the
      // limits afterwards leaves it unchanged.
      maxEditors.setValue(4);
      maxEditors.setMaxValue(20);
      maxEditors.setMinValue(1);
      // Color(int) uses only the low 24 bits as red, green and blue; -16777216 has all of those
      // bits zero, so the text is black.
      maxEditorsLabel.setForeground(new Color(-16777216));
      maxEditorsLabel.setText("max Number of");
      indentBox.setToolTipText("automatically insert indentation");
      indentBox.setOpaque(false);
      indentBox.setLabel("AutoIndent");
      (( TitledBorder )tabsPanel.getBorder()).setTitle("Tabs");
      internalTabSizeLabel.setForeground(new Color(-16777216));
      internalTabSizeLabel.setText("internal Tab Size");
      internalTabSize.setToolTipText("editor tab width");
      // Both tab sizes start at 4 with the range 1 to 10. The internal and external widths are
      // separate values, and each has its own listener.
      internalTabSize.setValue(4);
      internalTabSize.setMaxValue(10);
      internalTabSize.setMinValue(1);
      externalTabSize.setToolTipText("real tab width");
      externalTabSize.setValue(4);
      externalTabSize.setMaxValue(10);
      externalTabSize.setMinValue(1);
      externalTabSizeLabel.setForeground(new Color(-16777216));
      externalTabSizeLabel.setText("external Tab Size");
      onlySpaceBox.setOpaque(false);
      onlySpaceBox.setToolTipText("always insert spaces instead of tabs");
      onlySpaceBox.setLabel("insert Space instead of Tabs");
      tabsSaveBox.setOpaque(false);
      tabsSaveBox.setLabel("replace leading Whitespace when saving");
      ifIndentBox.setOpaque(false);
      ifIndentBox.setLabel("after If/Else");
      openEditorsLabel.setForeground(new Color(-16777216));
      openEditorsLabel.setText("simultanous opened Editors");
      (( TitledBorder )fontPanel.getBorder()).setTitle("Font");
      fontSize.setValue(4);
      fontSize.setMaxValue(10);
      fontSize.setMinValue(1);
      (( TitledBorder )colorsPanel.getBorder()).setTitle("Syntax Hilighting Colors");
      // The colour swatch labels are made opaque with empty text so that a background colour set
      // on them later shows as a filled box with a black line border. An opaque setting is needed
      // for a JLabel to paint its background at all.
      hiLineColor.setOpaque(true);
      hiLineColor.setBorder(javax.swing.plaf.BorderUIResource.getBlackLineBorderUIResource());
      hiLineColor.setText("");
      hiLineLabel.setForeground(new Color(-16777216));
      hiLineLabel.setText("Hilighted Line Color");
      selHiLineBtn.setLabel("...");
      selEditorBgBtn.setLabel("...");
      editorColorLabel.setForeground(new Color(-16777216));
      editorColorLabel.setText("Editor background color");
      editorColor.setOpaque(true);
      editorColor.setBorder(javax.swing.plaf.BorderUIResource.getBlackLineBorderUIResource());
      editorColor.setText("");
      styleLabel.setText("Style");
      selColorBtn.setLabel("...");
      borderColor.setOpaque(true);
      borderColor.setBorder(javax.swing.plaf.BorderUIResource.getBlackLineBorderUIResource());
      borderColor.setText("");
      (( TitledBorder )marginPanel.getBorder()).setTitle("Right Margin");
      marginColumnLabel.setText("at Column:");
      // TRAILING alignment pushes the text toward marginCombo, which sits right after the label at
      // x 196 while the label ends at 116 + 76 = 192.
      marginColumnLabel.setHorizontalAlignment(JLabel.TRAILING);
      marginVisibChk.setLabel("Visible");
      (( TitledBorder )lineFeedPanel.getBorder()).setTitle("Line Feeds");
      // The three line-feed options are stacked from the bottom up by y: crlfRadio at 76, lfRadio
      // at 52, doNotModifyRadio at 28, so "Don't modify" is listed first.
      crlfRadio.setLabel("always DOS convention (CR LF)");
      lfRadio.setLabel("always Unix convention (LF)");
      doNotModifyRadio.setLabel("Don't modify");
      keymapLabel.setForeground(new Color(-16777216));
      keymapLabel.setText("Keymap File");
      choiceLang.setToolTipText("currently loaded keymap");
      // Each listener only forwards the event to the matching handler method on the target, so the
      // dialog's behaviour lives there. Only maxEditors, indentBox, internalTabSize,
      // externalTabSize, fontSize and selHiLineBtn are wired here. The anonymous classes capture
      // target, which works because the parameter is never reassigned.
      target.maxEditors.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          target.maxEditors_actionPerformed(evt);
        }
      });
      target.indentBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          target.indentBox_actionPerformed(evt);
        }
      });
      target.internalTabSize.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          target.internalTabSize_actionPerformed(evt);
        }
      });
      target.externalTabSize.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          target.externalTabSize_actionPerformed(evt);
        }
      });
      target.fontSize.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          target.fontSize_actionPerformed(evt);
        }
      });
      target.selHiLineBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          target.selHiLineBtn_actionPerformed(evt);
        }
      });
        } catch (Exception ex) {
          // The error is printed and then dropped, so the caller of createGui gets no sign that
          // the build failed.
          ex.printStackTrace();
        }
  }
  /**
   * helpers for BeanBuilder
   */
  static Class[] imageGetterArgs = { new String().getClass() ,new String().getClass() };
  /**
   * Returns the image that the target's optional public getImageForBuilder(String, String)
   * supplies for name, passing the target's package as a slash path, or null when the target has
   * no such method, it returns a different type, or it throws.
   */
  public Image getImage(Object target, String name) {
    // A dot is prepended so that lastIndexOf('.') always finds one and substring never throws. For
    // example, "de.synevia.anyj.AJEditOptions" becomes ".de.synevia.anyj", then
    // "/de/synevia/anyj". A class in the default package, "Foo", yields "".
    String packageName = new StringBuffer().append(".").append(target.getClass().getName()).toString();
    packageName = packageName.substring(0, packageName.lastIndexOf('.')).replace('.', '/');
    // Stays null on every failure path, since the empty catch below falls through to the return.
    Image result = null;
        try {
          // getMethod finds only public methods, declared or inherited, whose parameters are
          // exactly two Strings; imageGetterArgs holds String.class twice.
          Method method = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
          // The return type must be exactly java.awt.Image; a method declared to return a subclass
          // such as BufferedImage is skipped. The Class is looked up on the first call and kept in
          // imageClass for later ones.
          if (method != null && method.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
            // The image name comes first and the package path second, as built above, for example
            // "/de/synevia/anyj".
            result = (Image) method.invoke(target, name, packageName);
          }
        } catch (Exception ex) { }
    return result;
  }
  /**
   * Filled lazily by getImage, as is objectClass by instantiationHook, and shared by all
   * instances; a repeated lookup by concurrent first calls only stores the same Class again.
   */
  static Class    imageClass;
  static Class[] instantiateArgs = { new Object().getClass() };
  static Class    objectClass;
  /**
   * Lets the target replace a freshly made component through its own public
   * instantiationHook(Object) returning Object. When the target has no such method, the lookup or
   * the call throws, or the return type differs, the component is returned unchanged. Since
   * AJEditOptionsGUI's own method has the same signature, a target of this class would call itself
   * and get the component back.
   */
  public Object instantiationHook(Object target, Object component) {
    Object result = component;
        try {
          // instantiateArgs holds Object.class, so only a method declared with a single Object
          // parameter matches, not one taking Component or another narrower type.
          Method method = target.getClass().getMethod("instantiationHook", instantiateArgs);
          if (method != null && method.getReturnType() == (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) {
            // Whatever the target returns is used as is, including null or an object of another
            // type; the casts in createGui are what reject a wrong type.
            result = method.invoke(target, component);
          }
        } catch (Exception ex) { }
    // On every exception path this is still the component passed in, so a target without the hook
    // gets its widgets unchanged.
    return result;
  }
  /**
   * Wraps Class.forName for the two lazy lookups above, turning the checked ClassNotFoundException
   * into NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // NoClassDefFoundError is an Error, not an Exception, so it passes through the catch blocks
      // in getImage and instantiationHook to their callers instead of being swallowed there.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
