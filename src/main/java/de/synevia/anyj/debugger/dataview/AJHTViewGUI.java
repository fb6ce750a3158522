/*
 * Builds the refresh button, the scrolling table and the title label for an AJHTView, places them
 * with a ScalingLayout and writes them into the view's package-private fields. The button icon is
 * fetched by reflection through the target's getImageForBuilder method, and clicks are forwarded
 * to refreshBtn_actionPerformed. An exception during construction is printed and leaves the view
 * partly built.
 */
package de.synevia.anyj.debugger.dataview;

public class AJHTViewGUI implements java.io.Serializable
{
    public void createGui(AJHTView target)
    {
        try
        {
            javax.swing.JButton refreshBtn;
            javax.swing.JTable table;
            javax.swing.JLabel label;
            refreshBtn = new javax.swing.JButton();
            refreshBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
            table = new javax.swing.JTable();
            javax.swing.JScrollPane scrollpane = new javax.swing.JScrollPane(table, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            label = new javax.swing.JLabel();

            target.setLayout(new de.synevia.runtime.ScalingLayout(161, 172, 1048, 839));

            target.refreshBtn = refreshBtn;
            target.table = table;
            target.title = label;
            target.add(refreshBtn);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(refreshBtn, 136.0D, 4.0D, 24.0D, 24.0D, 1020.0D, 4.0D, 24.0D, 24.0D);
            // The table's parent is the scroll pane's viewport, whose parent is the JScrollPane
            // itself, so the scroll pane is what gets added and laid out.
            target.add(table.getParent().getParent());
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(table.getParent().getParent(), 0.0D, 32.0D, 160.0D, 140.0D, 0.0D, 32.0D, 1048.0D, 808.0D);
            target.add(label);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(label, 4.0D, 4.0D, 128.0D, 24.0D, 4.0D, 4.0D, 1004.0D, 24.0D);

            refreshBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            refreshBtn.setToolTipText("Refresh");
            refreshBtn.setLabel("");
            // AJHTView's getImageForBuilder ignores the package argument and asks for
            // images/update.gif relative to its own class.
            refreshBtn.setIcon(new javax.swing.ImageIcon(this.getImage(target, "update.gif")));

            // listeners
            target.refreshBtn.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    target.refreshBtn_actionPerformed(evt);
                } 
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        } 
    } 

    /** note: works only for targets declaring a getImageForBuilder(String, String) method returning an Image. **/
    public java.awt.Image getImage(Object target, java.lang.String name)
    {
        // Derives the package as a path: de.x.AJHTView becomes .de.x.AJHTView, then /de/x. The
        // leading dot ensures lastIndexOf finds a match even for a class without a package, which
        // yields an empty path instead of an exception.
        String pack = "." + target.getClass().getName();
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
        java.lang.reflect.Method m;
        java.awt.Image result = null;
        try
        {
            m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            // Requires a public method taking two Strings and returning exactly Image; a missing
            // method or a failing call is swallowed and leaves the result null.
            if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))
                result = (java.awt.Image) m.invoke(target, new Object[] { name, pack });
        }
        catch (Exception ex)
        {
        } 
        return result;
    } 

    /**
     * Static fields initialise in textual order, so stringClass is still null here; the first
     * element loads String into it and the second reuses it.
     */
    static Class[] imageGetterArgs = new Class[] { AJHTViewGUI.stringClass == null ? (AJHTViewGUI.stringClass = classForName("java.lang.String")) : AJHTViewGUI.stringClass, AJHTViewGUI.stringClass == null ? (AJHTViewGUI.stringClass = classForName("java.lang.String")) : AJHTViewGUI.stringClass };
    static Class stringClass;
    static Class imageClass;
    
    

    /** loads a class by name, turning a missing class into a NoClassDefFoundError. **/
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        } 
    } 

}
