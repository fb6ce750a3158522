/*
 * Loads the native StringStore library when the class is initialised and forwards each
 * IStringStore call to a matching static native method, with readFrom going to loadFrom0.
 */
package editapp.stringstore;

public class SUNStringStore implements IStringStore {


    static {
        System.loadLibrary("StringStore");
    }

    static native void saveTo0(String s);
    static native void loadFrom0(String s);
    static native int addString0(String s);
    static native String getString0(int id);
    static native int getSize0();


    public int addString(String file) {
        return addString0(file);
    }

    public void saveTo(String file) {
        saveTo0(file);
    }

    public void readFrom(String file) {
        loadFrom0(file);
    }

    public String getString(int id) {
        return getString0(id);
    }
}
