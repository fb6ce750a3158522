/*
 * Builds the Swing widget tree of a source-indexer panel, hands its interactive widgets to an
 * AJSourceIndexer, and offers a reflective image lookup. createGui creates the buttons and tree
 * beans through java.beans.Beans and lays out each component with ScalingLayout on the target and
 * on two tab pages. It then stores eleven of the components in the target's fields and sets their
 * texts and tooltips. getImage asks the target for an image by calling its public
 * getImageForBuilder(String, String) method, if it has one.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Source Index GUI.
 */
//===========================================================================
public class AJSourceIndexerGUI implements Serializable{

  //===========================================================================
  public void createGui(AJSourceIndexer target) {
    // The target must accept a layout and have the fields assigned below. The tab pane, both pages
    // and the three descriptive labels stay local, so afterwards they can be reached only through
    // the component tree.
    try{
      JLabel statusLabel = new JLabel();
      // Beans.instantiate loads the class by name through this class's loader. A missing class or
      // a failed cast throws, lands in the catch at the end, and leaves the target only partly
      // built.
      NCButton stopBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      JTabbedPane tabPane = new JTabbedPane();
      JPanel errorPanel = new JPanel();
      NCTreeBean errorList = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
      JPanel advancedPanel = new JPanel();
      JLabel scanLabel = new JLabel();
      JLabel excludeLabel = new JLabel();
      JTextField privateFld = new JTextField();
      NCButton defPrivateBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCButton defExcludeBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      JTextField excludeFld = new JTextField();
      JProgressBar percentBar = new JProgressBar();
      NCButton buildBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCButton clearBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      JLabel dirLabel = new JLabel();
      NCTreeBean listPanel = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
        
      // Each ScalingLayout gets two extents, and every putProps call below passes two rectangles
      // (x, y, width, height) that fit those extents in turn. For example, the tab pane spans
      // 4+236=240 by 180+144=324 inside 242 by 327, and 4+552=556 by 376+232=608 inside 560 by
      // 611.
      target.setLayout(new ScalingLayout(242, 327, 560, 611));
      errorPanel.setLayout(new ScalingLayout(231, 116, 547, 204));
      advancedPanel.setLayout(new ScalingLayout(231, 116, 547, 204));

      // These assignments are how the target later reaches its widgets; a field not set here keeps
      // whatever value it had before the call.
      target.statusLabel = statusLabel;
      target.stopBtn = stopBtn;
      target.errorList = errorList;
      target.privateFld = privateFld;
      target.defPrivateBtn = defPrivateBtn;
      target.defExcludeBtn = defExcludeBtn;
      target.excludeFld = excludeFld;
      target.percentBar = percentBar;
      target.buildBtn = buildBtn;
      target.clearBtn = clearBtn;
      target.listPanel = listPanel;

      // Each putProps line casts getLayout() to ScalingLayout, so it relies on the layout set
      // above and would throw ClassCastException under any other layout manager.
      target.add(statusLabel);
      ((ScalingLayout)target.getLayout()).putProps(statusLabel,
        8.000000, 88.000000, 228.000000, 24.000000,
        8.000000, 284.000000, 544.000000, 24.000000);

      target.add(stopBtn);
      ((ScalingLayout)target.getLayout()).putProps(stopBtn,
        184.000000, 112.000000, 56.000000, 24.000000,
        500.000000, 312.000000, 56.000000, 24.000000);

      target.add(tabPane);
      ((ScalingLayout)target.getLayout()).putProps(tabPane,
        4.000000, 180.000000, 236.000000, 144.000000,
        4.000000, 376.000000, 552.000000, 232.000000);
      tabPane.addTab("Parse Errors", errorPanel);
      errorPanel.add(errorList);
      ((ScalingLayout)errorPanel.getLayout()).putProps(errorList,
        4.000000, 4.000000, 224.000000, 108.000000,
        4.000000, 4.000000, 540.000000, 196.000000);
      tabPane.addTab("Advanced", advancedPanel);
      advancedPanel.add(scanLabel);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(scanLabel,
        12.000000, 64.000000, 216.000000, 20.000000,
        12.000000, 64.000000, 444.000000, 20.000000);
      advancedPanel.add(excludeLabel);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(excludeLabel,
        10.000000, 6.000000, 216.000000, 20.000000,
        10.000000, 6.000000, 444.000000, 20.000000);
      advancedPanel.add(privateFld);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(privateFld,
        8.000000, 84.000000, 164.000000, 24.000000,
        8.000000, 84.000000, 476.000000, 24.000000);
      advancedPanel.add(defPrivateBtn);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(defPrivateBtn,
        172.000000, 84.000000, 52.000000, 24.000000,
        488.000000, 84.000000, 52.000000, 24.000000);
      advancedPanel.add(defExcludeBtn);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(defExcludeBtn,
        172.000000, 28.000000, 52.000000, 24.000000,
        488.000000, 28.000000, 52.000000, 24.000000);
      advancedPanel.add(excludeFld);
      ((ScalingLayout)advancedPanel.getLayout()).putProps(excludeFld,
        8.000000, 28.000000, 164.000000, 24.000000,
        8.000000, 28.000000, 476.000000, 24.000000);

      target.add(percentBar);
      ((ScalingLayout)target.getLayout()).putProps(percentBar,
        4.000000, 112.000000, 176.000000, 24.000000,
        4.000000, 312.000000, 492.000000, 24.000000);

      target.add(buildBtn);
      ((ScalingLayout)target.getLayout()).putProps(buildBtn,
        140.000000, 144.000000, 100.000000, 28.000000,
        456.000000, 344.000000, 100.000000, 28.000000);

      target.add(clearBtn);
      ((ScalingLayout)target.getLayout()).putProps(clearBtn,
        40.000000, 144.000000, 96.000000, 28.000000,
        356.000000, 344.000000, 96.000000, 28.000000);

      // dirLabel is the only component whose two rectangles are identical, so it keeps the same
      // 228 by 24 box at both extents.
      target.add(dirLabel);
      ((ScalingLayout)target.getLayout()).putProps(dirLabel,
        4.000000, 0.000000, 228.000000, 24.000000,
        4.000000, 0.000000, 228.000000, 24.000000);

      target.add(listPanel);
      ((ScalingLayout)target.getLayout()).putProps(listPanel,
        4.000000, 24.000000, 236.000000, 64.000000,
        4.000000, 24.000000, 552.000000, 248.000000);

      statusLabel.setOpaque(true);
      statusLabel.setText("");
      stopBtn.setToolTipText("Stop Parsing");
      stopBtn.setLabel("Stop");
      scanLabel.setText("scan only public / protected :");
      excludeLabel.setText("exclude packages starting with:");
      privateFld.setToolTipText("';' separated package startings");
      privateFld.setText("");
      defPrivateBtn.setToolTipText("set to Default");
      defPrivateBtn.setLabel("Def");
      defExcludeBtn.setToolTipText("set to Default");
      defExcludeBtn.setLabel("Def");
      excludeFld.setToolTipText("';' separated package startings");
      excludeFld.setText("");
      percentBar.setValue(50);
      percentBar.setMaximum(100);
      percentBar.setString("0%");
      percentBar.setStringPainted(true);
      buildBtn.setToolTipText("rescan changed files");
      buildBtn.setLabel("Update Index");
      clearBtn.setToolTipText("clear Source Index completely (requires rescan)");
      clearBtn.setLabel("Reset DB");
      dirLabel.setText("Scanned Directories");
      // The scanned-directory list starts disabled, and nothing in this method enables it.
      listPanel.setEnabled(false);
    }
    catch (Exception ex) {
      // Any exception is printed and swallowed, so the caller gets no signal that the widget tree
      // or the target fields are incomplete.
      ex.printStackTrace();
    }
  }
  
  
  //===========================================================================
  static Class[] imageGetterArgs = { String.class, String.class };
  
  /**
   * The result is null when the target has no public getImageForBuilder(String, String), when that
   * method's return type is not exactly Image, or when the call throws; the empty catch turns each
   * case into null.
   */
  public Image getImage(Object target, String name){
	  // The leading dot guarantees that lastIndexOf('.') finds a dot even for a class in the
	  // default package. "de.synevia.anyj.AJVControl" becomes "/de/synevia/anyj", and a
	  // class "Foo" becomes "".
	  String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
	  pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
	  Image result = null;
	  try{
		  // getMethod looks only at public methods, inherited ones included, and throws
		  // NoSuchMethodException when none matches the two String parameters in imageGetterArgs.
		  Method m =  target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
		  // The exact comparison with Image.class rejects a method declared to return a subclass
		  // of Image. AJVControl.getImageForBuilder has this shape and would receive, for example,
		  // (name, "/de/synevia/anyj").
		  if(m!=null && m.getReturnType() == Image.class)
			  result = (Image) m.invoke(target, new Object[]{name, pack});
	  }catch(Exception ex){
	  }
	  return result;
  }
  
  //===========================================================================
} // end of AJSourceIndexerGUI
