/*
 * Defines integer IDs for HTML element types and maps each ID back to its lowercase tag name.
 * Tag.getName() calls getName(), and HTMLTags stores its Tag objects under those names, so the
 * string returned here is the key that a markup name must match after lowercasing. IDs 0 through
 * 79 form a contiguous run, while DOCROOT, NOBREAKSPACE and USER_DEFINED_START sit apart from it;
 * ViewLine compares view element types against NOBREAKSPACE.
 */
package horst.parser;

/**
 * Only static members; the constants and getName() are used without an instance.
 */
public class HTMLDefs {

  /**
   * IDs must stay distinct, because getName() switches on them and a repeated value would not
   * compile as a case label.
   */
  public static final int HTML        = 0;
  public static final int BODY        = 1;
  public static final int TABLE       = 2;
  public static final int TR          = 3;
  public static final int TH          = 4;
  public static final int TD          = 5;
  public static final int P           = 6;
  public static final int BR          = 7;
  public static final int HEAD        = 8;
  /**
   * Has a name but no Tag in HTMLTags, so getTag("pcdata") returns null.
   */
  public static final int PCDATA      = 9;
  public static final int A           = 10;
  public static final int IMG         = 11;
  public static final int CENTER      = 12;
  public static final int TITLE       = 13;
  public static final int H1          = 14;
  public static final int H2          = 15;
  public static final int H3          = 16;
  public static final int H4          = 17;
  public static final int H5          = 18;
  public static final int H6          = 19;
  public static final int HR          = 20;
  public static final int BLOCKQUOTE  = 21;
  public static final int UL          = 22;
  public static final int OL          = 23;
  public static final int DL          = 24;
  public static final int DT          = 25;
  public static final int DD          = 26;
  public static final int LI          = 27;
  public static final int PRE         = 28;
  public static final int DIV         = 29;
  public static final int INPUT       = 30;
  public static final int SELECT      = 31;
  public static final int TEXTAREA    = 32;
  /**
   * getName() calls it "implied-paragraph", yet HTMLTags registers no Tag for it, so no name
   * lookup reaches it.
   */
  public static final int IMPLIED_PARAGRAPH = 33;
  public static final int LAYER       = 34;
  public static final int FRAMESET    = 35;
  public static final int FRAME       = 36;
  public static final int NOFRAMES    = 37;
  public static final int I           = 38;
  public static final int META        = 39;
  public static final int STRONG      = 40;
  public static final int SMALL       = 41;
  public static final int B           = 42;
  public static final int APPLET      = 43;
  public static final int PARAM       = 44;
  public static final int CAPTION     = 45;
  public static final int SPAN        = 46;
  public static final int MAP         = 47;
  public static final int BIG         = 48;
  public static final int SCRIPT      = 49;
  public static final int AREA        = 50;
  public static final int LINK        = 51;
  public static final int FONT        = 52;
  public static final int BASE        = 53;
  public static final int OPTION      = 54;
  public static final int U           = 55;
  public static final int TT          = 56;
  public static final int CODE        = 57;
  public static final int SUB         = 58;
  public static final int SUP         = 59;
  public static final int EM          = 60;
  public static final int MENU        = 61;
  public static final int STYLE       = 62;
  public static final int NOSCRIPT    = 63;
  public static final int ADDRESS     = 64;
  public static final int NOBR        = 65;
  public static final int FORM        = 66;
  public static final int IFRAME      = 67;
  public static final int SAMP        = 68;
  public static final int SPACER      = 69;
  /**
   * Its name keeps the leading exclamation mark, "!doctype", so HTMLTags finds it only when the
   * looked-up name includes that character.
   */
  public static final int DOCTYPE     = 70;
  public static final int EMBED       = 71;
  public static final int BASEFONT    = 72;
  public static final int ABBR        = 73;
  public static final int ACRONYM     = 74;
  public static final int NOEMBED     = 75;
  public static final int OBJECT      = 76;
  public static final int NOLAYER     = 77;
  public static final int ILAYER      = 78;
  /**
   * Highest ID of the contiguous run; an element ID can be found by name only with a getName()
   * case plus a Tag field and a storeTag call in HTMLTags.
   */
  public static final int DIR         = 79;
  /**
   * Outside the element run; getName() names it "docroot", but HTMLTags registers no Tag for it.
   */
  public static final int DOCROOT     = 100;
  /**
   * getName() has no case for it and falls to the default; ViewLine.findNBSPBreak() and
   * getLastView(int) match views of this type.
   */
  public static final int NOBREAKSPACE = 101;
  /**
   * getName() has no case for this value either and returns the empty string.
   */
  public static final int USER_DEFINED_START    = 200;

  /**
   * Pure switch lookup with no state. Two IDs mapped to the same string would collide in HTMLTags,
   * since storeTag keys on this result and Hashtable.put replaces the earlier entry.
   */
  public static String getName (int tagID) {
	switch (tagID) {
		case HTML:
			return "html";
		case BODY:
			return "body";
		case TABLE:
			return "table";
		case TR:
			return "tr";
		case TH:
			return "th";
		case TD:
			return "td";
		case P:
			return "p";
		case BR:
			return "br";
		case HEAD:
			return "head";
		case PCDATA:
			return "pcdata";
		case A:
			return "a";
		case IMG:
			return "img";
		case CENTER:
			return "center";
		case TITLE:
			return "title";
		case H1:
			return "h1";
		case H2:
			return "h2";
		case H3:
			return "h3";
		case H4:
			return "h4";
		case H5:
			return "h5";
		case H6:
			return "h6";
		case HR:
			return "hr";
		case BLOCKQUOTE:
			return "blockquote";
		case UL:
			return "ul";
		case OL:
			return "ol";
		case DL:
			return "dl";
		case DT:
			return "dt";
		case DD:
			return "dd";
		case LI:
			return "li";
		case PRE:
			return "pre";
		case DIV:
			return "div";
		case INPUT:
			return "input";
		case SELECT:
			return "select";
		case TEXTAREA:
			return "textarea";
		case IMPLIED_PARAGRAPH:
			return "implied-paragraph";
		case LAYER:
			return "layer";
		case FRAMESET:
			return "frameset";
		case FRAME:
			return "frame";
		case NOFRAMES:
			return "noframes";
		case I:
			return "i";
		case META:
			return "meta";
		case STRONG:
			return "strong";
		case SMALL:
			return "small";
		case B:
			return "b";
		case APPLET:
			return "applet";
		case PARAM:
			return "param";
		case CAPTION:
			return "caption";
		case SPAN:
			return "span";
		case MAP:
			return "map";
		case BIG:
			return "big";
		case SCRIPT:
			return "script";
		case AREA:
			return "area";
		case LINK:
			return "link";
		case FONT:
			return "font";
		case BASE:
			return "base";
		case OPTION:
			return "option";
		case U:
			return "u";
		case TT:
			return "tt";
		case CODE:
			return "code";
		case SUB:
			return "sub";
		case SUP:
			return "sup";
		case EM:
			return "em";
		case MENU:
			return "menu";
		case STYLE:
			return "style";
		case NOSCRIPT:
			return "noscript";
		case ADDRESS:
			return "address";
		case NOBR:
			return "nobr";
		case FORM:
			return "form";
		case IFRAME:
			return "iframe";
		case SAMP:
			return "samp";
		case SPACER:
			return "spacer";
		// DOCROOT sits between SPACER and DOCTYPE here; the order of cases has no effect on the
		// result.
		case DOCROOT:
			return "docroot";
		// Returned with the exclamation mark, which is also the key HTMLTags stores DOCTYPE under.
		case DOCTYPE:
			return "!doctype";
		case EMBED:
			return "embed";
		case BASEFONT:
			return "basefont";
		case ABBR:
			return "abbr";
		case ACRONYM:
			return "acronym";
		case NOEMBED:
			return "noembed";
		case OBJECT:
			return "object";
		case NOLAYER:
			return "nolayer";
		case ILAYER:
			return "ilayer";
		case DIR:
			return "dir";
		// Reached for NOBREAKSPACE, USER_DEFINED_START and any ID not listed above.
		default:
			return "";
		}
	}
}
