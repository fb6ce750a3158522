/*
 * Builds the widgets of an AJFindType panel, stores each one in the target's fields and places it
 * through a ScalingLayout. It sets labels, tooltips and icons, and wires each button to the
 * matching *_actionPerformed method on the target. Icons are loaded by calling the target's
 * getImageForBuilder(String, String) through reflection. Any exception during construction is
 * printed and swallowed, so every widget after the failing step stays unset.
 */
package de.synevia.anyj;

public class AJFindTypeGUI implements java.io.Serializable
{
	/**
	 * These are the parameter types used for the reflective lookup of getImageForBuilder(String,
	 * String). stringClass has no initializer, so the value assigned here during class
	 * initialization is kept.
	 */
	static java.lang.Class[] imageGetterArgs = {AJFindTypeGUI.stringClass == null ? (AJFindTypeGUI.stringClass = classForName("java.lang.String")) : AJFindTypeGUI.stringClass, AJFindTypeGUI.stringClass == null ? (AJFindTypeGUI.stringClass = classForName("java.lang.String")) : AJFindTypeGUI.stringClass};
	static java.lang.Class stringClass;

  public void createGui( final AJFindType target )
  {

    try
    {
      // The NCButton and NCTreeBean widgets are created as beans through this class's loader;
      // javax.swing components are created directly.
      de.synevia.anyj.jwidgets.NCButton browseBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      de.synevia.anyj.jwidgets.NCButton browseFileBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      javax.swing.JButton cancelBtn = new javax.swing.JButton();
      cancelBtn.setMargin(new java.awt.Insets(1,1,1,1));
      javax.swing.JButton openBtn = new javax.swing.JButton();
      openBtn.setMargin(new java.awt.Insets(1,1,1,1));
      de.synevia.anyj.jwidgets.beans.NCTreeBean resList = (de.synevia.anyj.jwidgets.beans.NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTreeBean");
    
      javax.swing.JLabel titleLabel = new javax.swing.JLabel();
      javax.swing.JTextArea subTxt = new javax.swing.JTextArea();
      javax.swing.JTextField searchTxt = new javax.swing.JTextField();
        
      target.setLayout(new de.synevia.runtime.ScalingLayout(273, 301, 735, 773));
      // The target fields must be set before the listeners below are added, because those
      // listeners reach the buttons through target.browseBtn and the other fields.
      target.browseBtn = browseBtn;
      target.browseFileBtn = browseFileBtn;
      target.cancelBtn = cancelBtn;
      target.openBtn = openBtn;
      target.resList = resList;
      target.titleLabel = titleLabel;
        target.subTxt=    subTxt;
        target.searchTxt= searchTxt;
      {
        // Each putProps call gives two groups of four numbers for one widget. For the buttons only
        // the first two values differ between the groups, while for resList, subTxt and searchTxt
        // the third and fourth values grow as well.
        target.add(browseBtn);
        ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(browseBtn, 32, 268, 24, 24,32, 740, 24, 24);
      }
      {
        target.add(browseFileBtn);
        ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(browseFileBtn, 8, 268, 24, 24,8, 740, 24, 24);
      }
      {
        target.add(cancelBtn);
        ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(cancelBtn, 188, 268, 80, 27,648, 740, 80, 27);
      }
      {
        target.add(openBtn);
        ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(openBtn, 104, 268, 80, 27,564, 740, 80, 27);
      }
      {
        target.add(resList);
        ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(resList, 8, 92, 260, 168,8, 92, 720, 644);
      }
      {
        target.add(titleLabel);
        ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(titleLabel, 8, 4, 260, 24,8, 4, 260, 24);
      }
        {
            target.add(subTxt);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(subTxt, 8, 56, 256, 32,8, 56, 716, 32);
        }
        
        {
            target.add(searchTxt);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(searchTxt, 8, 28, 260, 24,8, 28, 720, 24);
        }
        
      
      browseBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      browseBtn.setToolTipText("Browse in ClassTree (Alt-C)");
      // These buttons cannot become the default button and do not take focus when clicked, so
      // Enter still triggers openBtn and the caret stays in searchTxt.
      browseBtn.setDefaultCapable(false);
      browseBtn.setFocusPainted(false);
      browseBtn.setRequestFocusEnabled(false);
      browseBtn.setLabel("");
      // If getImage fails, it returns null instead of throwing.
      browseBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "browse in classtree.gif")));
      browseFileBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      browseFileBtn.setToolTipText("Browse in FileTree (Alt-F)");
      browseFileBtn.setDefaultCapable(false);
      browseFileBtn.setFocusPainted(false);
      browseFileBtn.setRequestFocusEnabled(false);
      browseFileBtn.setLabel("");
      browseFileBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "browse in filetree.gif")));
      cancelBtn.setLabel("Cancel");
      openBtn.setLabel("Open");
      titleLabel.setText("Open Type");
      titleLabel.setFont(java.awt.Font.decode("SansSerif-bold-12"));
          subTxt.setWrapStyleWord(true);
          // subTxt is a transparent, read-only, word-wrapping hint. AJFindType replaces its text
          // with the expression currently being searched.
          subTxt.setOpaque(false);
          subTxt.setText("Use * as wildcard.");
          subTxt.setLineWrap(true);
          subTxt.setEnabled(true);
          subTxt.setFont(java.awt.Font.decode("SansSerif-plain-11"));
          subTxt.setEditable(false);
          
      // Each listener passes the event on to the target's handler method.
      target.browseBtn.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
          target.browseBtn_actionPerformed(evt);
        }
      }
      );
      target.browseFileBtn.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
          target.browseFileBtn_actionPerformed(evt);
        }
      }
      );
      target.cancelBtn.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
          target.cancelBtn_actionPerformed(evt);
        }
      }
      );
      target.openBtn.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
          target.openBtn_actionPerformed(evt);
        }
      }
      );


    }
    catch (Exception ex)
    {
      // A failure here leaves the dialog only partly built.
      ex.printStackTrace();
    }

  }

	/**
	 * This is filled on the first call to getImage and reused after that.
	 */
	static java.lang.Class imageClass;
  /**
   * The target's package is converted to a slash path and passed to getImageForBuilder together
   * with the image name. Any exception, such as a missing method, leaves the result null.
   */
  public java.awt.Image getImage(Object target, String name)
  {
    // The leading dot keeps lastIndexOf from returning -1 for a class in the default package. For
    // example, "de.synevia.anyj.AJFindType" gives "/de/synevia/anyj".
    String pack = "."+target.getClass().getName();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.',  '/');
    java.awt.Image result = null;
    try
    {
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      if (m != null)
      {
        // The return type is compared with ==, so the method is called only when it is declared to
        // return exactly java.awt.Image.
        if (m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))
        {
          result = (java.awt.Image) m.invoke(target, name, pack);
        }
      }
    }
    catch (Exception ex)
    {
    }
    return result;
  }

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so it can be used in
	 * static initializers and field expressions without a try block.
	 */
	static java.lang.Class classForName(String name)
	{
	  try
	  {
		return Class.forName(name);
	  }
	  catch (ClassNotFoundException e)
	  {
		  throw new NoClassDefFoundError(e.getMessage());
	  }
	}

}
