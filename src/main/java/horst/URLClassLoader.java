package horst;

import de.synevia.util.Tracer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
* Simple ClassLoader: reads class files from a URL
* or from a jar-file and defines the classes.
* Classes found by the system class loader are used first.
*/
public class URLClassLoader extends ClassLoader {
    private Hashtable classes = new Hashtable();
    private String urlString; // string of jar-URL
    private char classNameReplacementChar;
    private boolean bReadingJar;
    
    /**
    * Format <code>className</code> by converting
    * '.' to '/' (or the replacement char) and adding the class suffix.
    * @param className Name of the class to format
    * @return Formatted classname (suffixed!)
    */
    protected String formatClassName(String className) {
        if (classNameReplacementChar == 0) {
            return className.replace('.', '/') + ".class";
        } else {
            return className.replace('.',
                    classNameReplacementChar) + ".class";
        }
    }
    /**
    * Loads a Class using this ClassLoader.
    * @see java.lang.ClassLoader
    * @param className name of the class
    * @return loaded Class
    */
    public Class loadClass(String className) throws ClassNotFoundException {
        return loadClass(className, true);
    }
    
    /**
    * Loads a Class using this ClassLoader.
    * @see java.lang.ClassLoader
    * @param className name of the class
    * @param resolveIt if true, resolve the class
    * @return loaded Class
    */
    public Class loadClass(String className, boolean resolveIt)
    throws ClassNotFoundException {
        Class         result;
        byte[]        classBytes;
        // already known -> return cached
        result = (Class)classes.get(className);
        if (result != null) {
            return result;
        }
        
        // try system: first try to load it with system class loader
        classBytes = null;
        try {
            result = super.findSystemClass(className);
            return result;
        } catch (ClassNotFoundException ex) {
            classBytes = loadClassBytes(className);
            
            if (classBytes == null) {
                throw new ClassNotFoundException();
            }
            
            result = defineClass(classBytes, 0, classBytes.length);
            
            if (result == null) {
                throw new ClassFormatError();
            }
            
            if (resolveIt) {
                Tracer.This.println("resolving : " + result);
                resolveClass(result);
            }
            
            classes.put(className, result);
            return result;
        }
    }
    
    /**
    * Loads the class bytes from the jar-file or from the base URL
    * @param className name of the Class to load
    */
    protected byte[] loadClassBytes(String className) {
        className = formatClassName(className);
        
        if (bReadingJar) {
            return readJAREntry(className); // from JAR file
        } else { // from the base URL
            try {
                URL               url = new URL(urlString + "/" + className);
                URLConnection     connection = url.openConnection();
                InputStream       inputStream = connection.getInputStream();
                int               length = connection.getContentLength();
                // Without a length (e.g. a chunked response) the stream is read to its end.
                byte[]            data = length < 0 ? inputStream.readAllBytes() : new byte[length];
                int               numRead = 0;
                
                do {
                    try {
                        int n = inputStream.read(data, numRead, data.length - numRead);
                        if (n < 0) break;
                        numRead += n;
                    } catch (IOException ioe) {
                        Tracer.This.println("URLClassLoader :" + ioe.getMessage());
                        break;
                    }
                } while (numRead < data.length);
                
                inputStream.close();
                return data;
            } catch (Exception ex) {
                Tracer.This.print("### URLClassLoader.loadClassBytes() - Exception:");
                ex.printStackTrace();
            }
            return null;
        }
    }
    
    /**
    * Load a JAR-file from the server. For each entry which is
    * of type <classname>.class, the class is loaded and defined.
    * ATTENTION: If the class has already been loaded,
    * the loaded version is used.
    * @param base base URL
    * @param jarFile JAR-file
    */
    public void loadJAR(String base, String jarFile) {
        bReadingJar = true;
        String separator = "/";
        String jarStr = "";
        
        if (base.endsWith(separator)) {
            jarStr = base + jarFile;
        } else {
            jarStr = base + separator + jarFile;
        }

        setURLString(jarStr); // to call readJarEntry() if needed

        URL u = Utilities.getURL(jarStr);

        if (u != null) {
            try {
                ZipInputStream is = new ZipInputStream(u.openStream());

                ZipEntry zipEntry = null;

                // iterate through JAR-Entries
                while((zipEntry = is.getNextEntry()) != null) {
                    String className = zipEntry.getName();
                    if (className.endsWith(".class")) {
                        int len = className.length();
                        className = className.substring(0, len-6).replace('/', '.');
                        // if already known -> skip
                        Class result = (Class)classes.get(className);
                        if (result == null) {
                            try {
                                // try to load with system ClassLoader
                                result = super.findSystemClass(className);
                            } catch (ClassNotFoundException ex) {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // read from stream
                                int currByte = 0;
                                while((currByte = is.read()) >=0) {
                                    out.write(currByte);
                                }
                                byte classBytes[] = out.toByteArray();
                                Tracer.This.println("className=" + className);
                                result = defineClass(classBytes, 0, classBytes.length);
                                
                                if (result != null) {
                                    classes.put(className, result);
                                }
                                
                            }
                        }
                    }
                }
                is.close();
            }
            catch(ZipException ex) {
                Tracer.This.println("ZipException!");
            }
            catch(IOException ex) {
                Tracer.This.println("IOException!");
            }
        }
        bReadingJar = false;
    }
    
    byte[] readJAREntry(String className) {
        byte[] classBytes = new byte[0]; // empty
        
        try {
            URL u = Utilities.getURL(urlString);
            ZipInputStream is = new ZipInputStream(u.openStream());
            
            ZipEntry zipEntry = null;
            // find the entry
            while((zipEntry = is.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                if (entryName.equalsIgnoreCase(className)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    
                    // read from stream
                    int currByte = 0;
                    
                    while ((currByte = is.read()) >=0) {
                        out.write(currByte);
                    }
                    
                    classBytes = out.toByteArray();
                    break;
                }
            }
            
            is.close();
        } catch(ZipException ex) {
            Tracer.This.println("readJAREntry ZipException!");
        } catch(IOException ex) {
            Tracer.This.println("readJAREntry IOException!");
        }
        
        return classBytes;
    }
    
    /**
    * set the character used for replacing
    * '.' on className formatting
    * @see formatClassName
    */
    public void setClassNameReplacementChar(char replacement) {
        classNameReplacementChar = replacement;
    }
    
    void setURLString(String url) {
        urlString = url;
    }
    
}
