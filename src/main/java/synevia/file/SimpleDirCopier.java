/*
 * Copies a tree without any text substitution. When move is set, each source file is deleted after
 * it is copied, but the source directories are left in place.
 */
package synevia.file;

import BriteZo.VFile;

import java.io.File;

public class SimpleDirCopier extends RecursiveFileCopier
{
 boolean move;
 public SimpleDirCopier( boolean move )
 {
  super( new String[0],new String[0] );
  this.move	= move;
 }
  
 public boolean shouldReplace(String fileName){
  return false;
  }
       
 protected File doCopy(File sou,String targetPath)throws Exception{
  File tar	= new File(targetPath);
  VFile.Copy( sou, tar );
  if (move)
   sou.delete();
  return tar;
  }
  
 public void replace( File f, String[] keys, String values[] ){
  }
}
