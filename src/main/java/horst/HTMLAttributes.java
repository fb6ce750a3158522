/*
 * Attribute-name keys for looking up element attributes. Each value is its constant's name in
 * lower case, with underscores as hyphens. The first seven are typed String and the rest Object.
 */
package horst;

public class HTMLAttributes
{
  /**
   * Page colour and background attributes.
   */
  public static final String BACKGROUND = "background";
  public static final String BGCOLOR = "bgcolor";
  public static final String TEXT = "text";
  public static final String COLOR = "color";
  public static final String LINK = "link";
  public static final String VLINK = "vlink";
  public static final String ALINK = "alink";
  /**
   * Bold and underline share this set although HTML has no attributes by these names.
   */
  public static final Object BOLD = "bold";
  public static final Object UNDERLINE = "underline";
  public static final Object SRC = "src";
  public static final Object WIDTH = "width";
  public static final Object HEIGHT = "height";
  public static final Object ALT = "alt";
  public static final Object SIZE = "size";
  public static final Object ALIGN = "align";
  public static final Object VALIGN = "valign";
  public static final Object BORDER = "border";
  /**
   * Attributes for table cell spans and cell spacing.
   */
  public static final Object COLSPAN = "colspan";
  public static final Object ROWSPAN = "rowspan";
  public static final Object CELLPADDING = "cellpadding";
  public static final Object CELLSPACING = "cellspacing";
  public static final Object TARGET = "target";
  public static final Object NOSHADE = "noshade";
  public static final Object CLEAR = "clear";
  /**
   * Frame and frameset attributes; FrameSetView reads name, frameborder, cols and rows by the same
   * literal strings.
   */
  public static final Object NAME = "name";
  public static final Object NORESIZE = "noresize";
  public static final Object SCROLLING = "scrolling";
  public static final Object FRAMEBORDER = "frameborder";
  public static final Object COLS = "cols";
  public static final Object ROWS = "rows";
  public static final Object HREF = "href";
  public static final Object TYPE = "type";
  public static final Object VALUE = "value";
  public static final Object FACE = "face";
  public static final Object MULTIPLE = "multiple";
  /**
   * Spacing around images and applets; code, codebase and archive locate applet classes.
   */
  public static final Object HSPACE = "hspace";
  public static final Object VSPACE = "vspace";
  public static final Object CODE = "code";
  public static final Object CODEBASE = "codebase";
  public static final Object ARCHIVE = "archive";
  public static final Object NOWRAP = "nowrap";
  public static final Object MAXLENGTH = "maxlength";
  public static final Object START = "start";
  public static final Object ACTION = "action";
  public static final Object CHECKED = "checked";
  public static final Object MARGINWIDTH = "marginwidth";
  public static final Object MARGINHEIGHT = "marginheight";
  /**
   * Attributes of meta elements.
   */
  public static final Object HTTP_EQUIV = "http-equiv";
  public static final Object CONTENT = "content";
  public static final Object ISMAP = "ismap";
  /**
   * Attributes for image maps.
   */
  public static final Object USEMAP = "usemap";
  public static final Object COORDS = "coords";
  public static final Object SHAPE = "shape";
  public static final Object METHOD = "method";
  public static final Object STYLE = "style";
  /**
   * Like bold and underline, these last four are not HTML attribute names.
   */
  public static final Object COMPONENT = "component";
  public static final Object SUPERSCRIPT = "superscript";
  public static final Object SUBSCRIPT = "subscript";
  public static final Object IMAGECONTENT = "imagecontent";
  
}
