/*
 * Edits an image-valued property: a tree list offers the .gif and .jpg files found in an images
 * directory, a canvas previews the selected file, and Apply hands the image, wrapped by the
 * IPropertyKnower, to the chosen property. initIn builds the widgets through IBImageCustomizerGUI
 * and then wires the canvas and actions. Both actions use source, which setPropertyNames sets when
 * it is given a non-empty array. The image list is rebuilt only when the directory listing or the
 * base directory differs from the last successful build.
 */
package de.synevia.ib.customizer;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.ImageCanvas;
import de.synevia.anyj.jwidgets.JChoice;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.util.Arrays;

import javax.swing.JPanel;

import plugins.ibpin.ICustomizer;
import plugins.ibpin.IPropertyKnower;

/**
 * Property Editor (Bean Customizer) for image properties
 * @depend - - - IBImageCustomizerGUI
 * @depend - - - de.synevia.anyj.jwidgets.beans.NCTreeBean
 * @depend - - - de.synevia.anyj.jwidgets.NCButton
 * @depend - - - javax.swing.Icon
 * @depend - - - de.synevia.anyj.jwidgets.JChoice
 * @depend - - - de.synevia.anyj.jwidgets.ImageCanvas
 * @depend - - - de.synevia.anyj.jwidgets.NCPanel
 */

public class
IBImageCustomizer
extends NCPanel
implements ICustomizer 
{
  NCButton imageBtn;
  JChoice imageKey;
  JPanel customPanel;
  NCTreeBean image;
  IPropertyKnower source;
  ImageCanvas imgCanv;
  int prevImgSize=0;
  /**
   * Together with prevImgs, records what the image list was last built from.
   */
  String prevBase="";
  /**
   * Null at first, so Arrays.equals differs from any listing on the first call and the list gets
   * built.
   */
  private String[] prevImgs=null;
  
  public void
  initGui() {
    (new IBImageCustomizerGUI()).createGui(this);
    // init must follow createGui, because it uses customPanel, imageBtn and image.
    init();
    imageBtn.setMnemonic('A');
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
  
  public void
  init() {
    imgCanv = new ImageCanvas();
    customPanel.setLayout(new BorderLayout());
    customPanel.add("Center", imgCanv);
    imageBtn.addTarget(this,"actionSetImage");
  	image.addTarget(this,"actionImageChange");
    // The list stays empty until setPropertyNames fills it.
    image.clear();
  }
  
  public String
  getJIBName() {
    return "ibimage.jib";
  }
  
  public void 
  initIn(IClassCreator cc, Component p) {
    initGui();
  }
  
  public Class
  getTargetClass() {
    return javax.swing.Icon.class;
  }

  
  // ----------------------------- End init section -------------------------------
  
  public Object
  actionSetImage(Object arg, Object sen) {
  	
  	// Ignores the action while the button is not on screen.
  	if(!imageBtn.isShowing()) return null;
   
  	String fname = image.getSelectedString();
		// "no image" is the first list entry, so choosing it, or having nothing selected, passes
		// null as the value.
		if(fname!=null && !fname.equals("no image")) {
			// The canvas's current image, loaded in actionImageChange, is what gets applied; the
			// file is not read again.
			Object img = source.getImageWrapper(imgCanv.getImg());
			source.applyProperty((String)imageKey.getSelectedItem(),img,image.getSelectedString());
		}
		else {
			source.applyProperty((String)imageKey.getSelectedItem(),null,image.getSelectedString());
		}
  	
  	return null;
  }
  
  
  public Object 
  actionImageChange(Object arg, Object sen) {
  	if(!isShowing()) return null;
  	String fname = image.getSelectedString();
  	// The file name is resolved by the knower, and the result is shown on the canvas.
  	Image im = source.getImage(fname);
  	imgCanv.setImg(im);
  	imgCanv.repaint();
    if(getRootPane()!=null) {
      // Makes Apply the default button, so Enter applies the previewed image.
      getRootPane().setDefaultButton(imageBtn);
    }
  	return null;
  }

  public void 
  setPropertyNames(String[] props, IPropertyKnower source) {
  	if(props==null || props.length==0) {
      setEnabled(false);
      return;
    }
    else setEnabled(true);
    
    this.source = source;
    
    String selection = (String) imageKey.getSelectedItem();
    boolean oldSelThere = false;
    imageKey.removeAllItems();
    for(int n=0;n<props.length;n++) {
      if(props[n]==null) continue;
      imageKey.addItem(props[n]);
      if(props[n].equals(selection)) {
      	oldSelThere = true;
      }
    }
    
    // Falls back to the "icon" property when the earlier choice is not offered any more.
    if(selection==null || !oldSelThere) imageKey.setSelectedItem("icon");
    else imageKey.setSelectedItem(selection);

		try {
	  	String sel = image.getSelectedString();
	  	Tracer.This.println("IMAGEDIR:"+source.getBaseDirPath()+File.separator+"images");
	    // File.list returns null when the path is not a readable directory, so null and empty both
	    // fall back to the images folder under the directory VFile resolves from "#actproject".
	    String[] images = new File(source.getBaseDirPath()+File.separator+"images").list();
	    if(images==null || images.length==0) {
	    	Tracer.This.println("IMAGEDIR FALLBACK:"+VFile.ResolveName("#actproject")+File.separator+"images");
		    images = new File(VFile.ResolveName("#actproject")+File.separator+"images").list();
	    }
	    if(images==null) images = new String[0];
	    // The list is rebuilt only when the directory entries differ from last time or the
	    // base dir changed.
	    if(!Arrays.equals(images, prevImgs) || !prevBase.equals(source.getBaseDirPath())) {
	  		image.clear();
	  		image.addItem(new ListItem("no image",0));
				// images cannot be null here, so this throws only for an empty listing, which
				// sends control to the catch below.
				if(images==null || images.length==0) throw new Exception();
				else {
			  	for(int n=0;n<images.length;n++) {
			  		// The match is case-sensitive per suffix: "a.gif" and "a.GIF" are listed,
			  		// "a.Gif" and "a.jpeg" are not.
			  		if(images[n].endsWith(".gif") || images[n].endsWith(".GIF") || images[n].endsWith(".jpg") || images[n].endsWith(".JPG")) {
			  			image.addItem(new ListItem(images[n],0));
			  		}
			  	}
			  	// Restores the entry closest to the file that was selected before the rebuild.
			  	if(sel!=null) image.selectNearestString(sel);
		  		image.setEnabled(true);
		  		image.repaint();
					// The cache is updated only after a successful rebuild.
					prevImgSize = images.length;
					prevImgs = images;
					prevBase = source.getBaseDirPath();
				}
    	}
  	}
  	catch(Exception e) {
  		e.printStackTrace();
  		// On failure the list shows one message line and the panel is disabled. prevImgs is left
  		// unchanged, so an empty listing is retried on the next call.
  		image.clear();
  		image.addLine("no images availeable");
  		setEnabled(false);
  	}

  }
}
