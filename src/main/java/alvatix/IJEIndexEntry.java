/*
 * Describes one indexed declaration in a source file: its kind through the is- predicates, its
 * name, type, argument list and package, and its start and end position as line and column.
 */
package alvatix;

public interface IJEIndexEntry
{
    public String getDeclarationString();
    public int getDocumentLine();
    public int getDocumentColumn();
    public String getFileString();
    public boolean isClass();
    public boolean isConstructor();
    public boolean isField();
    public boolean isInterface();
    public boolean isMethod();
    public boolean isSameProto(IJEIndexEntry anEntry);
    public String getPackageName();
    public String getType();
    public String getName();
    public String getArglist();
    public int getDocumentEndColumn();
    public int getDocumentEndLine();
    public String getSuperClass();
    public String[] getInterfaces();
}
