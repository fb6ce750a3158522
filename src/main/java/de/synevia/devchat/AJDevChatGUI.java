/*
 * Builds an AJDevChat panel's child widgets, stores each in a field of the target, places them
 * through a ScalingLayout and wires the three buttons to the target's action methods. createGui
 * creates every component first, then installs the layout, assigns the target's fields, adds and
 * positions the components, configures them and finally registers listeners that read those fields
 * back, so the field assignments must come before the listener lines. Button icons come from
 * getImage, which reflects on the target's getImageForBuilder and yields null when that lookup
 * fails.
 */
package de.synevia.devchat;

/**
 *  Builds the GUI of an <I>AJDevChat</I> panel and wires its button actions.
 *  <BR>
 *  The method <I>getImage()</I> retrieves images through the target's
 *  <I>getImageForBuilder</I> method.
 */

public class AJDevChatGUI implements java.io.Serializable {

	/**
	 * Parameter types for the reflective getImageForBuilder(String, String) lookup; both slots
	 * resolve to String, and the first evaluation also caches that class in stringClass, which its
	 * later declaration without an initializer leaves in place.
	 */
	static Class[] imageGetterArgs = { AJDevChatGUI.stringClass != null ? AJDevChatGUI.stringClass : (AJDevChatGUI.stringClass = classForName("java.lang.String")) , AJDevChatGUI.stringClass != null ? AJDevChatGUI.stringClass : (AJDevChatGUI.stringClass = classForName("java.lang.String")) };
	static Class stringClass;
	/**
	 * Filled on first use in getImage and compared against the found method's return type.
	 */
	static Class imageClass;

	/**
	 * Any exception while creating or configuring components is printed and the remaining steps
	 * are skipped, so the target may be left with only some fields set and no listeners.
	 */
	public void createGui (AJDevChat target){
		javax.swing.JButton jButton1 = null;
		javax.swing.JButton jButton2 = null;
		javax.swing.JButton jButton3 = null;
		DevChatItemProps devChatItemProps4 = null;
		javax.swing.JSplitPane jSplitPane5 = null;
		de.synevia.anyj.jwidgets.beans.NCTreeBean nCTreeBean6 = null;

		try{
		  jButton1 = new javax.swing.JButton();
		  jButton1.setMargin(new java.awt.Insets(1,1,1,1));
		  jButton2 = new javax.swing.JButton();
		  jButton2.setMargin(new java.awt.Insets(1,1,1,1));
		  jButton3 = new javax.swing.JButton();
		  jButton3.setMargin(new java.awt.Insets(1,1,1,1));
		  // Beans.instantiate uses this class's loader, first looking for a serialized form of the
		  // named bean and otherwise creating a new instance; the cast fails if the name resolves
		  // to another type.
		  devChatItemProps4 = (DevChatItemProps) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.devchat.DevChatItemProps");
		  jSplitPane5 = new javax.swing.JSplitPane();
		  nCTreeBean6 = (de.synevia.anyj.jwidgets.beans.NCTreeBean) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		  
		  target.setLayout(new de.synevia.runtime.ScalingLayout(183,183,903,827));
		  
		  target.stopBtn = jButton1;
		  target.runBtn = jButton2;
		  target.refreshBtn = jButton3;
		  target.itemProps = devChatItemProps4;
		  target.split = jSplitPane5;
		  target.listPanel = nCTreeBean6;
		  target.add(jButton1);
		  ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(jButton1,(double)0,(double)0,(double)24,(double)24,(double)0,(double)0,(double)24,(double)24);
		  target.add(jButton2);
		  ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(jButton2,(double)0,(double)0,(double)24,(double)24,(double)0,(double)0,(double)24,(double)24);
		  target.add(jButton3);
		  ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(jButton3,(double)24,(double)0,(double)24,(double)24,(double)24,(double)0,(double)24,(double)24);
		  target.add(devChatItemProps4);
		  ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(devChatItemProps4,(double)240,(double)56,(double)160,(double)188,(double)240,(double)56,(double)160,(double)188);
		  target.add(jSplitPane5);
		  ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(jSplitPane5,(double)0,(double)28,(double)180,(double)152,(double)0,(double)28,(double)900,(double)796);
		  target.add(nCTreeBean6);
		  ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(nCTreeBean6,(double)232,(double)16,(double)160,(double)52,(double)232,(double)16,(double)160,(double)52);
		  jButton1.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		  jButton1.setToolTipText("Connect");
		  jButton1.setIcon(new javax.swing.ImageIcon(this.getImage(target,"disconnect.gif")));
		  jButton1.setLabel("");
		  jButton1.setVisible(false);
		  jButton2.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		  jButton2.setToolTipText("Connect");
		  jButton2.setIcon(new javax.swing.ImageIcon(this.getImage(target,"connect.gif")));
		  jButton2.setLabel("");
		  jButton3.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		  jButton3.setToolTipText("Synchronize users/items");
		  jButton3.setIcon(new javax.swing.ImageIcon(this.getImage(target,"refresh.gif")));
		  jButton3.setLabel("");
		  jButton3.setEnabled(false);
		  // Orientation 0 equals JSplitPane.VERTICAL_SPLIT, so the two sides are stacked top and
		  // bottom.
		  jSplitPane5.setOrientation(0);
		  nCTreeBean6.setDrawIndent(true);
		  nCTreeBean6.setDrawLines(true);
		  nCTreeBean6.setSelectOnIconClick(false);
		  nCTreeBean6.setTree(true);
        		  	// Each listener reads its button back through the target field and forwards
        		  	// the event to the matching handler on the same target.
        		  	target.stopBtn.addActionListener(new java.awt.event.ActionListener() {			public void actionPerformed(java.awt.event.ActionEvent evt){target.stopBtn_actionPerformed(evt);}}    );
		  	target.runBtn.addActionListener(new java.awt.event.ActionListener() {			public void actionPerformed(java.awt.event.ActionEvent evt){target.runBtn_actionPerformed(evt);}}    );
		  	target.refreshBtn.addActionListener(new java.awt.event.ActionListener() {			public void actionPerformed(java.awt.event.ActionEvent evt){target.refreshBtn_actionPerformed(evt);}}    );
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}


	/**
	 * Provides access to images given their resource file name, asking the target's
	 * <I>getImageForBuilder</I> method with the target's package as a path.
	 * Returns null if the target offers no such method or the lookup fails.
	 */
	
	public java.awt.Image getImage(java.lang.Object target, String name){
		// Prefixing "." keeps lastIndexOf from returning -1. Example:
		// "de.synevia.devchat.DevChatItemProps" gives "/de/synevia/devchat"; a class in
		// the default package gives "".
		String pack = "."+target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
		java.awt.Image result = null;
		java.lang.reflect.Method m;
		try{
			// getMethod finds only a public method with exactly two String parameters; when none
			// exists it throws NoSuchMethodException, which the empty catch turns into a null
			// result.
			m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The return type must be exactly java.awt.Image; a method declared to return a
			// subclass is not called.
			if(m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass) ){
				// Arguments go as resource name, then package path, e.g. "refresh.gif" and
				// "/de/synevia/devchat".
				result = (java.awt.Image) m.invoke(target, new Object[]{name, pack});
			}
		}catch(Exception ex){}
		return result;
	}
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the catch (Exception)
	 * blocks in this class do not intercept.
	 */
	static Class classForName(String name){
		try{
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
