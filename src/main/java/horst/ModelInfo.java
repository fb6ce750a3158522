/*
 * Plain data holder pairing an Element with an int m_p0, with no methods and package-visible
 * fields.
 */
package horst;

// *********************************************************************************************************************
// Class:		ModelInfo.java
// *********************************************************************************************************************

public class ModelInfo
 {
  Element	m_element;
  int 		m_p0;
 }
