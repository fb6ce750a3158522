/*
 * Describes one declaration in source code: where it sits, its package, its class name and a bit
 * mask of its modifiers. Parser modifier tokens are turned into that mask, which modifierFor can
 * render back as text. storeProperty writes a compact binary record and loadProperty reads it back
 * in the same field order, with the class and package names kept as indexes into a shared string
 * store.
 */
package editapp;

import Jack.InputObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;

import alvatix.DocumentPosition;

/**
 * This here is the mother class of the class, method and field descriptions.
 * It implements serializable, so its instances can be kept in a type store.
 */
public class Declaration implements Serializable {
    /**
     * Type tags written as the first byte of each stored record, so a reader can tell the record's
     * kind.
     */
    public static final int CLSID_CLASS_DESSCRIPTION = 1;
    public static final int CLSID_METHOD_DESSCRIPTION = 2;
    public static final int CLSID_FIELD_DESSCRIPTION = 3;

    /**
     * Single-bit flags that are ORed together in modifier and tested with hasAllModifiers or
     * hasAnyModifiers.
     */
    public static final int PUBLIC = 1;
    public static final int PRIVATE = 2;
    public static final int FINAL = 4;
    public static final int NATIVE = 8;
    public static final int TRANSIENT = 16;
    public static final int SYNCHRONIZED = 32;
    public static final int ABSTRACT = 64;
    public static final int STATIC = 128;
    public static final int PROTECTED = 256;
    public static final int INSTANCE = 512;
    public static final int METHOD = 1024;
    public static final int FIELD = 2048;


    /**
     * Marked transient, so Java serialization skips it and it is null after deserializing.
     */
    transient String displayString;

    String path;
    String pack; // package
    String className;
    int line, col;
    int lineEnd, colEnd;
    /**
     * Bit mask of the modifier constants above.
     */ 
    int modifier;
    /**
     * A fixed serialVersionUID keeps streams written earlier readable after recompiling, as long
     * as the fields stay compatible.
     */
    static final long serialVersionUID=7162625831330845048l;
    /**
     * Emits keywords in a fixed order, each followed by a space; INSTANCE, METHOD and FIELD are
     * never printed. For example, 129 (PUBLIC|STATIC) gives "public static ".
     */
    public static String modifierFor(int i){
        StringBuffer buf=new StringBuffer(8); 
        if ((i&PUBLIC)!=0)buf.append("public ");
        if ((i&PRIVATE)!=0)buf.append("private ");
        if ((i&STATIC)!=0) buf.append("static ");            
        if ((i&FINAL)!=0)buf.append("final ");            
        if ((i&NATIVE)!=0)buf.append("native ");            
        if ((i&ABSTRACT)!=0)buf.append("abstract ");            
        if ((i&SYNCHRONIZED)!=0)buf.append("synchronized ");            
        if ((i&TRANSIENT)!=0)buf.append("transient ");            
        if ((i&PROTECTED)!=0)buf.append("protected ");            
        return buf.toString();
    }
    /**
     * True only if every bit of mod is set, so a mask of 0 always gives true.
     */
    public boolean hasAllModifiers(int mod){
        return (modifier&mod)==mod;
    }
    /**
     * True if at least one bit of mod is set, so a mask of 0 always gives false.
     */
    public boolean hasAnyModifiers(int mod){
        return (modifier&mod)!=0;
    }
    /**
     * Retrieves the classname: the part of the name from the last dot on, or the whole name if it has no dot
     */
    public String readClassNameFrom(InputObject p){
        String s=p.toString();
        if(s.lastIndexOf('.')<0)
            return s;
        // The substring starts at the dot itself, so "a.b.C" yields ".C".
        return s.substring(s.lastIndexOf('.'));
    }
    public String readPackNameFrom(InputObject p){
        String s=p.toString();
        if(s.lastIndexOf('.')<0)
            return ".."; //Non standard default package indicator
        return s.substring(0,s.lastIndexOf('.'));
    }
      public void readModifiersFrom(InputObject back) {
        int i;
        InputObject bk[] = back.getContent();
        // Starts from zero so the token list alone decides the mask; tokens with no matching case
        // are ignored.
        modifier = 0;
        for (int n = 0; n < bk.length; n++) {
          i = bk[n].getIntVal();
          switch (i) {
            case JWJavaParser.PUBLIC:modifier |= PUBLIC;break;
            case JWJavaParser.PRIVATE:modifier |= PRIVATE;break;
            case JWJavaParser.STATIC:modifier |= STATIC;break;
            case JWJavaParser.FINAL:modifier |= FINAL;break;
            case JWJavaParser.NATIVE:modifier |= NATIVE;break;
            case JWJavaParser.ABSTRACT:modifier |= ABSTRACT;break;
            case JWJavaParser.TRANSIENT:modifier |= TRANSIENT;break;
            case JWJavaParser.PROTECTED:modifier |= PROTECTED;break;
            case JWJavaParser.SYNCHRONIZED:modifier |= SYNCHRONIZED; break;
          }
        }
        // A declaration with neither public nor protected is marked PRIVATE. For example, a lone
        // static token gives 128|2 = 130.
        if ((modifier & (PUBLIC | PROTECTED)) == 0)
          modifier |= PRIVATE;
      }
    /**
     * Returns the package name of the object - dot separated
     */
    public String packageName() {
      return pack;
    }
    
    public String toExactString(){return "";}
    public String toString(){return "not implemented";}
  
    public String getFile(){return path;}
    public int getLineEnd(){return lineEnd;}
    public int getLine(){return line;}
    public int getColEnd(){return colEnd;}
    public int getCol(){return col;}
    
    /**
     * Sets the full span; the end values are stored exactly as passed.
     */
    public void setDP(String _path,int _line,int _col,int _lineEnd,int _colEnd){
        path=_path;line=_line;col=_col;lineEnd=_lineEnd;colEnd=_colEnd;
    }
    public void setDP(String _path,int _line,int _col,int _len){
        // Treats the span as lying on one line: col 5 with length 3 gives colEnd 8.
        path=_path;line=_line;col=_col;lineEnd=_line;colEnd=_col+_len;
    }
    public DocumentPosition docPos(){
      return new DocumentPosition(path,line,col,lineEnd,colEnd);
    }
    public String getPack(){
      return pack;
    }
    public String getClassName(){
      return className;
    }



    /**
     * Class objects are looked up once on first use and then cached in these statics.
     */
    static Class classDescriptionClass, methodDescriptionClass, fieldDescriptionClass;

    int getClsID() {
        // Compares the exact runtime class, so a subclass of these three does not match and gets
        // -1.
        if (getClass() == (classDescriptionClass == null ? (classDescriptionClass = classForName("editapp.ClassDescription")) : classDescriptionClass))
            return CLSID_CLASS_DESSCRIPTION;
        else
        if (getClass() == (methodDescriptionClass == null ? (methodDescriptionClass = classForName("editapp.MethodDescription")) : methodDescriptionClass))
            return CLSID_METHOD_DESSCRIPTION;
        else
        if (getClass() == (fieldDescriptionClass == null ? (fieldDescriptionClass = classForName("editapp.FieldDescription")) : fieldDescriptionClass))
            return CLSID_FIELD_DESSCRIPTION;
        else
            return -1;
    }
    public void rewriteProperty(DataOutputStream dos){
        try{
        // Writes only the tag and the packed position, which is a shorter record than
        // storeProperty writes.
        dos.writeByte((byte)getClsID());
        // Packs col into the high 16 bits and colEnd into the low 16. loadProperty can only split
        // them back if colEnd fits in 16 bits.
        dos.writeInt((col << 16) |colEnd);
        dos.writeInt((line << 16) |lineEnd);
        
        }catch(Exception exc){
            throw new RuntimeException(exc);
        }
    }
    public void storeProperty(DataOutputStream dos)throws Exception{
        dos.writeByte((byte)getClsID());
        dos.writeInt((col << 16) |colEnd);
        

        dos.writeInt((line << 16) |lineEnd);
        
        // Nulls become empty strings, which also changes the fields themselves, because writeUTF
        // cannot take null.
        if(path==null)path="";
        dos.writeUTF(path);
        if(className==null)className="";
        if(pack==null)pack="";
        // The string store hands back an int index, and loadProperty turns that index back into a
        // name.
        dos.writeInt(editapp.stringstore.StringStore.addString(className));
        dos.writeInt(editapp.stringstore.StringStore.addString(pack));
        dos.writeInt(modifier);
        
    }  
 /**
  * Expects no tag byte: the caller must have consumed it already, since the first read here is the
  * packed column pair.
  */
 public void loadProperty(DataInputStream dis)throws Exception{
    col=dis.readInt();
    // Reverses the packing: 0x00050008 gives colEnd 8, and the shift gives col 5.
    colEnd=(col & 0xffff);
    col>>=16;
    line=dis.readInt();
    lineEnd=(line & 0xffff);
    line>>=16;
    path=dis.readUTF();
    className=editapp.stringstore.StringStore.getString(dis.readInt());
    // Interning makes equal package names share one String instance.
    pack=editapp.stringstore.StringStore.getString(dis.readInt()).intern();
    modifier=dis.readInt();
}
static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException exc) {
        // Turns the checked exception into an Error, so callers need no try block.
        throw new NoClassDefFoundError(exc.getMessage());
    }
}
 
}
