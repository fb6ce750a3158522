package de.synevia.anyj.jwidgets;

import DalbeRen.JUnsafeTable;

import java.awt.Component;

/**
 * A class that can build a java.awt.Component
 * from a JIB - Programming Language
 *
 */
public class CompCreator {
    /**
     * create a widget or container from a class-creator and an  instruction array
     * @param cc      the class creator
     * @param data    an array containing an instruction array in data[0] and an argument array in data[1]
     */
    public static Component CreateInstance(IClassCreator cc,Object[] data) {
	// The invocations work on a deep copy, so the caller's arrays are not handed to them.
	data = ArrayTool.DeepArrayCopy(data);
	Object[] methods = (Object[])data[0];
	Object[] args = (Object[])data[1];
	for (int n=0;n<methods.length;n++) {
	    MethInvoker.invoke(cc,methods[n],args);
	}
	// The instruction sequence must leave the built component in args[0].
	return (Component)(args[0]);
    }
    /**
     * create a widget or container from an JIB-Array tree, loaded with LoadArray
     * @param cc      the class creator
     * @param file    the name of the JIB resource
     */
    public static Component CreateFromJIB(IClassCreator cc,String file) {
	Object[] pan = ArrayTool.LoadArray(file);
	pan = (Object[]) ArrayTool.DecodeArray(pan);
	return CreateInstance(cc,pan);
    }
    /**
     * create a widget or container from an JIB-File
     * @param cc      the class creator
     * @param file    a filename 
     */
    public static Component CreateFromJIBFile(IClassCreator cc,String file) {
	Object[] pan = ArrayTool.LoadArrayFromFile(file);
	pan = (Object[]) ArrayTool.DecodeArray(pan);
	return CreateInstance(cc,pan);
    }

    public static boolean shouldCache = true;
    /**
     * Holds decoded arrays keyed by lower-cased resource name.
     */
    static JUnsafeTable jibCache = new JUnsafeTable(20);

    public static void ClearCache() {
	// Replaces the table rather than emptying it. Builds already running keep their arrays.
	jibCache = new JUnsafeTable(10);
    }

    public static void BuildFromFileIn(NCPanel jp,IClassCreator cc,String file) {
	Object[] pan =null;
	// Names that differ only in case share one cache entry. The name is loaded as given.
	String key = file.toLowerCase();
	if (shouldCache) pan = (Object[])jibCache.get(key);
	long time = System.currentTimeMillis();
	if (pan == null) {
	    pan = ArrayTool.LoadArray(file);
	    // Prints the load time in milliseconds.
	    NCApplication.Pln(""+(System.currentTimeMillis()-time));
	    time = System.currentTimeMillis();
	    pan = (Object[]) ArrayTool.DecodeArray(pan);
	    time = System.currentTimeMillis();
	    // The decoded array is cached and reused for later builds without copying, unlike
	    // CreateInstance.
	    if (shouldCache) jibCache.put(key,pan);
	} else {
	    NCApplication.Pln("loading cached .jib");
	}
	time = System.currentTimeMillis();
	IB_ContainerCreator con = new IB_ContainerCreator();
	// Only the argument part pan[1] is used here. The instruction part pan[0] is ignored.
	con.buildIn(cc,jp,(Object[])pan[1]);
    }
    public static void BuildFromStringIn(NCPanel jp,IClassCreator cc,String jibString) {
	Object[] pan = ArrayTool.LoadFromString(jibString);
	pan = (Object[]) ArrayTool.DecodeArray(pan);
	IB_ContainerCreator con = new IB_ContainerCreator();
	con.buildIn(cc,jp,(Object[])pan[1]);
    }
}
