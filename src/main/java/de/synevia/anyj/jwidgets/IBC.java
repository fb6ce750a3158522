/*
 * Constants for builders: a table of default component descriptions and the indices that read it.
 * Each DefaultComps row is a pair, with the builder method class names at METHODS and a
 * twelve-slot argument array at ARGUMENTS, read through COMPONENT to ITEMS. IB_ButtonCreator and
 * IB_ContainerCreator read this argument layout and put the created component back into slot
 * COMPONENT.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Rectangle;

//---------------------------------------
// Constants for Builders - covering default components and specifier indices

public class IBC {
  /**
   * Default item labels. Every row that lists items holds this same array object, so a change to
   * it shows in all of them.
   */
  static Object[] defitems={"item1","item2","item3"};
  /**
   * Two rectangles shared by every row as its LAYOUTDATA. IB_ContainerCreator passes the width and
   * height of the first and then the second to JazzLayout, which gives 100, 100, 1000 and 1000
   * here.
   */
  static Object[] defsize={new Rectangle(0,0,100,100),new Rectangle(0,0,1000,1000)};

  /**
   * One row per offered component. Button rows name IB_ButtonCreator and put a kind name in slot
   * 0, which it matches against "CheckBox", "ArrowButton" or "PushButton", while other rows leave
   * slot 0 null. In every row the LOCAL, HIDDEN and DISABLED flags are false, and the LABEL slot
   * holds the display text, which IB_ButtonCreator also uses as the button label.
   */
  public static Object[][][] DefaultComps={
    {{"JWidgets.IB_Creator","JWidgets.IB_ItemAdder"},
     {(String)null,"JWidgets.JCardPanel",Color.gray,(String)null,(String)null,defsize,"cardPanel",new Boolean(false),new Boolean(false),new Boolean(false),"JCardPanel",defitems}},
    {{"JWidgets.IB_ButtonCreator"},
      {"CheckBox","JWidgets.GenericButton",(String)null/*color*/,(String)null/*color*/,(String)null/*font*/,defsize,"chkBox",new Boolean(false),new Boolean(false),new Boolean(false),"CheckBox",(Object[])null/*items*/}},
    {{"JWidgets.IB_ButtonCreator"},
      {"ArrowButton","JWidgets.GenericButton",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"arrowBtn",new Boolean(false),new Boolean(false),new Boolean(false),"ArrowButton",(Object[])null/*items*/}},
    {{"JWidgets.IB_ButtonCreator"},
      {"PushButton","JWidgets.GenericButton",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"pushBtn",new Boolean(false),new Boolean(false),new Boolean(false),"Button",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator","JWidgets.IB_ItemAdder"},
      {(String)null,"JWidgets.JListPanel",Color.gray,(String)null,(String)null,defsize,"listPanel",new Boolean(false),new Boolean(false),new Boolean(false),"ListPanel",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JPropEdit",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"propEdit",new Boolean(false),new Boolean(false),new Boolean(false),"Property Editor",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.ScrollerPanel",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"scrollerPanel",new Boolean(false),new Boolean(false),new Boolean(false),"ScrollerPanel",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JWTableView",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"tableView",new Boolean(false),new Boolean(false),new Boolean(false),"TableView",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JWScrollButtons",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"buttonBar",new Boolean(false),new Boolean(false),new Boolean(false),"Scrollable Buttonbar",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JWChoice",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"choice",new Boolean(false),new Boolean(false),new Boolean(false),"MenuButton",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JWPercentBar",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"percentBar",new Boolean(false),new Boolean(false),new Boolean(false),"JWPercentBar",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.NCPanel",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"customPanel",new Boolean(false),new Boolean(false),new Boolean(false),"Custom Panel",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JWColorWheelPanel",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"cWheel",new Boolean(false),new Boolean(false),new Boolean(false),"Color Wheel",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JWColorPalette",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"cPal",new Boolean(false),new Boolean(false),new Boolean(false),"Color Palette",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JCanvas",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"customCanvas",new Boolean(false),new Boolean(false),new Boolean(false),"Custom Canvas",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.BorderingCanvas",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"border",new Boolean(false),new Boolean(false),new Boolean(false),"Border",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator","JWidgets.IB_ItemAdder"},
      {(String)null,"java.awt.List",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"awtList",new Boolean(false),new Boolean(false),new Boolean(false),"AWTListPanel",defitems}},
    {{"JWidgets.IB_Creator","JWidgets.IB_ItemAdder"},
      {(String)null,"java.awt.Choice",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"awtChoice",new Boolean(false),new Boolean(false),new Boolean(false),"AWT Choice",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"java.awt.Scrollbar",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"scrollbar",new Boolean(false),new Boolean(false),new Boolean(false),"AWT Scrollbar",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"java.awt.ScrollPane",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"scrollPane",new Boolean(false),new Boolean(false),new Boolean(false),"AWT Scrollpane",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JWNumberPanel",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"numPanel",new Boolean(false),new Boolean(false),new Boolean(false),"Number Panel",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.ImagedScroller",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"scroller",new Boolean(false),new Boolean(false),new Boolean(false),"Scroller",defitems}},
    {{"JWidgets.IB_Creator"},
      {(String)null,"JWidgets.JWGradientScroller",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"gradSlider",new Boolean(false),new Boolean(false),new Boolean(false),"GradientSlider",defitems}},
    {{"JWidgets.IB_Creator","JWidgets.IB_Labeler"},
      {(String)null,"JWidgets.JWTextButton",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"jwBtn",new Boolean(false),new Boolean(false),new Boolean(false),"JWTextButton",defitems}},
    {{"JWidgets.IB_Creator","JWidgets.IB_Labeler"},
      {(String)null,"javax.swing.JTextField",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"txtFld",new Boolean(false),new Boolean(false),new Boolean(false),"AWT TextField",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator","JWidgets.IB_Labeler"},
      {(String)null,"java.awt.Button",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"awtBtn",new Boolean(false),new Boolean(false),new Boolean(false),"AWT Button",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator","JWidgets.IB_Labeler"},
      {(String)null,"java.awt.Checkbox",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"awtChk",new Boolean(false),new Boolean(false),new Boolean(false),"AWT CheckBox",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator","JWidgets.IB_Labeler"},
      {(String)null,"java.awt.Label",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"awtLabel",new Boolean(false),new Boolean(false),new Boolean(false),"AWT Label",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator","JWidgets.IB_Labeler"},
      {(String)null,"JWidgets.TextStatic",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"txtStatic",new Boolean(false),new Boolean(false),new Boolean(false),"Static Text",(Object[])null/*items*/}},
    {{"JWidgets.IB_Creator","JWidgets.IB_Labeler"},
      {(String)null,"java.awt.TextArea",(String)null/*backgrd*/,(String)null/*forgrd*/,(String)null/*font*/,defsize,"txtArea",new Boolean(false),new Boolean(false),new Boolean(false),"AWT TextArea",(Object[])null/*items*/}},
  };

  //------------------------------------------------------------------------------
  // Specifiers
  public static final int METHODS=0;
  /**
   * METHODS and ARGUMENTS index the outer pair of each row. The names below index the argument
   * array, whose slot COMPONENT (0) holds a kind name or null and later the created component.
   */
  public static final int ARGUMENTS=1;
  // first Object-Array2D:METHODS
  // Component
  public static final int COMPONENT=0;
  /**
   * Fully qualified class name. IB_ContainerCreator instantiates the class named here through the
   * IClassCreator.
   */
  public static final int CONTROLCLASS=1;
  /**
   * Background and foreground are a Color or null in the default rows.
   */
  public static final int BGCOLOR=2;
  public static final int FGCOLOR=3;
  /**
   * Null in every default row.
   */
  public static final int FONT=4;
  /**
   * An array of Rectangles. A container reads two of them for its JazzLayout, and each child's
   * array goes to putProps on its parent's layout.
   */
  public static final int LAYOUTDATA=5;
  /**
   * Name under which an NCPanel container registers the child built from this description.
   */
  public static final int VARNAME=6;
  /**
   * LOCAL, HIDDEN and DISABLED hold Boolean objects.
   */
  public static final int LOCAL=7;
  public static final int HIDDEN=8;
  public static final int DISABLED=9;
  /**
   * Display text, and the label of buttons built by IB_ButtonCreator.
   */
  public static final int LABEL=10;
  /**
   * Item list, either defitems or null in the default rows.
   */
  public static final int ITEMS=11;
  /**
   * Index 12 is one past the twelve slots of the default rows. IB_ContainerCreator reads nested
   * child descriptions here, so an argument array given to it needs at least thirteen slots.
   */
  public static final int COMPONENTS=12;
}
