/*
 * Wraps another popup getter so that the two-argument getMenu always forwards the category layout
 * stored at construction, while the three-argument form passes its own categories straight
 * through.
 */
package de.synevia.application.services;

import de.synevia.anyj.jwidgets.IPopupGetter;

import javax.swing.JPopupMenu;

public class NCCustomPopupGetter implements IPopupGetter{
    /**
     * Layout handed to the delegate by the two-argument getMenu.
     */
    String[] categories;
    IPopupGetter deleg;
    
    public NCCustomPopupGetter(IPopupGetter delegte,String[] categs){
        categories=categs;
        deleg=delegte;
    }
    
    public JPopupMenu getMenu(Object requestorObject, Object objectSomething){
        return deleg.getMenu(requestorObject,objectSomething,categories);
    }
    public JPopupMenu getMenu(Object requestorObject, Object objectSomething,String[] cats){
        return deleg.getMenu(requestorObject,objectSomething,cats);
    }
}
