/*
 * Static entry point that lazily creates one JavaStringStore and puts a direct-mapped cache in
 * front of id-to-string lookups. Cache slot id%3000 remembers one id and its string, and a new
 * entry overwrites whatever shared that slot. Reset and loadFrom empty the cache together with the
 * store.
 */
package editapp.stringstore;

import de.synevia.util.Tracer;

import synevia.tools.Platforms;

public class StringStore {

    static final int CS=3000;

    static IStringStore store;

    /**
     * Holds the class lock, as the lookups do. Clearing the cache stops ids from
     * before the reset resolving to old strings.
     */
    public static void Reset() {
        synchronized (StringStore.class) {
            if (store instanceof JavaStringStore) {
                ((JavaStringStore)store).reset();
            }
            cacheString=new String[CS];
            cache=new int[CS];
        }
    }

    public static IStringStore GetStore() {
        if (store==null) {
            store=new JavaStringStore();
            Tracer.This.println("created STORE:"+store.getClass().getName()+" "
                +Platforms.IsMSVM());
        }
        return store;
    }

    public static synchronized int addString(String s) {
        try {
            return GetStore().addString(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static String[] cacheString=new String[CS];
    static int[] cache=new int[CS];

    /**
     * A hit needs the slot to hold exactly this id, so ids 13 and 3013 share slot 13 and evict
     * each other. A null from the store is returned uncached; an exception prints a message and
     * returns the text "null".
     */
    public static synchronized String getString(int id) {
        try {
            if (cache[id%CS]==id)
                return cacheString[id%CS];
            String s=GetStore().getString(id);
            if (s==null) return null;
            cache[id%CS]=id;
            cacheString[id%CS]=s;
            return s;
        } catch (Exception e) {
            System.out.println("Source Database invalid, pls delete files");
            return "null";
        }
    }

    public static void saveTo(String file) {
        GetStore().saveTo(file);
    }

    /**
     * Clearing store makes GetStore build a fresh JavaStringStore to read the file into.
     */
    public static void loadFrom(String file) throws Exception{
        Tracer.This.println("**** LoadFrom ****"+file);
        store=null;
        GetStore().readFrom(file);
        cacheString=new String[CS];
        cache=new int[CS];

    }
}
