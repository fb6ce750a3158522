package horst;

import java.awt.Font;
import java.net.URL;
import java.util.Date;

// *********************************************************************************************************************
// Class:		PrintSpecs.java
// Purpose:	A set of values that are local to printing only.
// *********************************************************************************************************************

public class PrintSpecs
 {
  /**
   * Bag of print settings. Apart from the font, every field starts at 0, null or false until set.
   */
  int	m_nPages;					// total num of pages needed, used for the footer.
  int	m_nPerPage;					// num of pages per document (paper).
  int	m_pageHeight;				// space available for printing on a page.
  int	m_pageWidth;				// ditto horizontal dimension.
  int	m_pageBreakHeight;
  String 	m_title;					// printed in footer if requested by the user.
  URL 	m_url;
  Date 	m_date;
  /**
   * SansSerif is a logical AWT font family, so it resolves on every platform.
   */
  Font	m_font = new Font("SansSerif", Font.PLAIN, 10);
  boolean m_bPrintFooterHeader;
  boolean bUnderLineLinks;
  boolean bDisplayBkgndImage;
 }
