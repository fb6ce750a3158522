/*
 * Copies a single file or a whole directory tree, then rewrites each copied file's text so that
 * every keys[i] becomes values[i]. Subclasses change this by overriding shouldCopy, mapFileName,
 * shouldReplace, doCopy and replace. By default every file is copied, names are kept, and
 * substitution runs on all files.
 */
package synevia.file;

import BriteZo.VFile;

import Jxe.TextDocument;

import java.io.File;

public class RecursiveFileCopier
{
 protected String keys[];
 protected String values[];
 
 public RecursiveFileCopier( String[] keys,String[] values ){
  this.keys	= keys;
  this.values	= values;
  }
 
 public void copyRecursive( String sourcePath, String targetPath ) throws Exception{
  if (sourcePath==null) return;
  File sou	= new File(sourcePath);
  if (sou.isDirectory()){
   new File(targetPath).mkdirs();
   String[] cont= sou.list();
   // list() returns null when the directory cannot be read. In that case the target directory has
   // already been created and stays empty.
   if (cont==null) return;
   for (int n=0;n<cont.length;n++){
    copyRecursive( sourcePath+File.separator+cont[n], targetPath+File.separator+mapFileName(cont[n]) );
    }
   return;
   }
  if (!shouldCopy(sou.getName())) return;
  File tar	= doCopy(sou,targetPath);
  // The hook receives the lowercased target name, so its checks do not need to handle case.
  if (shouldReplace(tar.getName().toLowerCase()))
    replace( tar, keys, values );
  }
  
  protected File doCopy(File sou,String targetPath)throws Exception{
   File tar	= new File(targetPath);
   VFile.Copy( sou, tar );
   return tar;
   }
  
 public boolean shouldCopy(String fileName){
  return true;
  }
       
  public void replace( File f, String[] keys, String values[] ){
   TextDocument doc	= new TextDocument();
   doc.init(null);
   doc.load( f );
   for (int nameIdx=0;nameIdx<keys.length;nameIdx++){
    doc.replaceAll( keys[nameIdx], values[nameIdx] );
    }
   try{
    doc.save( f );
   }catch( Exception e ){
   e.printStackTrace();
   throw new RuntimeException( e );
   }
  }
       
  public boolean shouldReplace(String fileName){
  return true;
  }
  
  public String mapFileName(String fileName){
  return fileName;
  }
}
