/*
 * Keeps copies of files under a root directory, filed by tag at root/tag/parent-path/name, with
 * each ':' in the parent path turned into a separator. This() lazily creates the shared instance
 * over the resolved "#userdata/snapshots" directory, creating that directory first. makeSnapShot
 * copies a file once per tag, and getTagsFor lists the tags that hold a mirror of a given
 * directory.
 */
package de.synevia.anyj.snapshots;

import BriteZo.VFile;

import java.io.File;
import java.util.ArrayList;

public class SnapShotRegistry
{
 public String rootDir;

 static SnapShotRegistry This;

 public static SnapShotRegistry This()
  {
   if (This == null)
   {
    new VFile("#userdata/snapshots").mkdirs();
    This = new SnapShotRegistry(VFile.ResolveName("#userdata/snapshots"));
   };
   return This;
  };

 public SnapShotRegistry(String root)
  {
   rootDir = root;
  };

 private String getCopyTargetRoot(String fileDir, String tag)
  {
   // A drive prefix becomes an ordinary directory level: with tag "v1", "C:\src" gives "v1\C\src"
   // on Windows.
   fileDir = fileDir.replace(':', File.separatorChar);
   return tag + File.separator + fileDir;
  };

 public String getCopyTargetFile(File f, String tag)
  {
   String fi = null;
   // A directory mirrors its own absolute path, so its target ends in ".../name/name".
   if (!f.isDirectory())
     fi = getCopyTargetRoot(f.getParent(),tag);
    else
     fi = getCopyTargetRoot(f.getAbsolutePath(), tag);

   return rootDir + File.separator + fi + File.separator + f.getName();
  };

 public void makeSnapShot(File f, String tag) throws Exception
  {   
   String target = getCopyTargetFile(f, tag);
   // An existing target is left alone, so the first copy under a tag wins; directories are never
   // copied.
   if (!new File(target).exists())
    if (!f.isDirectory())
     {
      new File(target).getParentFile().mkdirs();
      VFile.Copy(f,new File(target));
     };
  };

 public ArrayList getTagsFor(String selDir)
  {
   ArrayList res = new ArrayList();
   File rt = new File(rootDir);
   String [] dirs = rt.list();
   for (int i = 0; (dirs!=null)&&(i < dirs.length); i++)
    {
     File cur = new File(rootDir, dirs[i]);
     if (cur.isDirectory())
      {
       String targ = rootDir + File.separator + getCopyTargetRoot(selDir, dirs[i]);
       targ = VFile.StripDoubleSeps(targ, File.separatorChar).toString();
       File targetFile = new File(targ);
       if (targetFile.exists())
        {
         // Each entry is a pair {tag, mirrored directory path}.
         res.add(new String[]{dirs[i], targ});
        };
      };
    };

    return res;
  };
};
