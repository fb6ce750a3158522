/*
 * Adapts IStringStore to static native methods and returns id 0 when adding throws. getString
 * first asks the native side for the length, returns null when it is negative, and then has the
 * native side fill a char array of that size.
 */
package editapp.stringstore;

public class MSStringStore implements IStringStore {

    public int addString(String file) {
        try {
            return AddStringMS(file);
        } catch (Exception e) {
            return 0;
        }
    }

    public void saveTo(String file) {
        SaveTo(file);
    }

    public void readFrom(String file) {
        ReadFrom(file);
    }

    public String getString(int id) {
        int len=GetStringMSLen(id);
        if (len<0)
            return null;
        char[] result=new char[len];
        GetStringMS(id,len,result);
        return new String(result);
    }


    static native int AddStringMS(String str);
    static native void SaveTo(String s);
    static native void ReadFrom(String s);
    static native void GetStringMS(int id, int len,char chars[]);
    static native int GetStringMSLen(int id);
}
