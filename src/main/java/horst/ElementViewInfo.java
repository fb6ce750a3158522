/*
 * Pairs a document element with the View that displays it.
 */
package horst;

public class ElementViewInfo
{
    Element m_elem;
    View m_view;

    public ElementViewInfo(Element e, View v)
    {
        m_elem = e;
        m_view = v;
    }
}
