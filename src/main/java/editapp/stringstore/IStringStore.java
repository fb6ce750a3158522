/*
 * Declares adding a string for an int, fetching a string by int, and file save/load.
 */
package editapp.stringstore;

public interface IStringStore {

    public int addString(String str);

    public void saveTo(String filename);

    public void readFrom(String filename)
        throws Exception;

    public String getString(int identity);


}
