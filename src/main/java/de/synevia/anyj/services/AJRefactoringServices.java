/*
 * Registers the editor's refactoring, code-generation and search commands with the registry in
 * EditApp.ServReg, each as an anonymous JEBasicService created inside RegisterServices. Every
 * service pairs canProcess, which tests the type and state of the current selection (a String,
 * IndexEntry, TextDocument, EditPanel or File), with doProcess, which casts the selection on the
 * assumption that canProcess accepted it and then opens a find panel or refactoring dialog, or
 * edits the document. Many services take the word under the caret of the current edit frame as
 * their initial search text, and several search the source path computed by AJCompileAndBuild. The
 * single local variable ser is reused for every service, so each one is added to the registry
 * before ser is reassigned.
 */
package de.synevia.anyj.services;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.EditPanel;
import Jxe.TextDocument;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJExtractMethod;
import de.synevia.anyj.AJFindInFiles;
import de.synevia.anyj.AJFindPanel;
import de.synevia.anyj.AJFindUsage;
import de.synevia.anyj.AJGenAccessors;
import de.synevia.anyj.AJIntroduceGetAccessor;
import de.synevia.anyj.AJIntroduceLocal;
import de.synevia.anyj.AJRenameClass;
import de.synevia.anyj.AJRenamePackage;
import de.synevia.anyj.AJSemanticFind;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.parsing.ImportGuesser;

import editapp.EditApp;
import editapp.FieldDescription;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import synevia.tools.Platforms;

/**
 * Holds no state; its only member is the static registration method below.
 */
public class AJRefactoringServices {
    /**
     * Builds and adds the services in a fixed order; the Introduce Get-Method service is added
     * only when Platforms.IsBeta() is true at the moment of this call.
     */
    public static void RegisterServices() {
        JEBasicService ser;
        ser = new JEBasicService("Refactor", "Rename Class", 1) {
            public boolean canProcess(Object selection, Object selector) {
                // Accepts a class name given as text, provided the source index knows it as a
                // class, or an index entry that itself is a class or interface.
                return (selection instanceof String &&
                        SourceBase.This().isClass((String)selection))
                        || (selection instanceof IndexEntry && ((IndexEntry)selection).isClassOrInterface());
            }
            public void doProcess(Object selection, Object selector) {
                AJRenameClass ajfu = new AJRenameClass();
                // An IndexEntry selection is handed to the refactoring as the class to rename and
                // then replaced by its name, so the String cast in the openNewFindPanel call below
                // also holds for this case; without the reassignment that cast would throw
                // ClassCastException.
                if (selection instanceof IndexEntry) {
                    ajfu.setClazzIE((IndexEntry)selection);
                    selection = ((IndexEntry)selection).fieldName();
                }
                EditApp.App.openNewFindPanel(ajfu,
                        new File(AJCompileAndBuild.This.getSourcePathAndCompute()),
                        (String)selection,
                        "Rename Class '"+selection+"'");
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Generate", "Generate Accessors", 40) {
            public boolean canProcess(Object selection, Object selector) {
                // Any exception while reading the document's file, such as a document without a
                // file, makes the service unavailable instead of propagating.
                try {
                    return (selection instanceof TextDocument &&
                            ((TextDocument)selection).getFile().getName().endsWith(".java"));
                    } catch (Exception ex) {return false;}
            }
            public void doProcess(Object selection, Object selector) {
                TextDocument doc = (TextDocument)selection;
                // The class is looked up by the file's name without extension plus its full path,
                // e.g. ".../Foo.java" is looked up as "Foo".
                String clz = VFile.NameWithoutExtension(doc.getFile().getAbsolutePath());
                IndexEntry sel = SourceBase.This().getPossibleClassDefFor(clz,doc.getFile().getAbsolutePath());
                // A null result means the source index has no matching class definition, so the
                // user is told to update it rather than opening the accessor generator with
                // nothing.
                if (sel==null) {
                    Confirm.ModalMsg("Unknown class:"+clz,"Ensure the SourceIndex is up to date");
                }else AJGenAccessors.Open(sel,doc);
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Refactor", "Rename Member", 1) {
            public boolean canProcess(Object selection, Object selector) {
                return ServiceUtilities.IsMethodOrFieldSelected(selection);
            }
            public void doProcess(Object selection, Object selector) {
                // Opens the find-usage panel for the selected method or field over the whole
                // source path, with "Rename" as its mode label.
                final AJFindUsage fu = AJFindUsage.OpenFromSelection(selection,
                        new File(AJCompileAndBuild.This.getSourcePathAndCompute()),
                        "Rename");
                // The panel setup and the processing step are queued as a long-running job instead
                // of running inside doProcess; within the job the options are expanded, the
                // declaration check is set, the options are hidden again and only then processing
                // starts, in that order.
                JWidgetsUtil.AddLongRunningJob(new Runnable() {
                    public void run() {
                        fu.expandBtn_actionPerformed(null);
                        fu.getDeclCheck().setSelected(true);
                        fu.setOptionsVisible(false);
                        fu.actionProcess(null,null);
                    }
                });
            }
        };
        EditApp.ServReg.addService(ser);

        // Registered only on beta platforms; on other platforms this menu entry does not exist at
        // all.
        if (Platforms.IsBeta()) {
            ser = new JEBasicService("Refactor", "Introduce Get-Method", 1) {
                public boolean canProcess(Object selection, Object selector) {
                    // Only an identifier that is an instance variable qualifies.
                    return ServiceUtilities.IsInstanceVarIdentifier(selection);
                }
                public void doProcess(Object selection, Object selector) {
                    final AJFindUsage fu = AJFindUsage.OpenFromSelection(selection,
                            new File(AJCompileAndBuild.This.getSourcePathAndCompute()),
                            "Introduce Accessors", AJIntroduceGetAccessor.class, true);
                    JWidgetsUtil.AddLongRunningJob(new Runnable() {
                        public void run() {
                            // The replacement is the search text with its first character
                            // upper-cased, prefixed by "get" and followed by "()", e.g. "count"
                            // becomes "getCount()".
                            String toSearch = fu.getSearchText();
                            // An empty search text would make charAt(0) throw, so the job does
                            // nothing in that case.
                            if (toSearch.length()>0) {
                                fu.setReplaceText("get"+Character.toUpperCase(toSearch.charAt(0))+toSearch.substring(1)+"()");
                                // Unlike Rename Member, the declaration check is cleared here
                                // before processing.
                                fu.getDeclCheck().setSelected(false);
                                fu.setOptionsVisible(false);
                                fu.actionProcess(null,null);
                            }
                        }
                    });
                }
            };
            EditApp.ServReg.addService(ser);
        }
        ser = new JEBasicService("Refactor", "ExtractMethod", 1) {
            public boolean canProcess(Object selection, Object selector) {
                // Needs a selected text range in a writable document, since the extraction
                // rewrites that range.
                return (selection instanceof TextDocument) && ((TextDocument)selection).hasSelection() && !((TextDocument)selection).isReadOnly();
            }
            public void doProcess(Object selection, Object selector) {
                AJExtractMethod.DoExtractMethod((TextDocument)selection);
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Refactor", "Introduce Local Var", 1) {
            public boolean canProcess(Object selection, Object selector) {
                // Same precondition as Extract Method: a selection in a document that is not
                // read-only.
                return (selection instanceof TextDocument) && ((TextDocument)selection).hasSelection() && !((TextDocument)selection).isReadOnly();
            }
            public void doProcess(Object selection, Object selector) {
                AJIntroduceLocal.DoIntroduceLocal((TextDocument)selection);
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Refactor", "Rename Package", 1) {
            public boolean canProcess(Object selection, Object selector) {
                return (selection instanceof java.io.File);
            }
            public void doProcess(Object selection, Object selector) {
                File f = (File)selection;
                // A directory yields its package via AJCompileAndBuild.findPackage, while a single
                // file has its package scanned from its source text; either result is opened in
                // the package-rename dialog.
                if (f.isDirectory()) {
                    String pack = AJCompileAndBuild.findPackage((File)selection);
                    AJRenamePackage.Open(pack);
                } else AJRenamePackage.Open(DocumentStream.ScanPackage((File)selection));
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Refactor", "Move Class", 1) {
            public boolean canProcess(Object selection, Object selector) {
                return false;
            }
            public void doProcess(Object selection, Object selector) {
            }
        };
        EditApp.ServReg.addService(ser);

        ser = new JEBasicService("Find", "Find Local in File", 60) {
            public boolean canProcess(Object selection, Object selector) {
                return selection instanceof EditPanel;
            }
            public void doProcess(Object selection, Object selector) {
                // Looks up the edit frame hosting the selected panel and starts a find limited to
                // that frame.
                EditFrame f = EditFrame.Host().findEditFrame((EditPanel)selection);
                f.localFind(null,null);
            }
        };
        EditApp.ServReg.addService(ser);
        // find service
        ser = new JEBasicService("Find", "Find in File", 50) {
            public boolean canProcess(Object selection, Object selector) {
                // The && binds tighter than ||, so any TextDocument qualifies, while a File
                // qualifies only when it is not a directory.
                return selection instanceof TextDocument || selection instanceof File && !((File)selection).isDirectory();
            }
            public void doProcess(Object selection, Object selector) {
                // A file picked in a list has no caret, so the search starts with an empty text.
                if (selection instanceof File) { // a file chosen in a list
                    EditApp.App.openNewFindPanel((File)selection,"");
                    return;
                }
                TextDocument sel = (TextDocument)selection;
                String text = sel.currentWordAsString();
                // With no word under the caret the panel opens with an empty search text instead
                // of null.
                if (text==null) text="";
                EditApp.App.openNewFindPanel(sel.getFile(),text);
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Find", "Find in Directory", 50) {
            public boolean canProcess(Object selection, Object selector) {
                // Only a File selection is accepted here.
                return selection instanceof java.io.File;
            }
            public void doProcess(Object selection, Object selector) {
                File f = null;
                if (selection instanceof IndexEntry) {
                    f = new File(((IndexEntry)selection).getFileString());
                } else f = (File)selection;
                // For a plain file the search covers its enclosing directory, e.g.
                // ".../pkg/A.java" searches ".../pkg".
                if (!f.isDirectory()) f = new File(VFile.ExtractDir(f.getAbsolutePath()));
                String text="";
                if (EditFrame.Host().getCurrentEditFrame()!=null) {
                    text = EditFrame.Host().getCurrentEditFrame().getDocument().currentWordAsString();
                }
                if (text==null) text="";
                EditApp.App.openNewFindPanel(f,text);
            }
        };
        EditApp.ServReg.addService(ser);
        // find service
        ser = new JEBasicService("Find", "Find in Subclasses", 49) {
            public boolean canProcess(Object selection, Object selector) {
                // Accepts an index entry for a class or interface, or a file whose name ends in
                // ".java".
                return (selection instanceof IndexEntry && ((IndexEntry)selection).isClassOrInterface()) ||
                       (selection instanceof File && ((File)selection).getName().endsWith(".java"));
            }
            public void doProcess(Object selection, Object selector) {
                IndexEntry ie=null;
                if (selection instanceof File) {
                    String tmp = ((File)selection).getAbsolutePath();
                    // A .java file is mapped to its class by file name without extension; an
                    // unknown class stops the service with a message instead of searching.
                    ie = SourceBase.This().getPossibleClassDefFor(
                                    VFile.NameWithoutExtension(tmp), tmp);
                    if (ie == null) {
                        Confirm.ModalMsg("Unknown class:"+
                                VFile.NameWithoutExtension(tmp),"Verify SourceIndex+Workspace settings");
                        return;
                    }
                } else ie=(IndexEntry)selection;
                String text="";
                if (EditFrame.Host().getCurrentEditFrame()!=null) {
                    text = EditFrame.Host().getCurrentEditFrame().getDocument().currentWordAsString();
                }
                // The list starts with the chosen type itself; the loop below reads back every
                // entry the list holds after addSubTypes, so the type's own file is always
                // included.
                ArrayList li = new ArrayList(20);
                li.add(ie);
                SourceBase.This().addSubTypes(li);
                String path="";
                // Collecting the file names in a set lists a file that holds several of these
                // types only once; the set also means the order of files in the path is not fixed.
                HashSet files = new HashSet();
                for (int i=0;i<li.size();i++) files.add(((IndexEntry)li.get(i)).getFileString());
                // Joins the files with the platform path separator, leaving a trailing separator,
                // e.g. A.java and B.java give "A.java:B.java:" on Unix; the whole list is passed
                // as one File for the find panel to search.
                for (Iterator it=files.iterator();it.hasNext();) path+=it.next().toString()+File.pathSeparator;
                EditApp.App.openNewFindPanel(new File(path),text);
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Find", "Find in SourcePath", 50) {
            public boolean canProcess(Object selection, Object selector) {
                // Always available, since it does not depend on the selection.
                return true;
            }
            public void doProcess(Object selection, Object selector) {
                String text="";
                if (EditFrame.Host().getCurrentEditFrame()!=null) {
                    text = EditFrame.Host().getCurrentEditFrame().getDocument().currentWordAsString();
                }
                if (text==null) text="";
                EditApp.App.openNewFindPanel(new File(AJCompileAndBuild.This.getSourcePathAndCompute()),text);
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("FindSyntax", "Find Syntax Pattern in SourcePath", 49) {
            public boolean canProcess(Object selection, Object selector) {
                return true;
            }
            public void doProcess(Object selection, Object selector) {
                String text="";
                if (EditFrame.Host().getCurrentEditFrame()!=null) {
                    // The current word is used as the initial syntax pattern; unlike the plain
                    // text searches it is not replaced by an empty string when null.
                    text = EditFrame.Host().getCurrentEditFrame().getDocument().currentWordAsString();
                }
                EditApp.App.openNewFindPanel(
                        new AJSemanticFind(),
                        new File(AJCompileAndBuild.This.getSourcePathAndCompute()),text,
                        "Syntax Search '"+text+"'"
                        );
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("FindSyntax", "Find Syntax Pattern in Subclasses", 49) {
            public boolean canProcess(Object selection, Object selector) {
                return (selection instanceof IndexEntry && ((IndexEntry)selection).isClassOrInterface()) ||
                       (selection instanceof File && ((File)selection).getName().endsWith(".java"));
            }
            // Builds the same de-duplicated file list of a type and its subtypes as Find in
            // Subclasses, but searches it with the syntax matcher.
            public void doProcess(Object selection, Object selector) {
                IndexEntry ie=null;
                if (selection instanceof File) {
                    String tmp = ((File)selection).getAbsolutePath();
                    ie = SourceBase.This().getPossibleClassDefFor(
                                    VFile.NameWithoutExtension(tmp), tmp);
                    if (ie==null) {
                        Confirm.ModalMsg("Unknown class:"+VFile.NameWithoutExtension(tmp),"Verify SourceIndex+Workspace settings");
                        return;
                    }
                } else ie=(IndexEntry)selection;
                String text="";
                if (EditFrame.Host().getCurrentEditFrame()!=null) {
                    text = EditFrame.Host().getCurrentEditFrame().getDocument().currentWordAsString();
                }
                ArrayList li = new ArrayList(20);
                li.add(ie);
                SourceBase.This().addSubTypes(li);
                String path="";
                HashSet files = new HashSet();
                for (int i=0;i<li.size();i++) files.add(((IndexEntry)li.get(i)).getFileString());
                for (Iterator it=files.iterator();it.hasNext();) path+=it.next().toString()+File.pathSeparator;
                EditApp.App.openNewFindPanel(new AJSemanticFind(),new File(path),text,"Syntax Search '"+text+"'");
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("FindSyntax", "Find Syntax Pattern in Dir", 49) {
            public boolean canProcess(Object selection, Object selector) {
                // A String selection only counts while an edit frame is open, because doProcess
                // reads that frame's file and word; an index entry must be a method.
                return selection instanceof java.io.File ||
                       (selection instanceof String && EditFrame.Host().getCurrentEditFrame()!=null) ||
                       (selection instanceof IndexEntry && ((IndexEntry) selection).isMethod());
            }
            public void doProcess(Object selection, Object selector) {
                File f=null;
                String text="";
                // A method entry gives its declaring file and the method's name as text; a String
                // selection gives the current file's parent directory and the word under the
                // caret.
                if (selection instanceof IndexEntry) {
                    f = new File(((IndexEntry)selection).getFileString());
                    text = ((FieldDescription)((IndexEntry)selection).decl()).getName();
                } else if (selection instanceof File) {
                    f=(File)selection;
                } else if (selection instanceof String) {
                    f = EditFrame.Host().getCurrentEditFrame().getCurrentFile().getParentFile();
                    text = EditFrame.Host().getCurrentEditFrame().getDocument().currentWordAsString();
                }
                // Once f is set, the text chosen above is replaced by the current word of the
                // active edit frame, or by an empty string when no frame is open; only when f
                // stays null does the search fall back to VFile("#actproject") with an empty text.
                if (f!=null) {
                    // A file result is widened to its directory, so a method entry searches the
                    // whole directory of its declaring file.
                    if (!f.isDirectory()) f = new File(VFile.ExtractDir(f.getAbsolutePath()));
                    if (EditFrame.Host().getCurrentEditFrame()!=null) {
                        text = EditFrame.Host().getCurrentEditFrame().getDocument().currentWordAsString();
                    } else text=null;
                    if (text==null) text="";
                } else f=new VFile("#actproject");
                EditApp.App.openNewFindPanel(new AJSemanticFind(),f,text, "Syntax Search '"+text+"'");
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("FindSyntax", "Find Syntax Pattern in File", 49) {
            public boolean canProcess(Object selection, Object selector) {
                // Same acceptance rules as the directory variant, but the search is limited to one
                // file.
                return selection instanceof File || 
                       (selection instanceof String && EditFrame.Host().getCurrentEditFrame()!=null)
                       || (selection instanceof IndexEntry && ((IndexEntry)selection).isMethod());
            }
            public void doProcess(Object selection, Object selector) {
                File f=null;
                String text = "";
                if(selection instanceof IndexEntry) {
                    f = new File(((IndexEntry)selection).getFileString());
                    text = ((FieldDescription)((IndexEntry)selection).decl()).getName();
                }else if(selection instanceof File)
                    f=(File)selection;
                else if(selection instanceof String){
                    // Unlike the directory variant, the current file itself is kept as the search
                    // target rather than its parent directory.
                    f = EditFrame.Host().getCurrentEditFrame().getCurrentFile();
                    text = EditFrame.Host().getCurrentEditFrame().getDocument().currentWordAsString();
                }
                // As in the directory variant, a non-null f makes the current word of the active
                // frame, or an empty string, the search text; a null f searches
                // VFile("#actproject").
                if(f!=null){
                    if(EditFrame.Host().getCurrentEditFrame()!=null) {
                        text = EditFrame.Host()
                            .getCurrentEditFrame()
                            .getDocument()
                            .currentWordAsString();
                    } else text=null;
                    if(text==null)
                        text="";
                }else 
                    f=new VFile("#actproject");
                EditApp.App.openNewFindPanel(new AJSemanticFind(),f,text, "Syntax Search '"+text+"'");
            }
        };
        EditApp.ServReg.addService(ser);

        ser = new JEBasicService("TypedSearch", "Find Member References in SourcePath", 49) {
            public boolean canProcess(Object selection, Object selector) {
                return ServiceUtilities.IsMethodOrFieldSelected(selection);
            }
            public void doProcess(Object selection, Object selector) {
                // Searches references of the selected method or field across the whole computed
                // source path.
                AJFindUsage.OpenFromSelection(selection,new File(AJCompileAndBuild.This.getSourcePathAndCompute()));
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("TypedSearch", "Find Member References in Dir", 49) {
            public boolean canProcess(Object selection, Object selector) {
                // The open edit frame is required because doProcess takes the directory of that
                // frame's document.
                if (EditFrame.Host().getCurrentEditFrame()==null) return false;
                return ServiceUtilities.IsMethodOrFieldSelected(selection);
            }
            public void doProcess(Object selection, Object selector) {
                // The search scope is the parent directory of the file shown in the current edit
                // frame.
                AJFindUsage.OpenFromSelection(selection,EditFrame.Host().getCurrentEditFrame().getDocument().getFile().getParentFile());
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("TypedSearch", "Find Member References in File", 49) {
            public boolean canProcess(Object selection, Object selector) {
                // The open edit frame is required because doProcess searches that frame's own
                // file.
                if (EditFrame.Host().getCurrentEditFrame()==null) return false;
                return ServiceUtilities.IsMethodOrFieldSelected(selection);
            }
            public void doProcess(Object selection, Object selector) {
                AJFindUsage.OpenFromSelection(selection,EditFrame.Host().getCurrentEditFrame().getDocument().getFile());
            }
        };
        EditApp.ServReg.addService(ser);

        // find files service
        ser = new JEBasicService("Find Files", "Find Files in Directory", 50) {
            public boolean canProcess(Object selection, Object selector) {
                // Only an existing directory qualifies, since it becomes the root of the file-name
                // search.
                return (selection instanceof java.io.File) && ((File)selection).isDirectory();
            }
            public void doProcess(Object selection, Object selector) {
                EditApp.App.openNewFindPanel(new AJFindInFiles(),(File)selection,"","Find Files in:"+((File)selection).getName());
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Find Files", "Find Files in SourcePath", 50) {
            public boolean canProcess(Object selection, Object selector) {
                return true;
            }
            public void doProcess(Object selection, Object selector) {
                EditApp.App.openNewFindPanel(new AJFindInFiles(),new File(AJCompileAndBuild.This.getSourcePathAndCompute()),"","Find Files");
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("FindNav", "Show Next Error or Result", 1) {
            public boolean canProcess(Object selection, Object selector) {
                return true;
            }
            public void doProcess(Object selection, Object selector) {
                // Steps the batch host to its next error or search result, whatever the selection.
                JEBatchHostFrame.This().nextError();
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("FindNav", "Replace Selection", 1) {
            public boolean canProcess(Object selection, Object selector) {
                // Requires an open edit frame with a selection while the active tab of the batch
                // host is a find panel; the cast in doProcess relies on this last check.
                return EditFrame.Host().getCurrentEditFrame()!=null && EditFrame.Host().getCurrentEditFrame().getDocument().hasSelection() &&
                       JEBatchHostFrame.This().getActTabComponent()instanceof AJFindPanel;
            }
            public void doProcess(Object selection, Object selector) {
                ((AJFindPanel)JEBatchHostFrame.This().getActTabComponent()).actionReplace(null,null);
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("FindNav", "Show Previous Error or Result", 1) {
            public boolean canProcess(Object selection, Object selector) {
                return true;
            }
            public void doProcess(Object selection, Object selector) {
                // Steps the batch host back to its previous error or search result.
                JEBatchHostFrame.This().prevError();
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Generate", "Generate Imports (.*)", 1) {
            public boolean canProcess(Object selection, Object selector) {
                return selection instanceof EditPanel;
            }
            public void doProcess(Object selection, Object selector) {
                String file = ((EditPanel)selection).getDocument().getFile().getAbsolutePath();
                // A null guesser or a null import array is treated as a parse failure, reported to
                // the user, and the document stays unchanged.
                ImportGuesser ig = ImportGuesser.GetFullQualifiedImportList(file);
                String[] s = ig == null ? null : ig.getNewImportsAsArray();
                if (s==null) {
                    Confirm.ModalMsg(EditApp.App.getMainWindow(),"Parse Error",new String[]{"This feature works only, if the","file contains no syntax errors."});
                    return;
                }
                // Collects the import lines to write, keeping the order in which they are first
                // met and skipping wildcard duplicates.
                Vector starimports = new Vector();

                String starPack;
                String clzName;
                int idx;
                for (int n=0;n<s.length;n++) {
                    starPack = s[n];
                    clzName = s[n];
                    // Reduces the entry to its simple class name, e.g. "java.util.Vector;FQ" gives
                    // "Vector;FQ", then "Vector;" after dropping FQ, then "Vector" after dropping
                    // the trailing semicolon; "java.util.Vector;" gives "Vector" as well.
                    idx = clzName.lastIndexOf(".");
                    if (idx>=0) {
                        clzName = clzName.substring(idx+1);
                        if (clzName.endsWith("FQ")) {
                            clzName = clzName.substring(0,clzName.length()-2);
                        }
                    }
                    clzName = clzName.substring(0,clzName.length()-1);

                    // ambiguous class names keep their full qualified import
                    if ((starPack.endsWith(";FQ") && SourceBase.This().findPossiblePackages(clzName).size()>1)) {
                        starPack = starPack.substring(0,starPack.length()-2);
                        starimports.addElement(starPack);
                        continue;
                    }
                    // Every other entry is widened to a wildcard on its package, e.g.
                    // "java.util.Vector;FQ" and "java.util.Vector;" both become "java.util.*;", so
                    // several classes of one package share a single import.
                    if (s[n].indexOf('.')>=0) {
                        starPack = s[n].substring(0,s[n].lastIndexOf('.'))+".*;";
                    }
                    if (!starimports.contains(starPack)) starimports.addElement(starPack);
                }
                if (starimports.size()>0) {
                    TextDocument doc = ((EditPanel)selection).getDocument();
                    // The selection spans the full lines from the first through the last existing
                    // import line, so the new import lines are inserted at the place of the
                    // current import block.
                    doc.setSelection(0,ig.getFirstImportLine(),0,ig.getLastImportLine()+1);
                    for (int n=0;n<starimports.size();n++) {
                        doc.insertAndMove("import "+starimports.elementAt(n));
                        doc.lineBreak();
                    }
                    // Nothing is inserted when no import remains, and the existing import lines
                    // are then left as they are.
                    doc.unsetSelection();
                }
            }
        };
        EditApp.ServReg.addService(ser);
        ser = new JEBasicService("Generate", "Generate Imports (Full Qualified)", 1) {
            public boolean canProcess(Object selection, Object selector) {
                return selection instanceof EditPanel;
            }
            public void doProcess(Object selection, Object selector) {
                String file = ((EditPanel)selection).getDocument().getFile().getAbsolutePath();
                // Uses the same guesser and the same parse-error handling as the wildcard variant,
                // but writes each class import individually.
                ImportGuesser ig = ImportGuesser.GetFullQualifiedImportList(file);
                String[] s = ig == null ? null : ig.getNewImportsAsArray();
                if (s==null) {
                    Confirm.ModalMsg(EditApp.App.getMainWindow(),"Parse Error",new String[]{"This feature works only, if the","file contains no syntax errors."});
                    return;
                }
                if (s.length>0) {
                    TextDocument doc = ((EditPanel)selection).getDocument();
                    doc.setSelection(0,ig.getFirstImportLine(),0,ig.getLastImportLine()+1);
                    for (int n=0;n<s.length;n++) {
                        // Only the "FQ" marker is cut, keeping the semicolon, e.g.
                        // "java.util.Vector;FQ" becomes "java.util.Vector;"; the array entry
                        // itself is overwritten.
                        if (s[n].endsWith(";FQ")) s[n] = s[n].substring(0,s[n].length()-2);
                        doc.insertAndMove("import "+s[n]);
                        doc.lineBreak();
                    }
                    doc.unsetSelection();
                }
            }
        };
        EditApp.ServReg.addService(ser);

    }
}
