/*
 * Represents one path in the file tree: a directory, a jar or zip archive, an entry inside an
 * archive (a path ending in ")"), or a plain file. The constructor picks the icon and decides
 * whether the node can expand, using the scan options for the path and its FileType. getImage
 * re-runs the folder icon choice on every call. contents() rebuilds the children each time through
 * constructContent. Directory children are filtered by accept and listed with folders first.
 * Archive children come from FileRegistry entries. Typed files get children from their FileType,
 * and other sources get them from SourceBase class definitions.
 */
package editapp;

import DalbeRen.JArray;
import DalbeRen.JSortedArray;

import BriteZo.VFile;

import de.synevia.anyj.AJIDEOptions;
import de.synevia.anyj.filenodes.FileType;
import de.synevia.anyj.jwidgets.BrightnessFilter;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.services.ServiceUtilities;
import de.synevia.util.Tracer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;

import alvatix.FileSetupEntry;

import synevia.tools.Platforms;

public class ProjectNode extends ListItem implements FilenameFilter {
    /**
     * Absolute path; a trailing ")" is treated throughout as marking an entry inside an archive.
     */
    String file;
    /**
     * Returned by hasContent() to say whether the tree offers expansion; constructContent resets
     * it to false when no children can be built.
     */
    boolean hasContent = false;
    /**
     * Icon for the expanded state; getOpenImage falls back to getImage when this is null.
     */
    Image openImage;
    /**
     * Set only for files whose type is registered and that are not handled by the
     * java/jar/class/zip scan rules; when set, constructContent delegates children to it.
     */
    FileType myType;

    public ProjectNode(File f) {
        super(f);
        file = f.getAbsolutePath();

        // Folder branch: real directories, names ending in .jar or .zip (isDir counts them), or
        // archive entries ending in ")".
        if ((file != null) && (isDir() || file.endsWith(")"))) { // folder

            hasContent = true;
            im = null;
            FileSetupEntry fse = EditApp.App.getOptionsFor(file);
            if (fse != null) {
                // Scan plus change checking gives the active workspace icon, scan alone the
                // workspace icon, and checking without scan the active arrow; neither leaves im
                // null for the fallback below.
                if (fse.checkForChanges && fse.doScan()) {
                    im = NCApplication.GetImage("lbox-ws-active");
                    openImage = NCApplication.GetImage("lbox-ws-active");
                } else if (fse.doScan()) {
                    im = NCApplication.GetImage("lbox-ws");
                    openImage = NCApplication.GetImage("lbox-ws-open");
                } else if (fse.checkForChanges && (!fse.doScan())) {
                    im = NCApplication.GetImage("lbox-arrow-active");
                    openImage = NCApplication.GetImage("lbox-arrow-active-open");
                }
            }
            if (im == null) {
                // The suffix test is made on the lowercased path, so upper-case archive names also
                // get the jar icon; without a scan icon such an archive is not expandable here.
                if (file.toLowerCase().endsWith(".jar") || file.toLowerCase().endsWith(".zip")) {
                    im = NCApplication.GetImage("/images/filetypes/jar.gif");
                    openImage = im;
                    hasContent = false;
                } else {
                    im = NCApplication.GetImage("lbox-arrow");
                    openImage = NCApplication.GetImage("lbox-arrow-open");
                }
            }
        } else { // other file

            if (file != null) {
                String ext = VFile.Extension(file);
                FileType type = FileType.Named(ext.toLowerCase());
                String basicImage = (type == null) ? ext : type.getImageName();
                // Bit flags for getColoredIcon: 1 read-only, 2 not scanned, 4 checked for changes;
                // for example, an unscanned, read-only source file ends up with 1|2 = 3.
                int modtype = 0;
    
                if (!(new File(file).canWrite())) {
                    modtype = modtype | 1;
                }
    
                FileSetupEntry fse = EditApp.App.getOptionsFor(file);
                // Only for these four extensions do the scan options decide expandability; other
                // registered types use their own hasContent.
                if ((fse != null) && (type != null) && (type.getExtension().equals("java") || type.getExtension().equals("jar") || type.getExtension().equals("class") || type.getExtension().equals("zip"))) {
                    if (fse.doScan()) { // show nodes for scanned files

                        // A scanned jar or zip is always expandable; a scanned .java or .class
                        // file is expandable only when the expand-file-tree option is on.
                        hasContent = AJIDEOptions.This.getExpandFileTree() || type.getExtension().equals("jar") || type.getExtension().equals("zip");
                    } else {
                        hasContent = false;
                        modtype = modtype | 2;
                    }
                    if (fse.checkForChanges) {
                        modtype = modtype | 4;
                    }
                } else if (type != null) {
                    myType = type;
                    hasContent = myType.hasContent();
                }
    
                // The icon is named after the type's image name, or after the raw extension when
                // no FileType is registered for it.
                im = NCApplication.GetImage("/images/filetypes/" + basicImage + ".gif");
                im = getColoredIcon(im, modtype);
            }
        }
    }

    /**
     * Folder icons are recomputed on every call, so changes to the scan options show up without
     * rebuilding the node.
     */
    public Image getImage() {
        setOptImage();
        return super.getImage();
    }

    /**
     * Caches the result of the ServiceUtilities folder probes: -1 means not probed yet, and
     * IsNoType means probed with no match, so later calls skip the probes.
     */
    int cachedType = -1;
    final static int IsWebAppHome = 1;
    final static int IsModuleDeploy = 2;
    final static int IsHome = 3;
    final static int IsWebApp = 4;
    final static int IsEJBModule = 5;
    final static int IsNoType = 6;

    void setOptImage() {
        // Same folder test as the constructor; non-folder nodes keep the icon set there.
        if ((file != null) && (isDir() || file.endsWith(")"))) { // folder

            // special image
            File tmpFile = new File(file);
            // Only real directories are forced expandable here; archive paths are handled just
            // below.
            if (tmpFile.isDirectory()) {
                hasContent = true;
            }

            im = null;
            FileSetupEntry fse = EditApp.App.getOptionsFor(file);
            if (fse != null) {
                // This suffix test is case-sensitive, unlike the lowercased test in the
                // constructor.
                if (file.endsWith(".jar") || file.endsWith(".zip")) {
                    hasContent = false;
                }
                if (fse.checkForChanges && fse.doScan()) {
                    im = NCApplication.GetImage("lbox-ws-active");
                    openImage = NCApplication.GetImage("lbox-ws-active");
                } else if (fse.doScan()) {
                    im = NCApplication.GetImage("lbox-ws");
                    openImage = NCApplication.GetImage("lbox-ws-open");
                    hasContent = true;
                } else if (fse.checkForChanges && (!fse.doScan())) {
                    im = NCApplication.GetImage("lbox-arrow-active");
                    openImage = NCApplication.GetImage("lbox-arrow-active-open");
                } else {
                    // Probes run only when options exist but neither scanning nor change checking
                    // is on. They are tried in order (web app home, module deploy, ROOT under
                    // webapps, web app, EJB module), and the first match wins and is cached.
                    if (cachedType != IsNoType) {
                        if ((cachedType == IsWebAppHome) || (ServiceUtilities.IsWebAppHome(tmpFile))) {
                            im = NCApplication.GetImage("/images/webapphome.gif");
                            openImage = NCApplication.GetImage("/images/webapphome-open.gif");
                            cachedType = IsWebAppHome;
                        } else if ((cachedType == IsModuleDeploy) || (ServiceUtilities.IsModuleDeploy(tmpFile))) {
                            im = NCApplication.GetImage("/images/webapp.gif");
                            openImage = NCApplication.GetImage("/images/webapp-open.gif");
                            cachedType = IsModuleDeploy;
                        } else if ((cachedType == IsHome) || ((tmpFile.getName().equals("ROOT") && tmpFile.getParentFile().getName().equals("webapps")))) {
                            im = NCApplication.GetImage("/images/home.gif");
                            openImage = NCApplication.GetImage("/images/home.gif");
                            cachedType = IsHome;
                        } else if ((cachedType == IsWebApp) || (ServiceUtilities.IsWebApp(tmpFile))) {
                            im = NCApplication.GetImage("/images/webapp.gif");
                            openImage = NCApplication.GetImage("/images/webapp-open.gif");
                            cachedType = IsWebApp;
                        } else if ((cachedType == IsEJBModule) || (ServiceUtilities.IsEJBModule(tmpFile))) {
                            im = NCApplication.GetImage("/images/ejbmodule.gif");
                            openImage = NCApplication.GetImage("/images/ejbmodule-open.gif");
                            cachedType = IsEJBModule;
                        } else {
                            cachedType = IsNoType;
                        }
                    }
                }
            }
            // Fallback icons: archives get the jar icon, plain folders the arrow, and archive
            // entries ending in ")" the workspace icon.
            if (im == null) {
                if (file.toLowerCase().endsWith(".jar") || file.toLowerCase().endsWith(".zip")) {
                    im = NCApplication.GetImage("/images/filetypes/jar.gif");
                    openImage = im;
                } else if (!file.endsWith(")")) {
                    im = NCApplication.GetImage("lbox-arrow");
                    openImage = NCApplication.GetImage("lbox-arrow-open");
                } else {
                    im = NCApplication.GetImage("lbox-ws");
                    openImage = NCApplication.GetImage("lbox-ws-open");
                }
            }
        }
    }

    // type bit 1: read-only (dimmed icon), bit 2: not scanned
    Image getColoredIcon(Image im, int type) {
        // A null image is replaced by the default file-type icon before any flag is applied.
        if (im == null) {
            im = NCApplication.GetImage("/images/filetypes/default.gif");
        }
        if (im != null) {
            Image realIm = im;

            // Bit 1 takes priority and dims the icon through BrightnessFilter; bit 2 alone keeps
            // the image but still waits for it; with neither bit set (0 or 4) the image is
            // returned at once. For example, flags 5 dim the icon, while flags 6 return it
            // unchanged.
            if ((type & 1) == 1) {
                realIm = EditApp.App.jol.fileList.createImage(new FilteredImageSource(im.getSource(), new BrightnessFilter(50, 50, 120, 20)));
            } else if ((type & 2) == 2) {
                realIm = im;
            } else {
                return im;
            }
            // An image built from a FilteredImageSource is produced asynchronously by AWT, so it
            // is waited for before being returned.
            NCApplication.WaitForImage(realIm);
            im = realIm;
        }
        return im;
    }

    public Image getOpenImage() {
        if (openImage != null) {
            return openImage;
        }
        return getImage();
    }

    /**
     * Returns null for directories and for .jar/.zip paths, since isDir counts those as
     * directories.
     */
    public FileType getType() {
        if (isDir())
            return null;
        return (FileType.Named(VFile.Extension(file)));
    }

    /**
     * Archives count as directories here, matched only by lowercase suffix.
     */
    public boolean isDir() {
        return (new File(file)).isDirectory() || file.endsWith(".zip") || file.endsWith(".jar");
    }

    public void itemHasCollapsed() {
        // Drops the children on collapse; contents() rebuilds them on the next call in any case.
        cont = null;
    }

    public IListItem[] contents() {
        // Children are rebuilt on every call, so each expansion re-reads the disk, the registry or
        // the index.
        constructContent();
        return super.contents();
    }

    public boolean isSourceFile() {
        // The answer comes from the FileType registered for the file's extension.
        return FileType.Named(VFile.Extension(file)).isSource();
    }

    /**
     * Four branches are tried in order: archive, directory, typed file, then other source.
     * Whichever runs, cont is non-null on exit.
     */
    void constructContent() {
        String fname = file;
        if (fname.endsWith(".jar") || fname.endsWith(".zip") || fname.endsWith(".JAR") || fname.endsWith(".ZIP")) {
            Tracer.This.println(" jar zip opened ...");
            // Collects the registry paths that begin with the archive path and have a positive
            // size, kept sorted as strings.
            Enumeration en = FileRegistry.This.enumerate();
            JSortedArray arr = new JSortedArray(new JArray(100), JArray.StringSortFunc());
            while (en.hasMoreElements()) {
                FileEntry fe = (FileEntry) en.nextElement();
                if (fe.fullPath.startsWith(fname) && fe.size() > 0) {
                    arr.add(fe.fullPath);
                }
            }
            // A scan happens only when nothing was found, the application is not resetting, the
            // registry entry is not up to date, and the options ask for scanning; scanJarWithPopup
            // is handed arr to fill.
            if (arr.size() == 0 && !EditApp.Resetting && !FileRegistry.This.get(fname).isUpToDate()) {
                FileSetupEntry fse = EditApp.App.getOptionsFor(fname);
                if (fse != null && fse.doScan()) {
                    try {
                        EditApp.App.jol.scanJarWithPopup(fname, arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cont = new IListItem[arr.size()];
            for (int n = 0; n < arr.size(); n++) {
                // Entry nodes display only the text from "(" onward and are always marked
                // expandable.
                ProjectNode newOne = new ProjectNode(new File(arr.at(n).toString())) {
                    public String getDisplayString() {
                        String s = super.getDisplayString();
                        int i = s.indexOf("(");
                        if (i >= 0)
                            s = s.substring(i);
                        return s;
                    }
                };
                cont[n] = newOne; 

                newOne.hasContent = true;
            }
        } else if (isDir()) {
            // Names are filtered through accept; a null result from list is treated as an empty
            // directory.
            String[] files = new File(file).list(this);
            if (files == null) {
                files = new String[0];
            }
            cont = new IListItem[files.length];
            JArray arr = new JArray(files.length + 1);
            arr.addAll(files);
            // Names are sorted without regard to case first, and the two passes below put
            // directories first and files after, each in sorted order. For example, b.txt, A (a
            // folder) and c give A, b.txt, c.
            JArray.QuickSort(arr, JArray.UpperCaseStringSortFunc());
            for (int n = 0; n < arr.size(); n++) {
                // Each name in the array is replaced in place by its node, so the later passes
                // cast the elements to ProjectNode.
                arr.setAt(n, new ProjectNode(new File(file, arr.at(n).toString())));
            }
            int contCnt = 0;
            for (int n = 0; n < arr.size(); n++) {
                if (((ProjectNode) arr.at(n)).isDir()) {
                    cont[contCnt++] = (IListItem) arr.at(n);
                }
            }
            for (int n = 0; n < arr.size(); n++) {
                if (!((ProjectNode) arr.at(n)).isDir()) {
                    cont[contCnt++] = (IListItem) arr.at(n);
                }
            }

        } else if (myType != null) {
            // Typed files delegate child construction to their FileType, which may return null;
            // that case is handled at the end.
            cont = myType.constructContent(new File(file));
        } else {
            if (AJIDEOptions.This.getExpandFileTree()) {
                String fileAbsolutePath = file;
                // For archive entries, separators after the last "(" become '/' before the
                // SourceBase lookup; for example, lib.jar(a\b\C.class) becomes
                // lib.jar(a/b/C.class).
                if (fileAbsolutePath.endsWith(")")) {
                    int i = fileAbsolutePath.lastIndexOf("(");
                    if (i >= 0) {
                        fileAbsolutePath = fileAbsolutePath.substring(0, i) +
                            fileAbsolutePath.substring(i).replace('\\','/');
                    }
                }
                JArray res = SourceBase.This().classDefinitionsIn(fileAbsolutePath);
                Tracer.This.println("query classDefinitionsIn" + fileAbsolutePath);

                // Reindexes when nothing is known or the file has changed; the finally block
                // restores the cursor even if update throws.
                if (res.size() == 0 || SourceBase.This().shouldUpdate(new File(file))) {
                    try {
                        EditApp.App.jol.cursorWait();
                        SourceBase.This().update(fileAbsolutePath, true);
                        res = SourceBase.This().classDefinitionsIn(fileAbsolutePath);
                    } finally {
                        EditApp.App.jol.cursorDefault();
                    }
                }
                cont = new IListItem[res.size()];
                // Several classes, or any archive entry, give one class node each; exactly one
                // class in a plain file lists its members directly, skipping a level.
                if (res.size() != 1 || fname.endsWith(")")) {
                    Tracer.This.println("weg 2");
                    for (int n = 0; n < res.size(); n++) {
                        IndexEntry ie = (IndexEntry) res.at(n);
                        cont[n] = new FieldsNode(ie.fieldName(), ie);
                        ((ListItem) cont[n]).im = NCApplication.GetImage("lbox-class");
                    }
                } else {
                    Tracer.This.println("weg 1");
                    cont = FieldsNode.methodItemsOf(((IndexEntry) res.at(0)).fieldName(), ((IndexEntry) res.at(0)).realPackage());
                }
            }
        }
        // cont can still be null, for example when the expand-file-tree option is off, so it
        // becomes empty and the node stops offering expansion.
        if (cont == null) {
            cont = new IListItem[0];
            hasContent = false;
        }

    }

    public void paint(Graphics g, NCPanel sender, boolean selected, boolean isExpanded, int index) {
        super.paint(g, sender, selected, isExpanded, index);
    }

    public String getDisplayString() {
        String display = null;
        if (isDir()) {
            // Directories at depth 1 or less show the full path, deeper ones only their name.
            display = (getDepth() > 1) ? VFile.NameWithExtension(file) : file;
        } else {
            display = VFile.NameWithExtension(file);
            // A file name ending in ")" is shown as the full path instead.
            if (display.endsWith(")")) {
                display = file;
            }
        }
        return display;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public boolean accept(File dir, String _name) {
        // With show-all on, every entry passes the filter unchecked.
        if (EditApp.App.jol.fileView.showAll())
            return true;

        // On platforms other than Linux the name is lowercased, so suffix checks ignore case; the
        // lowercased name is also used to build the File and to look up its options.
        String name = Platforms.IsLinux() ? _name : _name.toLowerCase();
        File f = new File(dir, name);
        FileSetupEntry fse = EditApp.App.getOptionsFor(f.getAbsolutePath());
        //
        // at this point we separate classes and source files only
        //
        if (name.endsWith(".java") || name.endsWith(".class")) {
            if (fse == null) {
                return name.endsWith(".java");
            } else {
                return (!fse.scanClasses && name.endsWith(".java")) || (fse.scanClasses && name.endsWith(".class"));
            }
        } else {
            // Any other entry passes if it is a directory accepted by FileType.This.acceptDir, or
            // a name FileType.This.accept takes.
            return (f.isDirectory() && FileType.This.acceptDir(dir, name)) || FileType.This.accept(dir, name);
        }
    }
}
