/*
 * Adds a URL, a target string and an ElementViewInfo to the inherited Element and int pair;
 * package-private, no methods.
 */
package horst;

import java.net.URL;

//*********************************************************************************************************************
// Class:		MyModelInfo.java
//*********************************************************************************************************************

class MyModelInfo extends ModelInfo
 {
  URL	url;
  String 	target;
  ElementViewInfo m_ev;
 }
