/*
 * Collects the input components of one HTML form and submits their values when a submit or image
 * button is pressed, or when Enter is released in a text field. addComponent registers each form
 * element and hooks listeners onto its Swing component. getFormString then walks the registered
 * elements in order to build a URL-encoded query. The form's attribute table supplies the action
 * URL and decides whether the query is POSTed as the request body or appended to the URL for a
 * GET. The response page is handed to the HTMLPane.
 */
package horst;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/** 将/的部分自动化..
*/

public class FormProcessor implements ActionListener, KeyListener
{
    /**
     * Form elements in the order they were added, which is also the order of fields in the
     * submitted string. m_submits holds only the button components, so their values are never
     * sent.
     */
    Vector m_comps = new Vector();
    Vector m_submits = new Vector();
    Hashtable m_atts;
    HTMLPane m_renderer;

    public FormProcessor(HTMLPane renderer, Hashtable atts)
    {
        m_renderer = renderer;
        m_atts = atts;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if (src instanceof JButton)
        {
            JButton btn = (JButton)src;
            String method = (String)m_atts.get("method");
            String action = (String)m_atts.get("action");
            // Without an action attribute the press does nothing.
            if (action != null)
            {
                
                String formString = getFormString();
                // Only a method of POST, in any letter case, sends a body; a missing or other
                // method falls through to GET.
                if (method != null && method.equalsIgnoreCase("POST"))
                {
                    URL u = Utilities.getURL(action);
                    // An action that does not form a URL by itself, such as a relative path, is
                    // retried against the current document's base URL.
                    if (u == null && m_renderer != null)
                        u = Utilities.getURL(
                            m_renderer.getDocument().getBaseURL(), action);
                    if (u != null)
                    {
                        try
                        {
                            URLConnection conn = u.openConnection();
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            conn.setUseCaches(false);
                            conn.setRequestProperty("Content-Type", 
                                "application/x-www-form-urlencoded");
                            DataOutputStream printout =new DataOutputStream(
                                conn.getOutputStream ());
                            // The body is written and its stream closed before the response stream
                            // is opened.
                            try
                            {
                                printout.writeBytes (formString);
                            }
                            finally
                            {
                                printout.close ();
                            }
                            DataInputStream input = new DataInputStream(
                                conn.getInputStream ());
                            InputStreamReader reader = 
                                new InputStreamReader(input);
                            m_renderer.openPage(reader, u);
                        }
                        catch (IOException ex)
                        {
                        }
                    }
                }
                else
                {
                    // For GET the query follows a '?', so action "find" with fields q and n gives
                    // "find?q=...&n=...".
                    formString = "?" + formString;
                    URL u = Utilities.getURL(
                        action + formString);
                    if (u == null && m_renderer != null)
                        u = Utilities.getURL(
                            m_renderer.getDocument().getBaseURL(),
                            action + formString);
                    m_renderer.openPage(u);
                }
            }
        }
    }

    void addComponent(Element e)
    {
        m_comps.addElement(e);
        // The Swing component is expected under the "component" attribute. Elements without one
        // still take part in the form through their value attribute.
        Component c = (Component)e.getAttribute("component");
        String type = (String)e.getAttribute("type");
        if (type != null && 
            (type.equalsIgnoreCase("submit") || type.equalsIgnoreCase("image"))
            && c != null)
        {
            if (c instanceof JButton)
            {
                m_submits.addElement(c);
                ((JButton)c).addActionListener(this);
            }
        }
        // Text fields get the key listener so that releasing Enter in them submits the form.
        if (c instanceof JTextField)
            ((JTextField)c).addKeyListener(this);
    }

    Hashtable getComponentAttributes(Component c)
    {
        Enumeration e = m_comps.elements();
        while (e.hasMoreElements())
        {
            Element e1 = (Element)e.nextElement();
            Component c1 = (Component)e1.getAttribute("component");
            if (c1 == c)
                return e1.getAttributes();
        }
        return null;
    }

    public Vector getComponents()
    {
        return m_comps;
    }

    public Hashtable getFormAttributes()
    {
        return m_atts;
    }

    /**
     * Builds name=value pairs joined by '&'. Each value is encoded by the one-argument
     * URLEncoder.encode, which uses the platform default encoding, and each name is left as is.
     * Text fields give their text, combo boxes the value attribute of the selected ComboBoxItem,
     * and toggle buttons their value attribute only while selected; anything else gives its own
     * value attribute. A pair with a null name or value is dropped. Text fields q = "a b" and lang
     * = "en" give "q=a+b&lang=en", and an empty form gives "".
     */
    String getFormString()
    {
        String str = "";
        int nCount = 0;
        Enumeration e = m_comps.elements();
        while (e.hasMoreElements())
        {
            Element e1 = (Element)e.nextElement();
            String name = "";
            String value = "";
            Component c1 = (Component)e1.getAttribute("component");
            if (c1 != null && m_submits.contains(c1))
                continue;
            String type = (String)e1.getAttribute("type");
            name = (String)e1.getAttribute("name");
            value = "";
            if (c1 != null && c1 instanceof JTextField)
            {
                value = ((JTextField)c1).getText();
            }
            else if (c1 instanceof JComboBox)
            {
                DefaultComboBoxModel model =
                    (DefaultComboBoxModel)((JComboBox)c1).getModel();
                ComboBoxItem item = (ComboBoxItem)model.getSelectedItem();
                if (item !=null)
                    value = (String)item.m_atts.get("value");
            }
            else if (c1 instanceof JToggleButton)
            {
                if (((JToggleButton)c1).isSelected())
                    value = (String)e1.getAttribute("value");
                else
                    value = null;
            }
            else
            {
                value = (String)e1.getAttribute("value");
            }
            if (value != null && name != null)
            {
                value = URLEncoder.encode(value);
                // nCount counts the pairs already emitted, so '&' goes only between pairs even
                // when skipped elements come first.
                if (nCount++ == 0)
                    str += name + "=" + value;
                else
                    str += "&" + name + "=" + value;
            }
        }
        return str;
    }
    
    public void keyPressed(KeyEvent keyevent)
    {
    }
    
    public void keyReleased(KeyEvent e)
    {
        // Enter submits as GET with the query in the URL, whatever the form's method attribute
        // says.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            String action = (String)m_atts.get("action");
            if (action != null)
            {
                String formString = getFormString();
                formString = "?" + formString;
                URL u = Utilities.getURL(
                    action + formString);
                if (u == null && m_renderer != null)
                    u = Utilities.getURL(
                        m_renderer.getDocument().getBaseURL(),
                        action + formString);
                m_renderer.openPage(u);
            }
        }
    }

    public void keyTyped(KeyEvent keyevent)
    {
    }

}
