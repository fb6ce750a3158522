package alvatix;

import Jxe.KeyboardEvent;
import de.synevia.application.services.INCService;

import java.awt.Image;

/**
 * Editor action reached by shortcut, menu name or abbreviation. doProcess is meant to run only
 * after canProcess returned true for the same context and actor.
 */
public interface IJEService extends INCService
{
    // Return the shortcut string of this service (MA+f for example)
    public String getShortCutString();

    // Return the KeyboardEvent representing the shortcut for this service
    public KeyboardEvent getShortcut();

    // Return the effective category KeyboardEvent (usually MA+t or MA+E)
    public KeyboardEvent getCategoryShortcut();

    // Sets the shortcut, should be a value 'A' to 'Z' or 'a' to 'z' which
    // will be mapped to 'MA+a' through 'MA+z'. Note that not all letters can
    // be effectively used for shortcuts, since not all are available on the
    // keyboard.
    public void setShortcut(KeyboardEvent shortcut);

    // optionally return a new category for this service
    public String getCategory();

    // return the categoryname + menuname, usually something like "Bookmark Get"
    // the integration into the menu system is rather easy, don't use unusual
    // charchters, or your menu might not work at all.
    public String getMenuName();

    // this Image can be 16x16 for best visibility
    public Image getImage();

    // Return the usage of his service, e.g. name quoted in a status line
    public int getUsage();

    // when a service is used, this has to be set to more than 0.
    // e.g. a stack based editor service would decrement this value
    public void setUsage(int howmuch);

    // return if the service can be performed in this context
    public boolean canProcess(Object anActionContext, Object anActor);

    // this is where the service is actually performed
    public void doProcess(Object anActionContext, Object anActor);

    /**
     * Counterpart of getShowInList. It controls whether the service appears in the available
     * service list.
     */
    public void setShowInList(boolean insert);

    // return if service is visible in the available service list
    public boolean getShowInList();

    /**
     * Counterpart of getShowInEditor. It controls whether the service appears in the editor's help
     * on typed characters.
     */
    public void setShowInEditor(boolean insert);

    // return if service is visible when user wants to get help on type char
    public boolean getShowInEditor();

    // sets if this abbreviation should be executed when pressing the
    // character and without selecting the entry from the completor popup list.
    public void setOneKey(boolean oneKey);

    // return if this abbreviation should be executed when pressing the
    // character and without selecting the entry from the completor popup list.
    public boolean getOneKey();

    // sets an abbreviation which can be used to identify this service 
    // uniquely in the editor. Usually '?' + two chars is used, but '??' can
    // also be used.
    public void setAbbrev(String str);

    // Returns a String this service can be referenced by. Can be of any length
    // but usually '?' with two characters following is used.
    public String getAbbrev();

    // copies the user set and saved attributes from this service to another
    // service
    public void copyAttributes(INCService forThis);

    // BE VERY CAREFUL WITH THIS
    // return true if this is a service which is generated on the fly, eg is
    // not bound to a class or generator, but rather instantiated by other
    // services to provide additional functionality.
    // Dynamic services are usually not stored in property files and built at
    // runtime.
    // Note that creating dynamic services incorrectly will result in
    // hazardeous behaviour
    public boolean isDynamic();

    /**
     * Checkable services carry an on/off state, which isChecked reads and setChecked changes.
     */
    public boolean isCheckable();
    public boolean isChecked();
    public void setChecked(boolean st);
}
