/*
 * Edits a border-valued property: it lists the property names supplied by an IPropertyKnower next
 * to five border names, previews the chosen border on a sample panel, and hands the border to the
 * knower when the Apply button fires. initIn runs the parent init, then
 * IBBorderCustomizerGUI.createGui fills the widget fields, then init fills the border list and
 * wires the button. actionApply reads source, which only setPropertyNames with a non-empty array
 * sets.
 */
package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.JChoice;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.stringpersistance.NCStringMapper;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ItemEvent;

import javax.swing.JPanel;
import javax.swing.border.Border;

import plugins.ibpin.ICustomizer;
import plugins.ibpin.IPropertyKnower;

/**
 * Property Editor (Bean Customizer) for border properties
 * @depend - - - IBBorderCustomizerGUI
 * @depend - - - de.synevia.anyj.jwidgets.JChoice
 * @depend - - - de.synevia.anyj.jwidgets.NCButton
 * @depend - - - de.synevia.anyj.jwidgets.NCPanel
 */

public class
IBBorderCustomizer
extends NCPanel
implements ICustomizer {
  /**
   * These package-private fields stay null until IBBorderCustomizerGUI.createGui assigns them.
   */
  JPanel customPanel;
  NCButton jwBtn;
  JChoice borderChoice;
  JChoice propChoice;
  IPropertyKnower source;


  
  public void initGui() {
    (new IBBorderCustomizerGUI()).createGui(this);
  }
  
  /**
  *  returns a default image for this class.
  *  @param imageName the desired imagename 
  *  @param packageAsPath the package of this class as path
  */
  public Image
  getImageForBuilder(String imageName, String packageAsPath) {
    return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
  }
  
  public void init() {
    // These are the strings the type mapper and NCStringMapper are asked to decode into Border
    // objects.
    String[] borders = new String[] {"RaisedBevelBorder","LoweredBevelBorder","EmptyBorder","LineBorder","EtchedBorder"};
    for(int n=0;n<borders.length;n++) borderChoice.addItem(borders[n]);
    // The string names the action method below, so renaming actionApply means changing this string
    // too.
    jwBtn.addTarget(this,"actionApply");
  }
  
  public Object
  actionApply(Object arg, Object sen) {
    // The selected name is decoded by the knower's own type mapper for Border.class; the cast
    // expects that mapper to return a Border for this class.
    Border b = (Border) source.getTypeMapper().extractFromString((String)borderChoice.getSelectedItem(),getTargetClass());
    // The knower receives the property name, the decoded border and the border's textual name.
    source.applyProperty((String)propChoice.getSelectedItem(),b,(String)borderChoice.getSelectedItem());
    return null;
  }
  
  public void 
  initIn(IClassCreator cc, Component p) {
    // The order matters, because init() uses borderChoice and jwBtn, which initGui assigns.
    super.init();
    initGui();
    init();
  }
  
  public Class
  getTargetClass() {
    return Border.class;
  }

  

  public JChoice
  getChoice() {
    return propChoice;
  }
  
  public void
  setPropertyNames(String[] props, IPropertyKnower source) {
    // With no property names the panel is disabled, and the previous source and list are kept.
    if(props==null || props.length==0) {
      setEnabled(false);
      return;
    }
    setEnabled(true);
    this.source = source;
   
    // The current property is remembered so that it is selected again after the refill when the
    // name is still offered; null entries in props are skipped.
    String selection = (String) getChoice().getSelectedItem();
    getChoice().removeAllItems();
    for(int n=0;n<props.length;n++) {
      if(props[n]==null) continue;
      getChoice().addItem(props[n]);
    }  
    if(selection!=null) getChoice().setSelectedItem(selection);
  }
  

  public void borderChoice_itemStateChanged(ItemEvent evt) {
    
    // Appending "" turns a null selection into the text "null" instead of throwing. The global
    // NCStringMapper is used here, not the knower's mapper.
    Border b = (Border) NCStringMapper.This().decode(Border.class, borderChoice.getSelectedItem()+"");
    // A null decode leaves the previous preview border in place.
    if(b!=null) customPanel.setBorder(b);
  }
  
  
}
