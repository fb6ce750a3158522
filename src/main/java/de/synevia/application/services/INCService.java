package de.synevia.application.services;

import Jxe.KeyboardEvent;

import java.awt.Image;

//=============================================
public interface INCService{

    String getShortCutString();
    
    /** returns the user defined Keyboard shortcut for this Service */
    KeyboardEvent getShortcut();
    KeyboardEvent getCategoryShortcut();

    /** set the keyboard shortcut for this service */
    void setShortcut(KeyboardEvent shortcut);
    
    /** returns the category this service is listed under */
    String getCategory();
    
    /** returns the name that appears in the menu. */
    String getMenuName();
    
    /** optional Image to use in menu for this service. */
    Image getImage();

    
    /** Returns how often you used this service. */
    int getUsage();
    /** set the value how often you used the Service */
    void setUsage(int newVal);

    ///////////////////////////////////////////
    //  validator functions
    //
    /** Checks whether this service is able to process the selection and the requestor  */
    boolean canProcess(Object selection,Object pRequestor);

    //////////////////////////////////////////
    // the method to execute the actual service
    //
    void doProcess(Object selection, Object pRequestor);
    
    /**
     * When false, the registry leaves this service out of menus for a JListPanel requestor, unless
     * all services are requested.
     */
    void setShowInList(boolean shlst);
    boolean getShowInList();
    
    /**
     * Same rule as getShowInList, for requestors that are an EditCanvas.
     */
    void setShowInEditor(boolean shedi);
    boolean getShowInEditor();

    void setOneKey(boolean oneKey);
    boolean getOneKey();

    void setAbbrev(String s);
    String getAbbrev();

    /**
     * The registry calls this on a newly added service with the equal one it replaces, just before
     * the old one is removed.
     */
    void copyAttributes(INCService serv);
    
    boolean isDynamic();

    boolean isCheckable();

    boolean isChecked();

    void setChecked(boolean b);

}
