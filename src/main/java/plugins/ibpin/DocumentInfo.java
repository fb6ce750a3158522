/*
 * Holds two public strings set by the constructor: a file name and a controller file.
 */
package plugins.ibpin;

public class DocumentInfo {

    public DocumentInfo(String nam, String contr) {
        filename = nam;
        controllerFile = contr;
    }

    public String filename = "";
    public String controllerFile = "";
}
