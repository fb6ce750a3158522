/*
 * Reads compiled class files and registers their declarations with the shared SourceBase. scanFile
 * parses the bytes into a ClassFile, builds a ClassDescription, records its package in
 * FileRegistry, and then adds the public or protected field and method descriptions. Qualified
 * names are split into class and package with SourceBase.splitClass, and class-file access flags
 * become Declaration modifier bits through translateModifier. The last parsed ClassFile stays in
 * clF, which fieldNames reads, so fieldNames needs an earlier scan. Any exception is printed and
 * ends that file's scan.
 */
package editapp;

import de.synevia.util.Tracer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import util.ClassFile;
import util.FieldInfo;
import util.MethodInfo;

/*
 * This class reads and scans a class.
 */
public class ClassFileReader {

  /**
   * Null until the first scan; fieldNames dereferences it, so calling fieldNames first throws
   * NullPointerException.
   */
  ClassFile clF = null;

  public ClassFileReader(){
  }

  public void scanFile(File f){
    ByteArrayInputStream bin = null; SourceBase.This();
    try{
      // The whole file is read into memory, and its absolute path becomes the filename key used
      // for FileRegistry and every declaration.
      byte[] b = de.synevia.util.NCFileUtilities.GetFileBytes(f);
      bin = new ByteArrayInputStream(b);
      scanFile(bin, f.getAbsolutePath());

    }catch(Exception e){
      e.printStackTrace();
    }
  }

  public void scanFile(InputStream fin, String filename){
    try{

      SourceBase sb = SourceBase.This();
			clF = new ClassFile();
			clF.read(fin);
			ClassDescription cd = createClassDecl(clF, filename);
			// The package is recorded before the inner-class check, so skipped inner classes still
			// register it.
			FileRegistry.This.get(filename).setPackage(cd.packageName());
      // some inner class files contain a literal $ !!
      if (cd.className.indexOf('$') > 0) return;
			// Only public or protected declarations are added. Members are
			// considered only when the class itself passes this test.
			if (cd.hasAnyModifiers(Declaration.PUBLIC | Declaration.PROTECTED)){
				sb.add(cd);
				if (clF.fields != null)
          for (int n = 0; n < clF.fields.length; n++) if (clF.fields[n] != null){
            Declaration decl = createFieldDecl(clF.fields[n], cd.className, cd.pack, filename);
            if (decl.hasAnyModifiers(Declaration.PUBLIC | Declaration.PROTECTED))
              sb.add(decl);
          }
				if (clF.methods != null)
          for (int n = 0; n < clF.methods.length; n++) if (clF.methods[n] != null){
            Declaration decl = createMethodDecl(clF.methods[n], cd.className, cd.pack, filename);
            if (decl.hasAnyModifiers(Declaration.PUBLIC | Declaration.PROTECTED))
              sb.add(decl);
          }
			}
		}catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * A null link in the class reference is only logged; the dereference below then throws, and
   * scanFile's catch prints it and skips the file.
   */
  ClassDescription createClassDecl(ClassFile clF, String filename){
		if (clF == null){
			Tracer.This.println(" == null ");
		}else if (clF.thisClass == null){
			Tracer.This.println("thisClass == null ");
		}else if (clF.thisClass.arg1 == null){
			Tracer.This.println("thisClass.arg1 == null ");
		}else if (clF.thisClass.arg1.strValue == null){
			Tracer.This.println("thisClass.arg1.strValue == null ");
		}else{
			Tracer.This.println(clF.thisClass.arg1.strValue);
		}
    ClassDescription decl = new ClassDescription();
    String[] claPack = new String[]{null,null};
    // Internal names use '/', so "java/util/Vector" becomes "java.util.Vector", split into
    // claPack[0] "Vector" and claPack[1] "java.util".
    SourceBase.splitClass(clF.thisClass.arg1.strValue.replace('/', '.'), claPack);
    decl.pack = claPack[1];
    decl.className = claPack[0];
    decl.modifier = translateModifier(clF.accessFlags);
    decl.setDP(filename,0,0,0,0);
		if (clF.superClass != null && clF.superClass.arg1 != null){
			decl.superClass = clF.printClassName(clF.superClass.arg1.strValue);
		}else{
			// When the superclass entry is absent, the description falls back to
			// "java.lang.Object".
			decl.superClass = "java.lang.Object";
			Tracer.This.println("superClass == null ");
		}
    // 0x200 is the class-file interface flag.
    decl.isInterface = (clF.accessFlags & 0x200) != 0;
    if (clF.interfaces != null){
			Tracer.This.println("interfaces");
      for (int n = 0; n < clF.interfaces.length; n++){
        String interf = clF.printClassName(clF.interfaces[n].arg1.strValue);
				Tracer.This.println("   "+interf);
        // Interface names are stored without their package.
        interf = SourceBase.RemovePack(interf);
        decl.interf.add(interf);
      }
    }
    // derives a default package from the directory; the result is not used yet
    if (decl.pack == null || decl.pack.length() == 0){
      int sep = filename.lastIndexOf(File.separator);
      String defPack = sep >= 0 ? filename.substring(0,sep) : "";
      // For a file path "/src/p/Foo.class", defPack goes from "/src/p" to "/p", keeping the
      // separator.
      defPack = defPack.substring(Math.max(0, defPack.lastIndexOf(File.separator)), defPack.length());

    }
    return decl;
  }

  FieldDescription createFieldDecl(FieldInfo f, String definingClazz, String definingPack, String filename){
    FieldDescription decl = new FieldDescription();
    String[] clpack = new String[]{null,null};
    // Only the field's type is split into typeClass and typePack; pack and className are those of
    // the defining class.
    SourceBase.splitClass(ClassFile.typeString(f.signature.toString(),""), clpack);
    decl.pack = definingPack;
    decl.className = definingClazz;
    decl.modifier = translateModifier(f.accessFlags);
    decl.setDP(filename,0,0,0,0);
    decl.name = f.name.toString();
    decl.typeClass = clpack[0];
    decl.typePack = clpack[1];
    return decl;
  }

  MethodDescription createMethodDecl(MethodInfo f, String definingClazz, String definingPack, String filename){
    MethodDescription decl = new MethodDescription();
    boolean isArray = false;
    int ndx = 0;
    StringBuffer parameterList = new StringBuffer();
    char initialParameter = 'a';
    StringBuffer varName = new StringBuffer();

		// These checks only log; f.signature is still dereferenced below, so a null there throws
		// and scanFile prints it.
		if (f == null) Tracer.This.println("f == null ");
		if (f.signature == null) Tracer.This.println("f.signature == null ");
    f.name.toString();
    String s = f.signature.strValue;
    // A descriptor such as "(ILjava/lang/String;)V" yields paramSig "ILjava/lang/String;" and
    // returnSig "V".
    String paramSig = s.substring(s.indexOf('(') + 1, s.indexOf(')'));
    String returnSig = s.substring(s.indexOf(')') + 1);
    String[] clpack = new String[]{null,null};
    SourceBase.splitClass(ClassFile.typeString(returnSig, ""), clpack);
    decl.pack = definingPack;
    decl.className = definingClazz;
    decl.name = f.name.toString();
    decl.typeClass = clpack[0];
    decl.typePack = clpack[1];
    decl.modifier = translateModifier(f.accessFlags);
    decl.setDP(filename,0,0,0,0);
    // Constructors named "<init>" take the class name; "<clinit>" does not match and keeps its
    // name.
    if (decl.name.startsWith("<init>")) decl.name = definingClazz;
    // A parameter list starting with 'V' is treated as empty.
    if (paramSig.length() > 0 && paramSig.charAt(0) != 'V')
        while (paramSig.length() > 0){
          varName.setLength(0);
          // Parameters are named a, b, c and so on, one letter per parameter.
          varName.append(initialParameter); initialParameter++;
          String cl = ClassFile.typeString(paramSig, " "+varName.toString());
          // A type text containing a dot keeps only what follows the last dot; otherwise the whole
          // text is kept with a trailing space.
          int tmp = cl.lastIndexOf('.');
          if (tmp >= 0) parameterList.append(cl.substring(tmp + 1));
          else{
            parameterList.append(cl);
            parameterList.append(' ');
          }
          paramSig = ClassFile.nextSig(paramSig);
          // ", " goes only between parameters, never after the last.
          if (paramSig.length() > 0) parameterList.append(", ");
        }
    decl.argString = parameterList.toString();
    return decl;
  }

  /**
   * Names come from the last scanned class; a null fields array gives an empty array.
   */
  String[] fieldNames(){
    if (clF.fields != null){
      String[] res = new String[clF.fields.length];
      for (int n = 0; n < clF.fields.length; n++) res[n] = clF.fields[n].name.toString();
      return res;
    }else return new String[0];
  }

  /** Maps class-file access flags to declaration modifier bits. */
  int translateModifier(int i){
    // Bits follow the class-file format: 1 public, 2 private, 4 protected, 8 static, 0x10 final,
    // 0x20 synchronized, 0x80 transient, 0x100 native, 0x400 abstract. A public static final field
    // (0x19) gives PUBLIC, STATIC and FINAL. Each bit maps the same way for classes, fields and
    // methods.
    int result = 0;
    if ( (i & 1) != 0) result |= Declaration.PUBLIC;
    if ( (i & 2) != 0) result |= Declaration.PRIVATE;
    if ( (i & 8) != 0){
      result |= Declaration.STATIC;
    }
    if ( (i & 0x10) != 0) result |= Declaration.FINAL;
    if ( (i & 0x100) != 0) result |= Declaration.NATIVE;
    if ( (i & 0x400) != 0) result |= Declaration.ABSTRACT;
    if ( (i & 0x20) != 0) result |= Declaration.SYNCHRONIZED;
    if ( (i & 0x80) != 0) result |= Declaration.TRANSIENT;
    // Class-file protected (4) maps to PROTECTED, one of the bits tested in scanFile.
    if ( (i & 4) != 0) result |= Declaration.PROTECTED;
    return result;
  }

  /** The main method shows that this class works. */
  public static void main(String[] arg){
    // Scans one fixed class-file path; failures are only printed.
    ClassFileReader clf = new ClassFileReader();
    clf.scanFile(new File("D:\\work\\anyj\\debugapi\\com\\sun\\jdi\\InterfaceType.class"));
    Tracer.This.println("");
  }

}
