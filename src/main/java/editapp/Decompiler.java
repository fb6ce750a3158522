package editapp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Decompiler{
    static int decCnt=0; 
    public Decompiler(){}
    /**
     * Copies the given class to the temporary directory and returns the
     * matching .jad file
     * @param jar File
     * @param clazz the name of the class to decompile. Only used when the file
     * is a jar.
     * @return null on error or if the class is not found, or the .jad file otherwise
     */
    public static File Decompile(File jar,String clazz){
        String path=jar.getAbsolutePath();
        
        // A .class path is passed on with its six-character extension removed, and clazz is
        // ignored.
        if(path.endsWith(".class"))
	      return DecompileFile(path.substring(0,path.length()-6));
        ZipFile zip=null;
        try{
            zip =new ZipFile(jar.getAbsolutePath());
            ZipEntry entry; 
            String orgClazz=clazz+"(jar)";
		// Keeps only the simple name, e.g. a.b.C becomes C(jar), which names the copy in the temp
		// directory.
		if(orgClazz.indexOf('.')>=0){
			orgClazz=orgClazz.substring(orgClazz.lastIndexOf('.')+1);
		}
		// Jar entry names use slashes, e.g. a/b/C.class.
		clazz=clazz.replace('.','/');
                clazz+=".class";
            for(Enumeration e=zip.entries();e.hasMoreElements();){
                entry=(ZipEntry)e.nextElement();
                if(clazz.equals(entry.getName())){
                    InputStream cl =zip.getInputStream(entry);
                    FileOutputStream fw=new FileOutputStream(EditApp.App.getWorkspaceProperty("Directory.temp")+File.separator+orgClazz+".class");
                    int ch;while((ch=cl.read())!=-1){
                        fw.write(ch);
                    }
                    fw.close();
                    cl.close();
                    return DecompileFile(EditApp.App.getWorkspaceProperty("Directory.temp")+File.separator+orgClazz);
                }
            }
            
      }catch(Exception ex){ex.printStackTrace();}
      finally{
          if(zip!=null)try{zip.close();}catch(Exception ex){}
      }
      // Reached on any exception or when no entry matches.
      return null;
    }
    /**
     * Only builds the .jad path; whether the file exists is not checked.
     */
    public static File DecompileFile(String pathWithoutExtension){
        return new File(pathWithoutExtension+".jad");
    }
}
