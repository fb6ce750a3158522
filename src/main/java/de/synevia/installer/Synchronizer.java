/*
 * Compares CRC map files and brings an installation in line with an update server. A map file is a
 * stream of name/CRC pairs written by buildZipMapFile and ended by an "END" record; readMapFile
 * loads one into a HashMap of SyncEntry, and findUpdates diffs two maps into the set of new or
 * changed names. patchClasses rebuilds the class jar from old and downloaded entries, and
 * patchFiles downloads loose files into the install tree. makeServerUpdate and main serve the
 * publishing side.
 */
package de.synevia.installer;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.INCStatus;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import synevia.tools.Platforms;

public class Synchronizer {

    public static Synchronizer This = new Synchronizer();

    /**
     * Server paths are appended directly to this value, so an updateurl property needs a trailing
     * slash to form URLs such as base + "update/classes.txt".
     */
    String baseUrl = System.getProperty("updateurl", "http://www.update-server.example/");
    /**
     * Checked by patchZip after each entry; when set, patchZip stops early and patchClasses
     * deletes the partial jar.
     */
    public boolean doCancel = false;

    /**
     * Writes a patched copy of the jar in bin to a temporary jar, renames it to anyjupd.jar and
     * regenerates bin/classes.txt from it. A failed rename throws and leaves the temporary jar in
     * place.
     */
    public void patchClasses(Set diffs, String anyjHome, INCStatus progress) throws Exception {
        String newJarFile = anyjHome + File.separator + "bin" + File.separator + "anyj_in_update.jar";
        patchZip(
                diffs,
                anyjHome + File.separator + "bin" + File.separator + "anyj.jar",
                newJarFile,
                baseUrl + "update/classes/",
                progress
        );
        if(doCancel == false) {
            boolean success = new File(newJarFile).renameTo(new File(anyjHome + File.separator + "bin" + File.separator + "anyjupd.jar"));
            if(success == false) throw new RuntimeException("Unable to rename " + newJarFile + " to 'anyj.jar'. Pls ensure it is not locked !");
            buildZipMapFile(anyjHome + File.separator + "bin" + File.separator + "anyjupd.jar", anyjHome + File.separator + "bin" + File.separator + "classes.txt");
        } else new File(newJarFile).delete();
    }
    public void patchFiles(Set diffs, String anyjHome, INCStatus progress) throws Exception {
        patchFileTree(
                diffs,
                anyjHome,
                anyjHome + File.separator + "update" ,
                baseUrl + "update/files/",
                progress
        );
    }

    /**
     * Fetches each name in diffs from updateUrl plus the name into baseDir, one progress step per
     * name, then stores the server's files.txt as bin/files.txt, under outBase instead once any
     * file was redirected there.
     */
    public void patchFileTree(Set diffs, String baseDir, String outBase, String updateUrl, INCStatus progress) throws Exception {
        progress.setToDo(diffs.size());
        int progCount=0;
        boolean hadWriteLock=false;
        for (Iterator it = diffs.iterator(); it.hasNext();) {
            String name = (String) it.next();
            File outF = resolveInside(baseDir, name);
            InputStream in = null;
            // Spaces become %20 so that names containing them still form a valid URL.
            String url = updateUrl + name;
            url = NCStringUtilities.Replace(url, " ", "%20");
            in = new URL(url).openStream();
            progress.setText(name);
            // A target that exists but cannot be written goes under outBase at the same relative
            // path, and the flag sends files.txt there too.
            if(outF.exists() && outF.canWrite() == false) {
                outF = resolveInside(outBase, name);
                hadWriteLock=true;
            }
            outF.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(outF);
            progCount++;
            progress.setDone(progCount);
            int by = 0;
            while ((by = in.read()) >= 0) {
                out.write(by);
            }
            out.close();
            in.close();
        }
        int count=0;
        File outF = new File(baseDir + File.separator + "bin" + File.separator + "files.txt");
        File outSure = new File(baseDir + File.separator + "bin" + File.separator + "files1.txt");
        // Downloads files.txt twice, into outF and into files1.txt, repeating while the two
        // lengths differ. count only advances on a mismatch, so at most five rounds follow the
        // first; if the lengths still differ, count ends at 6 and the method throws.
        do {
            if(hadWriteLock) {
                outF = new File(outBase + File.separator + "bin" + File.separator + "files.txt");
                outF.getParentFile().mkdirs();
            }
            InputStream in = new URL(baseUrl + "/update/files.txt").openStream();
            FileOutputStream out = new FileOutputStream(outF);
            int by = 0;
            while ((by = in.read()) >= 0) {
                out.write(by);
            }
            out.close();
            in.close();
            //load a second copy to compare lengths with the first
            try {
                InputStream in1 = new URL(baseUrl + "/update/files.txt").openStream();
                FileOutputStream out1 = new FileOutputStream(outSure);
                int by1 = 0;
                while ((by1 = in1.read()) >= 0) {
                    out1.write(by1);
                }
                out1.close();
                in1.close();
            } catch(Exception ex) {
                // A failed second download is only traced; the length check then decides whether
                // to retry.
                ex.printStackTrace(Tracer.This);
            }
        }
        while(outF.length() != outSure.length() && count++ < 5);
        if(count >= 5) throw new RuntimeException("unable to read files.txt from server");
    }

    /**
     * Builds base/name with '/' mapped to the platform separator and rejects it unless its
     * canonical path starts with the canonical base plus a separator. With base /opt/app,
     * "lib/x.jar" passes, while "../x.jar" resolves to /opt/x.jar and throws IOException.
     */
    private static File resolveInside(String base, String name) throws IOException {
        File dir = new File(base + File.separator).getCanonicalFile();
        File f = new File(base + File.separator + name.replace('/', File.separatorChar));
        String dirPath = dir.getPath();
        // Appending the separator stops a sibling such as /opt/app2 from matching the prefix
        // /opt/app.
        if (!dirPath.endsWith(File.separator)) dirPath += File.separator;
        if (!f.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Invalid update entry: " + name);
        }
        return f;
    }
    /**
     * Copies every zipFile entry in order into zipOut, taking it from the server when its name is
     * in diffs, then appends the names in diffs that zipFile lacks. Each JarEntry carries only the
     * name, so the output stream computes sizes and CRCs itself.
     */
    public void patchZip(Set diffs, String zipFile, String zipOut, String updateUrl, INCStatus progress) throws Exception {
        progress.setText("patching "+zipFile);
        ZipFile zf = new ZipFile(zipFile);
        JarOutputStream jarOut = new JarOutputStream(
                new FileOutputStream(zipOut)
        );
        int progCount=0;
        int toDo=0;
        //first unchanged and updated files
        Enumeration en = zf.entries();
        ZipEntry zen;
        while (en.hasMoreElements()) {
            zen = (ZipEntry) en.nextElement();
            toDo++;
        }
        //second new files
        for (Iterator it = diffs.iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (zf.getEntry(name) == null) {
                //is a new file
                toDo++;
            }
        }
        progress.setToDo(toDo);
        en = zf.entries();
        while (en.hasMoreElements()) {
            zen = (ZipEntry) en.nextElement();
            JarEntry je = new JarEntry(zen.getName());
            InputStream in = null;
            // Directory entries come from the zip even when listed in diffs.
            if (!zen.isDirectory() && diffs.contains(zen.getName())) {
                //changed, load from server
                String url = updateUrl + zen.getName();
                url = NCStringUtilities.Replace(url, " ", "%20");
                in = new URL(url).openStream();
                progress.setText(zen.getName());
            } else {
                //unchanged get from zip
                in = zf.getInputStream(zen);
            }
            progCount++;
            progress.setDone(progCount);
            jarOut.putNextEntry(je);
            int by = 0;
            while ((by = in.read()) >= 0) {
                jarOut.write(by);
            }
            jarOut.closeEntry();
            in.close();
            // Cancel is checked only between entries; returning here leaves zipOut holding the
            // entries written so far.
            if(doCancel) { zf.close(); jarOut.close(); return; }
        }
        //now add the new files
        for (Iterator it = diffs.iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (zf.getEntry(name) == null) {
                //is a new file
                JarEntry je = new JarEntry(name);
                InputStream in = null;
                String url = updateUrl + name;
                url = NCStringUtilities.Replace(url, " ", "%20");
                in = new URL(url).openStream();
                progress.setText(name);
                progCount++;
                progress.setDone(progCount);
                jarOut.putNextEntry(je);
                int by = 0;
                while ((by = in.read()) >= 0) {
                    jarOut.write(by);
                }
                jarOut.closeEntry();
                in.close();
                if(doCancel) { zf.close(); jarOut.close(); return; }
            }
        }
        zf.close();
        jarOut.close();
    }
    
    /**
     * Copies the names reported by the two findServer methods from localhome/classes and
     * localhome/files to the same relative paths under outBase, then copies both local map files
     * there.
     */
    public void makeServerUpdate(String localhome, String outBase) throws Exception {
        Set classes = findServerClassUpdates(localhome);
        Set files = findServerFileUpdates(localhome);
        Iterator it = classes.iterator();
        while(it.hasNext()) {
            String name = (String)it.next();
            name = name.replace('/',File.separatorChar);
            File out = new File(outBase,"classes"+ File.separator + name);
            out.getParentFile().mkdirs();
            File in = new File(localhome,"classes"+File.separator+name);
            VFile.Copy(in,out);
        }
        it = files.iterator();
        while(it.hasNext()) {
            String name = (String)it.next();
            name = name.replace('/',File.separatorChar);
            File out = new File(outBase,"files"+ File.separator + name);
            out.getParentFile().mkdirs();
            File in = new File(localhome,"files"+File.separator+name);
            VFile.Copy(in,out);
        }
        VFile.Copy(new File(localhome+File.separator+"classes.txt"),new File(outBase+File.separator+"classes.txt"));
        VFile.Copy(new File(localhome+File.separator+"files.txt"),new File(outBase+File.separator+"files.txt"));
    }
    /**
     * Roles are reversed from findClassUpdates: the local map is the newer side, so the result
     * lists what the local tree has that the server lacks or holds with another CRC.
     */
    public Set findServerClassUpdates(String localHome) throws Exception {
        HashMap newmap = readMapFile(localHome+File.separator+"classes.txt");
        HashMap oldmap = readMapFile(new URL(baseUrl + "update/classes.txt"),null);
        return findUpdates(oldmap,newmap);
    }	
    public Set findServerFileUpdates(String localHome) throws Exception {
        HashMap newmap = readMapFile(localHome+File.separator+"files.txt");
        HashMap oldmap = readMapFile(new URL(baseUrl + "update/files.txt"),null);
        return findUpdates(oldmap,newmap);
    }	
    /**
     * The installed bin/classes.txt is the old side and the server's map the new one.
     */
    public Set findClassUpdates(String anyjHome, INCStatus status) throws Exception {
        HashMap oldmap = readMapFile(anyjHome + File.separator + "bin" + File.separator + "classes.txt");
        HashMap newmap = readMapFile(new URL(baseUrl + "update/classes.txt"),status);
        return findUpdates(oldmap,newmap);
    }
    public Set findFileUpdates(String anyjHome, INCStatus status) throws Exception {
        HashMap oldmap = readMapFile(anyjHome + File.separator + "bin" + File.separator + "files.txt");
        HashMap newmap = readMapFile(new URL(baseUrl + "update/files.txt"),status);
        return findUpdates(oldmap,newmap);
    }
    public HashMap readMapFile(String file) throws Exception {
        DataInputStream in = new DataInputStream(
            new FileInputStream(file)
        );
        return readMapFile(in,null);
    }
    /**
     * The content object is cast to InputStream, so a handler returning another type fails with
     * ClassCastException.
     */
    public HashMap readMapFile(URL url, INCStatus status) throws Exception {
        Object ob = url.getContent();
        return readMapFile(new DataInputStream((InputStream)ob),status);
    }
	/**
	 * Reads name/CRC pairs until the name "END"; that record's CRC is read but not stored. A
	 * repeated name replaces the earlier entry, and a stream ending before "END" makes readUTF
	 * throw EOFException. status gets 0, 1, 2 and so on, one per record including the terminator.
	 */
	public HashMap readMapFile(DataInputStream in, INCStatus status) throws Exception {
		boolean end = false;
		HashMap res = new HashMap(1000);
		int count=0;
		while (end == false) {
			String name = in.readUTF();
			long crc = in.readLong();
			if ("END".equals(name)) {
				end = true;
			} else {
				res.put(name,new SyncEntry(name,crc));
			}
			if(status != null) status.setDone(count++);
		}
		return res;
	}
    
    /**
     * Returns names in newver that are missing from oldver or have a different CRC; names only in
     * oldver are ignored. With old {a:1, b:2} and new {a:1, b:3, c:4}, the result is {b, c}.
     */
    public Set findUpdates(HashMap oldver, HashMap newver) {
        HashSet res = new HashSet(500);
        for (Iterator it = newver.keySet().iterator(); it.hasNext();) {
            String s = (String) it.next();
            SyncEntry en = (SyncEntry) newver.get(s);
            SyncEntry old = (SyncEntry) oldver.get(s);
            //special handling of setup files when on linux
            if(
                en.name.endsWith("anyjdeploy.zip") 
                    || en.name.indexOf("META-INF") >= 0
                    || en.name.endsWith("/")
                    || (
                        Platforms.IsLinux() 
                        && (   
                            en.name.endsWith(".exe")
                            || en.name.endsWith(".bat")
                            || en.name.endsWith(".reg")
                            || en.name.endsWith(".ico")
                            || en.name.endsWith(".anyj") 
                            || en.name.indexOf("/jre/") >= 0 
                            || en.name.indexOf("/jikes/") >= 0
                        )
                    )
            ) {
                    // Always skipped: the deploy archive, names containing META-INF and names
                    // ending in '/'; when Platforms.IsLinux() is true, names with the listed
                    // extensions or under the listed directories are skipped too.
                    continue;
            }
            if (old == null) {
                System.out.print("NEW FILE:");System.out.println(en.name);
                res.add(en.name);
            } else {
                if (old.crc != en.crc) {
                    System.out.print("CHANGED:");System.out.println(en.name);
                    res.add(en.name);
                }
            }
        }
        return res;
    }
        /**
    * generate a mapfile from the datafile to be used by the client
    */
    public void buildZipMapFile(String file, String mapFile) throws Exception {
        // Writes each entry's name and CRC in zip order, then the "END"/-1 record that readMapFile
        // stops at.
        DataOutputStream out = new DataOutputStream(
            new FileOutputStream(mapFile)
        );
        ZipFile zip = new ZipFile(file);
        Enumeration en = zip.entries();
        while (en.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) en.nextElement();
            out.writeUTF(entry.getName());
            out.writeLong(entry.getCrc());
        }
        out.writeUTF("END");
        out.writeLong(-1);
        zip.close();
        out.close();
    }

    /**
    *   do a serverupdate or generate a filemap suitable
    *   for client use
    */
    public static void main(String[] args) throws Exception{
        /*
        Parameters:
        java de.synevia.installer.Synchronizer <anyjdeploy.zip> <mapfileToWrite>
        java de.synevia.installer.Synchronizer -serverupdate <localfiletree> <outroot>
        */
        if("-serverupdate".equals(args[0])) {
            // args[1] is the local tree holding classes, files and both map files; args[2]
            // receives the copies.
            This.makeServerUpdate(args[1],args[2]);
        } else {
            System.out.println("computing filemap "+args[0]+" "+args[1]);
            // args[0] is the zip to scan and args[1] the map file to write; missing arguments
            // raise ArrayIndexOutOfBoundsException.
            This.buildZipMapFile(args[0],args[1]);
        }
    }
    
}
