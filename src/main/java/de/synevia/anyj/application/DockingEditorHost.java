package de.synevia.anyj.application;

import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.swingx.DockingComponentInfo;
import de.synevia.swingx.DockingComponentWrapper;
import de.synevia.swingx.DockingContainer;
import de.synevia.swingx.DockingDesktop;
import de.synevia.swingx.DockingDesktopListener;
import de.synevia.swingx.IDockingContainer;
import de.synevia.swingx.NCButtonTabbedPane;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import synevia.tools.PropWriter;

/**
 * Editor host which arranges the project views, the editors, the output windows and the
 * help agent on a docking desktop. Named layout configurations can be selected, saved and
 * reset through the start menu of the desktop.
 */
public class DockingEditorHost extends CardPanelEditorHost implements DockingDesktopListener
{
  /**
   * The docking desktop
   */
  DockingDesktop dDesktop; // the Docking desktop

  /**
   * Layout of the "Edit" configuration, also used when resetting the layout.
   */
  static String defaultLayout =
    "0,0:-210,|m1050,output:|m203,agent:-742,|721,editors:|329,trees:";

  JMenuItem debugItem;
  JMenuItem browseItem;
  JMenuItem editItem;
  JMenuItem runItem;
  JMenuItem guiItem;
  JMenuItem configMngItem;
  JMenuItem doAutoSwitchItem;
  JMenuItem doAutoSaveItem;
  JMenuItem saveItem;
  JMenuItem[] configItems;

  /**
   * Creates an instance and registers the predefined layouts "Edit", "Debug" and "Run".
   */
  public DockingEditorHost()
  {
    dDesktop = createDesktop();
    configs.put("Edit", defaultLayout);
    configs.put("Debug",
      "0,0:-219,|1050,output:|m203,agent:-121,|815,Current:|235,Breakpoints:-355,|715,editors:|m329,trees:|335,Threads:"
    );
    configs.put("Run",
      "0,0:-458,|1050,output:|m203,agent:-284,|721,editors:|329,trees:"
    );
  }

  /**
   * The menu of the DockingDesktops
   */
  JPopupMenu createAJStartMenu()
  {
    final Image im = getMenuImage();

    JPopupMenu popMenu =
      new JPopupMenu() {
        public Insets getInsets()
        {
          // The left inset equals the side image's width, so the menu items start to the right of
          // the image.
          return new Insets(2, im.getWidth(this) , 2, 2);
        }
        public void paint(Graphics g)
        {
          super.paint(g);
          int imh = im.getHeight(this);
          // The image is anchored to the bottom edge, so a menu taller than the image leaves the
          // gap at the top.
          g.drawImage(im, 0, getHeight() - imh, this);
          g.setColor(Color.black);
          g.drawRect(0, 0, im.getWidth(this) - 1, getHeight() - 1);
        }
      };
    JMenuItem resetItem = new JMenuItem("Reset Layout");
    resetItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        menuReset();
      }
    } );
    saveItem = new JMenuItem("Save Configuration");
    saveItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        menuSaveConfig();
      }
    } );
    debugItem = new JCheckBoxMenuItem("Debug");
    debugItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setConfigByMenu("Debug");
      }
    } );
    browseItem = new JCheckBoxMenuItem("Browse");
    browseItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setConfigByMenu("Browse");
      }
    } );
    editItem = new JCheckBoxMenuItem("Edit");
    editItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setConfigByMenu("Edit");
      }
    } );
    runItem = new JCheckBoxMenuItem("Run");
    runItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setConfigByMenu("Run");
      }
    } );
    configMngItem = new JCheckBoxMenuItem("Checkin/Checkout");
    configMngItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setConfigByMenu("Checkin/Checkout");
      }
    } );
    guiItem = new JCheckBoxMenuItem("GUI Editing");
    guiItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setConfigByMenu("GUI Editing");
      }
    } );
    doAutoSwitchItem = new JCheckBoxMenuItem("Automatically Switch View");
    doAutoSaveItem = new JCheckBoxMenuItem("Automatically Save Configuration");
    doAutoSaveItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // While auto save is on, the layout is saved on every switch, so the manual save item is
        // disabled.
        saveItem.setEnabled(!doAutoSaveItem.isSelected());
      }
    } );
    popMenu.add(guiItem);
    popMenu.add(configMngItem);
    popMenu.add(runItem);
    popMenu.add(debugItem);
    popMenu.add(browseItem);
    popMenu.add(editItem);
    popMenu.addSeparator();
    popMenu.add(saveItem);
    popMenu.add(doAutoSaveItem);
    popMenu.add(doAutoSwitchItem);
    popMenu.add(resetItem);
    // In one ButtonGroup, the configuration check boxes stay mutually exclusive.
    cfgGroup.add(guiItem);
    cfgGroup.add(configMngItem);
    cfgGroup.add(runItem);
    cfgGroup.add(debugItem);
    cfgGroup.add(browseItem);
    cfgGroup.add(editItem);
    // This order sets both the accelerators and the indexes used by setConfig(int): Ctrl+1 is
    // Edit, Ctrl+2 is Browse, and so on up to Ctrl+6 for GUI Editing.
    configItems = new JMenuItem[] {editItem, browseItem, debugItem, runItem, configMngItem, guiItem};
    for (int i = 0; i < configItems.length; i++) {
      configItems[i].setAccelerator(KeyStroke.getKeyStroke('1' + i, Event.CTRL_MASK));
    }
    // Both options start off. loadGlobalProperty restores the stored values through a task that
    // runs in notifyInitComplete.
    doAutoSaveItem.setSelected(false);
    doAutoSwitchItem.setSelected(false);
    return popMenu;
  }

  /**
   * Callback, loads the "factory" default layout. Reachable through the menu item "Reset Layout".
   */
  public void menuReset()
  {
    // The stored configuration map and currentConfig are left unchanged, so a later menu save
    // overwrites the current entry with the reset layout.
    flyInAll();
    dDesktop.clear();
    dDesktop.setLayoutConfiguration(defaultLayout, null);
  }

  /**
   * Returns the status of automatic switch detection.
   */
  public boolean getIsAutoSwitchEnabled()
  {
    return doAutoSwitchItem.isSelected();
  }

  /**
   * Returns the status of automatic save detection.
   */
  public boolean getIsAutoSaveEnabled()
  {
    return doAutoSaveItem.isSelected();
  }

  /**
   * Callback for the menu, saves the current desktop layout under the name of the current
   * configuration in the configs map.
   */
  public void menuSaveConfig()
  {
  System.out.println("SAVING CONFIG:"+currentConfig+" "+dDesktop.getLayoutConfiguration(null));
    // This overwrites any earlier entry for the same configuration name.
    configs.put(currentConfig, dDesktop.getLayoutConfiguration(null));
  }

  /**
   * Callback, called when the user switched a view. Switches to the configuration of the same
   * name if autoswitch is enabled and such a configuration exists in the configs map.
   */
  public void notifyViewSwitch(String name)
  {
    // Only names already present in configs are switched to; other view names are ignored.
    if( getIsAutoSwitchEnabled() && (configs.get(name) != null) )
      setConfig(name);
  }

  /**
   * The current configuration (current viewer) 
   */
  String currentConfig = "Edit";
  /**
   * Holds configuration names mapped to layout strings. The constructor fills Edit, Debug and Run;
   * other names get defaultLayout the first time they are selected.
   */
  HashMap configs = new HashMap();
  ButtonGroup cfgGroup = new ButtonGroup();
  /**
   * Replaced on every configuration switch by the list the desktop returns, and run once in
   * notifyInitComplete.
   */
  ArrayList toRunAfterInit;

  /**
   * Activates the configuration of the menu item with the given index.
   */
  public void setConfig(int number)
  {
    // An index outside 0..5 throws ArrayIndexOutOfBoundsException.
    setConfig(configItems[number].getLabel());
  }

  /**
   * Callback of the configuration menu items.
   */
  void setConfigByMenu(String s)
  {
    setConfig(s);
  }

  public void setConfig(final String s)
  {
    try {
      // Pending paints are flushed synchronously before the switch is deferred. Failures here are
      // ignored.
      RepaintManager.currentManager(DockingEditorHost.this).paintDirtyRegions();
    } catch (Exception ex) {}
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        // Two passes run. In the second, s already equals currentConfig, so auto save cannot store
        // the new layout under the old name.
        internalSetConfig(s);
        internalSetConfig(s);
      }
    } );
  }

  void internalSetConfig(String s)
  {
    NCButtonTabbedPane ncbtPane = null;
    try {
      // Auto save must run before currentConfig changes below, or the outgoing layout would be
      // stored under the new name.
      if (getIsAutoSaveEnabled() && !s.equals(currentConfig)) {
        menuSaveConfig(); // store the layout to currentConfig
      }
      ncbtPane = EditApp.App.jol.getCardPanel();
      ncbtPane.setIgnoreRepaint(true);
      // The selected project tab and debugger tab are captured before the desktop is cleared, then
      // restored once the new layout is loaded.
      String jolSel = "Files";
      try {
        jolSel = ncbtPane.getTitleAt(ncbtPane.getSelectedIndex());
      } catch (Exception ex) {
        ex.printStackTrace(Tracer.This);
      }
      NCButtonTabbedPane dbgPane = DebuggerMainPanel.This().getTabbedPane();
      String dbgSel = "Current";
      try {
        int idx = dbgPane.getSelectedIndex();
        // When nothing is selected, the index is -1, so the first debugger tab is used.
        if (idx < 0)
          idx = 0;
        dbgSel = dbgPane.getTitleAt(idx);
      } catch (Exception ex) {
        ex.printStackTrace(Tracer.This);
      }
      currentConfig = s;
      String conf = (String) configs.get(s);
      // An unknown name gets the default layout and another deferred switch. The finally block
      // still re-enables repainting on this early return.
      if (conf == null) {
        configs.put(s, defaultLayout);
        setConfig(s); // recalls the method
        return;
      }

      flyInAll();
      dDesktop.clear();
      toRunAfterInit = dDesktop.setLayoutConfiguration(conf, null);

      // Checks the menu item of the active configuration. The button group unchecks the others.
      for (int i = 0; i < configItems.length; i++) {
        if (configItems[i].getLabel().equals(currentConfig))
          configItems[i].setSelected(true);
      }

      // Set only while the tab selections are restored. The finally block clears it even if
      // restoring fails.
      DockingContainer.disableLayoutRecalling = true;
   
      ncbtPane.setSelectedTab(jolSel);
      dbgPane.setSelectedTab(dbgSel);
      
    } finally {
        ncbtPane.setIgnoreRepaint(false);
        DockingContainer.disableLayoutRecalling = false;
    }
    
    getTopLevelAncestor().invalidate();
    getTopLevelAncestor().repaint();
    
    try {
        RepaintManager.currentManager(this).paintDirtyRegions();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    // Focus goes back to the edit panel of the current editor, if there is one.
    if( EditFrame.Host().getCurrentEditFrame() != null )
      EditFrame.Host().getCurrentEditFrame().editPanel.requestFocus();
  }

  /**
   * Creates the docking desktop, which maps its panels to save ids and back.
   */
  public DockingDesktop createDesktop()
  {
    DockingDesktop res = new DockingDesktop() {
      public JPopupMenu createStartMenu()
      {
        return createAJStartMenu();
      }
      protected String getStartMenuTitle()
      {
        return "Configurations";
      }

      /**
       * Callback used by the saving method of the desktop to assign a save id to the given
       * DockingComponentWrapper.
       */
      protected void prepareForSave(DockingComponentWrapper dcWrapper, Object userContext)
      {
        // The four fixed panels are recognized by identity, so their save ids stay stable however
        // they are titled. Every other wrapper is saved under its title bar text.
        if (dcWrapper.getContentPanel() == trees) {
          dcWrapper.setSaveId("trees");
        } else if (dcWrapper.getContentPanel() == editors) {
          dcWrapper.setSaveId("editors");
        } else if (dcWrapper.getContentPanel() == agent) {
          dcWrapper.setSaveId("agent");
        } else if (dcWrapper.getContentPanel() == output) {
          dcWrapper.setSaveId("output");
        } else if (dcWrapper.getTitleBar() != null) {
          // Placeholder wrappers titled "Empty Panel" get a null save id.
          if (!"Empty Panel".equals(dcWrapper.getTitleBar().getTitle()))
            dcWrapper.setSaveId(dcWrapper.getTitleBar().getTitle());
          else
            dcWrapper.setSaveId(null);
        }
      }

      /**
       * Reverse to the method above. Given the save id, it returns the component, or a
       * DockingComponentWrapper flown out of the project or debugger tabs, or null if unknown.
       */
      protected JComponent createFromSaveId(String saveId, Object aHashTable, DockingComponentInfo info)
      {
        // The fixed panels are returned as non-closable with fixed titles. The layout strings
        // refer to them as trees, editors, output and agent.
        if ("trees".equals(saveId)) {
          info.setCanClose(false);
          info.setTitle("Project Views");
          return trees;
        } else if ("editors".equals(saveId)) {
          info.setCanClose(false);
          info.setTitle("Editors");
          return editors;
        } else if ("output".equals(saveId)) {
          info.setCanClose(false);
          info.setTitle("Output Windows");
          return output;
        } else if ("agent".equals(saveId)) {
          info.setCanClose(false);
          info.setTitle("Help Agent");
          return agent;
        } else {
          // Any other id is taken as a tab title, looked up first in the project tabs and then in
          // the debugger tabs. This is how the Debug layout's Current, Breakpoints and Threads
          // entries resolve, and a title present in both is taken from the project tabs.
          NCButtonTabbedPane ncbtPane = EditApp.App.jol.getCardPanel();
          int i = ncbtPane.indexOf(saveId);
          if (i >= 0) {
            return ncbtPane.flyOut(i, dDesktop);
          }
          NCButtonTabbedPane dbgPane = DebuggerMainPanel.This().getTabbedPane();
          i = dbgPane.indexOf(saveId);
          if (i >= 0) {
            return dbgPane.flyOut(i, this);
          }
        }
        // Unknown ids yield null.
        return null;
      }

      protected void initDCWrapper(IDockingContainer parent, DockingComponentWrapper dcWrapper)
      {
        super.initDCWrapper(parent, dcWrapper);
      }
    };
    
    // A static field, so it changes the secondary selection color of every docking title bar.
    de.synevia.swingx.DockingWindowTitleBar.secondarySelColor = SystemColor.inactiveCaption;
    res.setIsVert(false);
    res.setSuperBar(EditApp.App.jol.getCollBar());
    res.init();
    res.addDockingDesktopListener(this);
    return res;
  }

  /**
   * Flies in all flown-out views of the project and debugger tabs.
   */
  public void flyInAll()
  {
    NCButtonTabbedPane ncbtPane = EditApp.App.jol.getCardPanel();
    ncbtPane.flyInAll(dDesktop);
    NCButtonTabbedPane dbgPane = DebuggerMainPanel.This().getTabbedPane();
    dbgPane.flyInAll(dDesktop);
  }

  /**
   * Returns the docking desktop.
   */
  public DockingDesktop getDesktop()
  {
    return dDesktop;
  }

  /**
   * Returns the image shown at the side of the start menu, chosen by the license settings.
   */
  protected Image getMenuImage()
  {
    // Concatenating with "" turns a missing property into the text "null", so neither value is
    // null below.
    String email = "" + EditApp.App.getWorkspaceProperty("License.Email");
    email = email.toString().toLowerCase();
    String key = "" + EditApp.App.getWorkspaceProperty("License.Key");
    key = key.toString().toLowerCase();

    // The key suffix is checked before the email, so it decides the image even when the email is
    // "unknown".
    if (key.endsWith("pe")) {
      return NCApplication.GetImage("/de/synevia/swingx/images/menugold.gif");
    } else if (!email.equals("unknown")) {
      return NCApplication.GetImage("/de/synevia/swingx/images/menureg.gif");
    } else {
      return NCApplication.GetImage("/de/synevia/swingx/images/menudef.gif");
    }
  }

  public void splitContainer(IDockingContainer parent, DockingComponentWrapper dcWrapper) {}
  
  /**
   * Closing is always allowed here. The four main panels are instead marked non-closable in
   * createFromSaveId.
   */
  public boolean canCloseComponent(DockingComponentWrapper dcWrapper)
  {
    return true;
  }
  public void componentClosed(DockingComponentWrapper dcWrapper)
  {
  }
  public void componentMinimized(DockingComponentWrapper dcWrapper) {}
  public void componentDeMinimized(DockingComponentWrapper dcWrapper) {}
  public void selectionChanged(DockingComponentWrapper dcOldWrapperPrimary, DockingComponentWrapper dcOldWrapperSecondary) {}
  public void componentCreated(DockingComponentWrapper dcWrapper) {}
  public void componentMoved(DockingComponentWrapper dcWrapper) {}

  /**
   * Callback, stores the name of the current configuration, the layout cache, the configurations
   * and the auto save / auto switch settings.
   */
  public void storeGlobalProperty(PropWriter pw) throws java.io.IOException
  {
    // Stream names and write order must match loadGlobalProperty. DockingHostMisc holds auto save
    // first, then auto switch.
    if (getIsAutoSaveEnabled())
      menuSaveConfig(); // store the layout to currentConfig
    DataOutputStream out = pw.createStream("DockingHostLastLayout");
    out.writeUTF(currentConfig);
    ObjectOutputStream oos = new ObjectOutputStream(pw.createStream("DockingHostLayoutCache"));
    oos.writeObject(DockingContainer.layoutCache);
    oos.close();
    oos = new ObjectOutputStream(pw.createStream("DockingHostLayoutMap"));
    oos.writeObject(configs);
    oos.close();
    out = pw.createStream("DockingHostMisc");
    out.writeBoolean(doAutoSaveItem.isSelected());
    out.writeBoolean(doAutoSwitchItem.isSelected());
  }

  /**
   * Callback, saves no property of a file.
   */
  public void storeProperty(PropWriter pw) throws java.io.IOException {}
  /**
   * Callback, loads no property of a file.
   */
  public void loadProperty(PropWriter pw) throws java.io.IOException {}
  /**
   * Filled by loadGlobalProperty, run and cleared in notifyInitComplete.
   */
  ArrayList settingsToApplyAfterInit = new ArrayList();

  /**
   * Callback, loads the global properties written by storeGlobalProperty and activates the
   * stored configuration. The auto save / auto switch settings are applied after init.
   */
  public void loadGlobalProperty(PropWriter pw) throws java.io.IOException
  {
    dDesktop.setIgnoreRepaint(true);
    // Each stream is read in its own try block, so one unreadable entry does not prevent loading
    // the others.
    try {
      flyInAll();
      dDesktop.clear();

      DataInputStream in = pw.getStream("DockingHostLastLayout");
      currentConfig = in.readUTF();
    } catch (Exception ex) {
      ex.printStackTrace(Tracer.This);
      // Without a readable last-layout entry, Edit becomes the current configuration.
      currentConfig = "Edit";
    }
    try {
      ObjectInputStream ois = new ObjectInputStream(pw.getStream("DockingHostLayoutCache"));
      DockingContainer.layoutCache = (HashMap) ois.readObject();
    } catch (Exception ex) {
      ex.printStackTrace(Tracer.This);
    }
    try {
      ObjectInputStream ois = new ObjectInputStream(pw.getStream("DockingHostLayoutMap"));
      configs = (HashMap) ois.readObject();
    } catch (Exception ex) {
      ex.printStackTrace(Tracer.This);
      // If the map cannot be read, configs keeps the entries it already held.
      dDesktop.setLayoutConfiguration(defaultLayout, null);
    }
    try {
      setConfig(currentConfig);
    } catch (Exception ex) {
      ex.printStackTrace(Tracer.This);
      setConfig("Edit");
    }
    
    // This is deferred because the check box items only exist after notifyInitComplete builds the
    // start menu. If the stream cannot be read, the fallback is Edit with auto save on and auto
    // switch off.
    settingsToApplyAfterInit.add(new Runnable() {
      public void run() {
        try {
        DataInputStream in = pw.getStream("DockingHostMisc");
           doAutoSaveItem.setSelected(in.readBoolean());
           doAutoSwitchItem.setSelected(in.readBoolean());
        } catch (Exception ex) {
           ex.printStackTrace(Tracer.This);
           setConfig("Edit");
           doAutoSaveItem.setSelected(true);
           doAutoSwitchItem.setSelected(false);
        }
        saveItem.setEnabled(!doAutoSaveItem.isSelected());
      }
    });
  }


  public void notifyInitComplete()
  {
    // The start menu is built first, because the runnables and the selection loop below use its
    // items.
    dDesktop.getCollapsedPanelBar().setStartMenu(dDesktop.createStartMenu());
        if (toRunAfterInit != null && toRunAfterInit.size() > 0) {
          for (int i = 0; i < toRunAfterInit.size(); i++) {
            // Exceptions from a task are traced, and a failing task does not stop the later ones.
            try {
              ((Runnable) toRunAfterInit.get(i)).run();
            } catch( RuntimeException ex ) {              
              ex.printStackTrace(Tracer.This);
            } catch (Exception ex) {
              ex.printStackTrace(Tracer.This);
            }
          }
          toRunAfterInit.clear();
        }
        for (int i = 0; i < settingsToApplyAfterInit.size(); i++) {
          try {
            ((Runnable) settingsToApplyAfterInit.get(i)).run();
          } catch( RuntimeException ex ) {              
          } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
          }
        }
        // The menu items were only created at the top of this method, so the current configuration
        // is checked here.
        for (int i = 0; i < configItems.length; i++) {
          if (configItems[i].getLabel().equals(currentConfig))
            configItems[i].setSelected(true);
        }
        DebuggerMainPanel.This().getTabbedPane().setSelectedIndex(0);
        DebuggerMainPanel.This().getTabbedPane().invalidate();
        if (toRunAfterInit != null)
            toRunAfterInit.clear();
        if (settingsToApplyAfterInit != null)
            settingsToApplyAfterInit.clear();
        dDesktop.invalidate();
        dDesktop.validate();
        dDesktop.repaint();
  }

  public void notifyTopComponentAdded()
  {
    // Applies the default layout and links the project card panel to the desktop's collapsed panel
    // bar.
    dDesktop.setLayoutConfiguration(defaultLayout, null);
    EditApp.App.jol.getCardPanel().setCpBar(dDesktop.getCollapsedPanelBar());
  }

  /**
   * Remembers the trees, help agent, output and editor components and returns the docking
   * desktop which lays them out.
   */
  public JComponent layoutSplitPanes(JComponent trees, JComponent helpAgent, JComponent output,
  JComponent editors)
  {
    // prepareForSave and createFromSaveId compare against these fields, so they must be set before
    // any layout is saved or loaded.
    this.output = output;
    this.editors = editors;
    this.trees = trees;
    this.agent = helpAgent;
    return dDesktop;
  }

  /**
   * Toggles the compile panel.
   */
  public void toggleCompilePanel()
  {
    System.out.println("COMPILEPANELVISIBLE:"+isCompilePanelVisible());
    showCompilePanel(!isCompilePanelVisible());
  }

  /**
   * Checks the states of the compile panel.
   */
  boolean isCompilePanelVisible()
  {
    // If no wrapper is found, the panel counts as visible.
    DockingComponentWrapper cont = DockingContainer.findDockingWrapper(output);
    if (cont != null && dDesktop.getCollapsedPanelBar().isCollapsed(cont))
       return false;
    else
      return true;
  }

  HashMap compileConf = null;

  /**
   * Shows or hides the compile panel.
   */
  public void showCompilePanel(boolean b)
  {
    if(isCompilePanelVisible() == b) return;
    if(!b) {
      // The center dock layout is saved before minimizing, so showing the panel again can restore
      // its split.
      compileConf = dDesktop.getCenterDock().saveLayout();
      DockingContainer cont = DockingContainer.findDockingContainer(output);
      if (cont != null) {
        for(int i=0; i<cont.getDockedComponentCount(); i++) {
          // Only visible docked components with a title bar are minimized. Without a container,
          // the output component itself is minimized.
          if (cont.getDockedComponent(i).isVisible() && 
	       cont.getDockedComponent(i).getTitleBar() != null)
            dDesktop.setMinimized(cont.getDockedComponent(i), true);           
        }
      } else
        dDesktop.setMinimized(output, !b);
    } else {
      DockingContainer cont = DockingContainer.findDockingContainer(output);
      if (cont != null) {
        for(int i=0; i<cont.getDockedComponentCount(); i++) {
          if (!cont.getDockedComponent(i).isVisible() && 
	      cont.getDockedComponent(i).getTitleBar() != null)
            dDesktop.setMinimized(cont.getDockedComponent(i), false);           
        }
      } else
        dDesktop.setMinimized(output, !b);
      // compileConf is not cleared afterwards, so a later show without an earlier hide reloads the
      // same saved layout.
      if (compileConf != null) {
        dDesktop.getCenterDock().loadLayout(compileConf);
      }
    }
  }

  /**
   * Toggles the tree panel.
   */
  public void toggleTreePanel()
  {
    showTreePanel(!isTreeShowing());
  }

  /**
   * Checks if the tree panel is showing (not minimized)
   */
  public boolean isTreeShowing()
  {
    // If no wrapper is found, the tree panel counts as showing.
    DockingComponentWrapper cont = DockingContainer.findDockingWrapper(trees);
    if (cont != null && dDesktop.getCollapsedPanelBar().isCollapsed(cont))
       return false;
    else
      return true;
  }

  /**
   * Shows the tree panel.
   */
  public void showTreePanel(boolean b)
  {
    if(isTreeShowing() == b) return;
    dDesktop.setMinimized(trees, !b);
  }

  /**
   * Toggles the help agent panel.
   */
  public void toggleHelpAgent()
  {
    showHelpAgent(!isAgentShowing());
  }

  /**
   * Checks the states of the help agent panel.
   */
  boolean isAgentShowing()
  {
    // If no wrapper is found, the help agent counts as showing.
    DockingComponentWrapper cont = DockingContainer.findDockingWrapper(agent);
    if (cont != null && dDesktop.getCollapsedPanelBar().isCollapsed(cont))
       return false;
    else
      return true;
  }

  /**
   * Shows the help agent panel.
   */
  public void showHelpAgent(boolean b)
  {
    if(isAgentShowing() == b) return;
    dDesktop.setMinimized(agent, !b);
  }
}
