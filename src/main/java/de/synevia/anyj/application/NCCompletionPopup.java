/*
 * A completion list drawn as an overlay on a JWScrollPane. Select builds it from an object array,
 * places it below or above the caret line and returns it. Enter or a mouse selection records the
 * chosen object and index in result and resIndex, and Escape sets them to null and -1. Neither
 * action removes the overlay.
 */
package de.synevia.anyj.application;

import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWScrollPane;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.ListItem;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;

public class NCCompletionPopup extends JComponent {
    String initialText;
    Object[] from;

    public JListPanel list;

    // public api

    public Object userData;
    int resIndex;
    Object result;

    public static NCCompletionPopup Select(String text, JWScrollPane parent, Object[] from, int x, int y, int lineHeight) {
        NCCompletionPopup pop = new NCCompletionPopup(text, from);
        pop.show(parent, x, y, lineHeight);
        pop.revalidate();
        parent.repaintDeferred();
        return pop;
    }

    public NCCompletionPopup(String text, Object[] from) {
        initialText = text;
        Vector items = new Vector();
        for (int n = 0; n < from.length; n++) {
            // Entries whose string form equals this marker are left out; a null entry throws
            // NullPointerException.
            if (!"zzzzzzz".equals(from[n].toString())) {
                items.addElement(new ListItem(from[n]));
            }
        }
        initList(items);
    }

    public void show(JWScrollPane comp, int x, int y, int lineHeight) {
        comp.setOverlayedComponent(this);
        int height = comp.getHeight();
        int width = comp.getWidth();
        // Height is 16 px per item, clamped to at least 50 and at most 200, or at most 100 when y
        // < 100. So 30 items give 200 and 2 items give 50.
        int minHeight = 200;
        if (y < 100)
            minHeight = 100;
        int popupHeight = Math.max(50, Math.min(minHeight, list.listSize() * 16));
        // Width is fixed at 400 and x is moved left to fit; for example, a pane width of 600 and x
        // 350 give x 200.
        if (x + 400 > width) {
            x = width - 400;
        }
        if (y + popupHeight > height) {
            y = y - popupHeight - lineHeight;
            if (y < 0) {
                popupHeight += y;
                y = 0;
            }
        }
        setBounds(x, y, 400, popupHeight);
    }

    void initList(Vector items) {
        setLayout(new BorderLayout());
        list = new JListPanel();
        add("Center", list);
        list.init();
        list.initIndent(0);
        list.setDrawLines(false);
        list.setTree(false);
        list.setBackground(JWColor.For("popup.bg"));
        list.setForeground(JWColor.For("listpanel.foreground"));
        list.setList(items, 0.0, -1);
        list.setSelectionIndexMoveToTop(0);
        list.noHorz();
        list.noVert();
        list.setInitialSearchText(initialText);
        list.listCanvas().binderMouseSel().addTarget(this, "actionListOK");
        list.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionListOK"));
        list.addKeyListener(new KeyFilter(KeyEvent.VK_ESCAPE, this, "actionListESC"));
    }

    public Object actionListOK(Object arg, Object sen) {
        result = list.getSelectedObject();
        resIndex = list.getSelectionIndex();
        return null;
    }

    public Object actionListESC(Object arg, Object sen) {
        result = null;
        resIndex = -1;
        return null;
    }
}
