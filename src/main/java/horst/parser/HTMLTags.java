/*
 * Builds a registry from names to Tags. Each field creates one Tag with its element ID and break
 * and block flags, the constructor files each one under HTMLDefs.getName(), and getTag()
 * lowercases a name and returns the matching shared instance or null. Because every lookup hands
 * back the same object after clearing its attribute table, attributes a caller sets on it last
 * only until the next getTag for that name. Tag.getAttributesCopy() gives a caller a separate
 * table that survives that clearing.
 */
package horst.parser;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The Tag fields are instance fields, so two HTMLTags objects never share Tag instances or their
 * attributes.
 */
public class HTMLTags implements TagGenerator {

	/**
	 * Field initializers, including m_tagHash declared at the bottom, run before this body, so
	 * every Tag and the table already exist when storeTag is called.
	 */
	public HTMLTags() {
		// Registration order does not matter because each name is its own key; storing a Tag whose
		// name is already present replaces the earlier entry.
		storeTag (DOCTYPE);
		storeTag (HTML);
		storeTag (BODY);
		storeTag (TABLE);
		storeTag (TR);
		storeTag (TD);
		storeTag (TH);
		storeTag (P);
		storeTag (CENTER);
		storeTag (IMG);
		storeTag (BR);
		storeTag (LI);
		storeTag (H1);
		storeTag (H2);
		storeTag (H3);
		storeTag (H4);
		storeTag (H5);
		storeTag (H6);
		storeTag (UL);
		storeTag (OL);
		storeTag (HR);
		storeTag (I);
		storeTag (A);
		storeTag (HEAD);
		storeTag (TITLE);
		storeTag (META);
		storeTag (STRONG);
		storeTag (SMALL);
		storeTag (B);
		storeTag (INPUT);
		storeTag (PRE);
		storeTag (FRAME);
		storeTag (FRAMESET);
		storeTag (NOFRAMES);
		storeTag (IFRAME);
		storeTag (APPLET);
		storeTag (PARAM);
		storeTag (DL);
		storeTag (CAPTION);
		storeTag (MAP);
		storeTag (BLOCKQUOTE);
		storeTag (BIG);
		storeTag (AREA);
		storeTag (SCRIPT);
		storeTag (DIV);
		storeTag (LINK);
		storeTag (FONT);
		storeTag (BASEFONT);
		storeTag (BASE);
		storeTag (SELECT);
		storeTag (OPTION);
		storeTag (U);
		storeTag (DT);
		storeTag (DD);
		storeTag (CODE);
		storeTag (TT);
		storeTag (SUP);
		storeTag (SUB);
		storeTag (EM);
		storeTag (MENU);
		storeTag (STYLE);
		storeTag (NOSCRIPT);
		storeTag (ADDRESS);
		storeTag (NOBR);
		storeTag (FORM);
		storeTag (TEXTAREA);
		storeTag (SAMP);
		storeTag (SPACER);
		storeTag (SPAN);
		storeTag (EMBED);
		storeTag (NOEMBED);
		storeTag (ABBR);
		storeTag (ACRONYM);
		storeTag (LAYER);
		storeTag (NOLAYER);
		storeTag (ILAYER);
		storeTag (OBJECT);
		storeTag (DIR);
		}

  public Tag getTag (String name) {
	// Locale.ENGLISH keeps case folding independent of the default locale; under a Turkish locale
	// "IMG" would lowercase to a dotless i and miss "img". A null name throws NullPointerException
	// here.
	name = name.toLowerCase(Locale.ENGLISH);
	// Hashtable.get returns null for names never stored, such as "pcdata" or an unknown tag.
	Tag t = (Tag)m_tagHash.get (name);
	if (t != null)
	  t.clearAttributes();
	return t;
	}

	/**
	 * Keys by the tag's own getName(), so the key is always the lowercase name from HTMLDefs;
	 * being public, it can also add or replace entries after construction.
	 */
	public void storeTag (Tag t) {
		m_tagHash.put (t.getName(), t);
	}

  /**
   * Arguments are (id, causesBreak, isBlock); HTML passes true for both, as most structural
   * elements below do.
   */
  public final Tag HTML         = new Tag (HTMLDefs.HTML, true, true);
  public final Tag BODY         = new Tag (HTMLDefs.BODY, true, true);
  public final Tag TABLE        = new Tag (HTMLDefs.TABLE, true, true);
  public final Tag TD           = new Tag (HTMLDefs.TD, true, true);
  public final Tag TH           = new Tag (HTMLDefs.TH, true, true);
  public final Tag TR           = new Tag (HTMLDefs.TR, true, true);
  public final Tag P            = new Tag (HTMLDefs.P, true, true);
  public final Tag CENTER       = new Tag (HTMLDefs.CENTER, true, true);
  /**
   * The one-argument constructor sets both flags false, as for IMG, FRAME, U, SUB and TEXTAREA.
   */
  public final Tag IMG          = new Tag (HTMLDefs.IMG);
  public final Tag DOCTYPE      = new Tag (HTMLDefs.DOCTYPE);
  /**
   * BR breaks flow but is not a block, like HR, META, LINK, BASE and FORM.
   */
  public final Tag BR           = new Tag (HTMLDefs.BR, true, false);
  public final Tag LI           = new Tag (HTMLDefs.LI, true, true);
  public final Tag H1           = new Tag (HTMLDefs.H1, true, true);
  public final Tag H2           = new Tag (HTMLDefs.H2, true, true);
  public final Tag H3           = new Tag (HTMLDefs.H3, true, true);
  public final Tag H4           = new Tag (HTMLDefs.H4, true, true);
  public final Tag H5           = new Tag (HTMLDefs.H5, true, true);
  public final Tag H6           = new Tag (HTMLDefs.H6, true, true);
  public final Tag UL           = new Tag (HTMLDefs.UL, true, true);
  public final Tag DIR          = new Tag (HTMLDefs.DIR, true, true);
  public final Tag OL           = new Tag (HTMLDefs.OL, true, true);
  public final Tag HR           = new Tag (HTMLDefs.HR, true, false);
  /**
   * The pair (false, true) means the tag does not break flow but isBlockTag() returns true; A, B,
   * STRONG, FONT and SPAN use the same pair.
   */
  public final Tag I            = new Tag (HTMLDefs.I, false, true);
  public final Tag A            = new Tag (HTMLDefs.A, false, true);
  public final Tag HEAD         = new Tag (HTMLDefs.HEAD, true, true);
  public final Tag TITLE        = new Tag (HTMLDefs.TITLE, true, true);
  public final Tag META         = new Tag (HTMLDefs.META, true, false);
  public final Tag STRONG       = new Tag (HTMLDefs.STRONG, false, true);
  public final Tag EM           = new Tag (HTMLDefs.EM, false, true);
  public final Tag SMALL        = new Tag (HTMLDefs.SMALL, false, true);
  public final Tag B            = new Tag (HTMLDefs.B, false, true);
  /**
   * INPUT passes both flags false explicitly, which matches the one-argument form.
   */
  public final Tag INPUT        = new Tag (HTMLDefs.INPUT, false, false);
  public final Tag PRE          = new Tag (HTMLDefs.PRE, true, true);
  public final Tag FRAME        = new Tag (HTMLDefs.FRAME);
  public final Tag FRAMESET     = new Tag (HTMLDefs.FRAMESET, true, true);
  public final Tag NOFRAMES     = new Tag (HTMLDefs.NOFRAMES, true, true);
  public final Tag IFRAME        = new Tag (HTMLDefs.IFRAME, true, true);
  public final Tag APPLET       = new Tag (HTMLDefs.APPLET, true, true);
  public final Tag DL           = new Tag (HTMLDefs.DL, true, true);
  public final Tag PARAM        = new Tag (HTMLDefs.PARAM);
  public final Tag CAPTION      = new Tag (HTMLDefs.CAPTION, true, true);
  public final Tag MAP          = new Tag (HTMLDefs.MAP, true, true);
  public final Tag BLOCKQUOTE   = new Tag (HTMLDefs.BLOCKQUOTE, true, true);
  public final Tag BIG          = new Tag (HTMLDefs.BIG, false, true);
  public final Tag SCRIPT       = new Tag (HTMLDefs.SCRIPT, true, true);
  public final Tag AREA         = new Tag (HTMLDefs.AREA);
  public final Tag DIV          = new Tag (HTMLDefs.DIV, true, true);
  public final Tag LINK         = new Tag (HTMLDefs.LINK, true, false);
  public final Tag FONT         = new Tag (HTMLDefs.FONT, false, true);
  public final Tag BASEFONT     = new Tag (HTMLDefs.BASEFONT);
  public final Tag BASE         = new Tag (HTMLDefs.BASE, true, false);
  public final Tag SELECT       = new Tag (HTMLDefs.SELECT, true, true);
  public final Tag OPTION       = new Tag (HTMLDefs.OPTION);
  public final Tag U            = new Tag (HTMLDefs.U);
  public final Tag DT           = new Tag (HTMLDefs.DT, true, true);
  public final Tag DD           = new Tag (HTMLDefs.DD, true, true);
  public final Tag TT           = new Tag (HTMLDefs.TT, false, true);
  public final Tag CODE         = new Tag (HTMLDefs.CODE, false, true);
  public final Tag SPAN         = new Tag (HTMLDefs.SPAN, false, true);
  public final Tag SUB          = new Tag (HTMLDefs.SUB);
  public final Tag SUP          = new Tag (HTMLDefs.SUP);
  public final Tag MENU         = new Tag (HTMLDefs.MENU, true, true);
  public final Tag STYLE        = new Tag (HTMLDefs.STYLE, true, true);
  public final Tag NOSCRIPT     = new Tag (HTMLDefs.NOSCRIPT, true, true);
  public final Tag ADDRESS      = new Tag (HTMLDefs.ADDRESS, true, true);
  public final Tag NOBR         = new Tag (HTMLDefs.NOBR, false, true);
  public final Tag FORM         = new Tag (HTMLDefs.FORM, true, false);
  public final Tag TEXTAREA     = new Tag (HTMLDefs.TEXTAREA);
  public final Tag SAMP         = new Tag (HTMLDefs.SAMP);
  public final Tag SPACER       = new Tag (HTMLDefs.SPACER);
  public final Tag EMBED        = new Tag (HTMLDefs.EMBED);
  public final Tag NOEMBED      = new Tag (HTMLDefs.NOEMBED, false, true);
  public final Tag LAYER        = new Tag (HTMLDefs.LAYER, false, true);
  public final Tag NOLAYER      = new Tag (HTMLDefs.NOLAYER, false, true);
  public final Tag ILAYER       = new Tag (HTMLDefs.ILAYER, false, true);
  public final Tag OBJECT       = new Tag (HTMLDefs.OBJECT, false, true);
  /**
   * ABBR and ACRONYM also pass (false, false), so they neither break flow nor count as blocks.
   */
  public final Tag ABBR         = new Tag (HTMLDefs.ABBR, false, false);
  public final Tag ACRONYM      = new Tag (HTMLDefs.ACRONYM, false, false);

  /**
   * Maps each lowercase tag name to its Tag; Hashtable rejects null keys and null values.
   */
  private Hashtable m_tagHash = new Hashtable();

}
