/*
 * Shows a panel of lint rules, each a row whose checkbox can be toggled by clicking its icon.
 * Construction runs AJLintOptionsGUI.createGui, which lays out a label and a tree bean and stores
 * the tree in rulesView. The tree is then filled with one item per rule, and icon clicks are
 * routed to actionIconClick. The steps must run in this order because rulesView stays null until
 * createGui assigns it.
 */
package de.synevia.anyj.jivelint;

import de.synevia.anyj.jwidgets.BooleanItem;
import de.synevia.anyj.jwidgets.IntValue;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AJLintOptions extends JPanel
{
/**
 * Assigned only by AJLintOptionsGUI.createGui, so it is null before initGui has run.
 */
NCTreeBean rulesView;

public AJLintOptions()
{
    initGui();
}

/**
 * Initialize the GUI
 */
public void initGui()
{
    new AJLintOptionsGUI().createGui(this);
    initTree();
    // The handler is bound by its method name as a string, so renaming actionIconClick would
    // silently break toggling.
    rulesView.binderIconClick().addTarget(this, "actionIconClick");
}

public Object actionIconClick(Object arg, Object sen)
{
    // arg carries the clicked row index; the bounds check ignores values such as -1 or an index
    // past the last row.
    int sel = ((IntValue)arg).intValue();
    if(sel >= 0 && sel < rulesView.listSize())
    {
        BooleanItem item = (BooleanItem)rulesView.at(sel);
        item.setIsSel(!item.getIsSel());
        // Only the toggled row is repainted, which is a span of one item starting at sel.
        rulesView.repaintStartingAt(sel, 1);
    }
    return null;
}

//
//  add tree items
//
public void initTree()
{
    // Clearing first keeps a repeated call from appending a second copy of every rule.
    rulesView.clear();
    String[] rules =
    {
        "Rule 1000 - Unused Import",
        "Rule 1001 - Explicit import of java.lang classes.",
        "Rule 1002 - Wildcard import.",
        "Rule 1003 - Duplicate import.",
        "Rule 1004 - No default case in switch block.",
        "Rule 1005 - Catched exception too general.",
        "Rule 1006 - Empty catch block",
        "Rule 1007 - Mixed indentation.",
        "Rule 1008 - Wrong order of modifiers.",
        "Rule 1009 - Equality operation on 'true' boolean literal.",
        "Rule 1010 - Broken Double-Checked Locking idiom.",
        "Rule 1011 - Output on System.out.",
        "Rule 1012 - Return in finally block.",
        "Rule 1013 - String comparison using == operator.",
        "Rule 1014 - Override both Object.equals() and Object.hashCode()",
        "Rule 1015 - Assert portability",
        "Rule 1016 - if statement with empty body.",
        "Rule 1017 - while statement with empty body.",
        "Rule 1018 - Type in throw statement too general.",
        "Rule 1019 - Suspicious method name.",
        "Rule 1020 - Use space only for indentation.",
        "Rule 1021 - Empty finally block.",
        "Rule 1022 - Prefer lines no longer than 80 characters.",
        "Rule 1023 - Unused local variable.",
        "Rule 1024 - Unknown javadoc tag.",
        "Rule 1025 - for statement with empty body.",
        "Rule 1026 - public boolean equals(Object o) overloaded.",
        "Rule 1027 - Equality operation on 'false' boolean literal."
    };

    // Rows are added in array order, so row index i in the tree corresponds to rules[i].
    for(int i = 0; i < rules.length; i++)
        rulesView.addItem(new BooleanItem(rules[i]));
}

/**
 * Matches the two-String, Image-returning signature that AJLintOptionsGUI.getImage looks up by
 * reflection, and resolves the name under "images/" relative to this class.
 */
public Image getImageForBuilder(String imageName, String packageAsPath)
{
	return ApplicationHelper.Singleton().getImage( getClass(), "images/" + imageName );
}

public static void main(String[] args)
{
    JFrame frame = new JFrame();

    AJLintOptions opt = new AJLintOptions();


    frame.getContentPane().add(opt);
    frame.show();

}
}
