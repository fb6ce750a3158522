package de.synevia.templates.ejb;

import de.synevia.util.NCStringUtilities;

import editapp.IndexEntry;

/**
 * Holds the flags of one bean method and produces its declaration text, rewritten for home
 * methods.
 */
public class EJBMethodDescriptor {
	boolean isLocal;
	boolean isRemote;
	boolean isHome;
	IndexEntry indexEntry;
	boolean isEntity;
	String clazzName;
	EJBContext ctx;
	
	public EJBMethodDescriptor(IndexEntry indexEntry, EJBContext ctx){
		this.indexEntry = indexEntry;
		this.ctx = ctx;
	}
		
	public EJBMethodDescriptor(boolean isLocal, boolean isRemote, boolean isHome, IndexEntry indexEntry, EJBContext ctx){
		this.isLocal = isLocal; this.isRemote = isRemote;
		this.isHome = isHome; this.indexEntry = indexEntry; this.ctx = ctx;
	}
	
	public String getDeclString(){
		return this.getDeclString(false);
	}
	
	/**
	 * Non-home methods return the exact declaration unchanged. ejbHome loses its prefix
	 * (ejbHomeCount becomes count), while ejbFind and ejbCreate lose only ejb and get a lower-case
	 * first letter. For finders and creators the token after the first space is also replaced by
	 * clazzName minus its last four characters plus Local or Remote: with clazzName CustomerBean
	 * and local false, public CustomerPK ejbCreate(String id) becomes public CustomerRemote
	 * create(String id). clazzName must be set first.
	 */
	public String getDeclString(boolean local){
		String res = indexEntry.decl().toExactString();
		if(this.getIsHome()){
			// change methodname
			String methodName = indexEntry.getName();
			String newMethodName = methodName;
			if(methodName.startsWith("ejbHome")){
				newMethodName = methodName.substring("ejbHome".length());
				newMethodName = new StringBuffer().append(Character.toLowerCase(newMethodName.charAt(0))).append(
					newMethodName.substring(1)).toString();
			} else if(methodName.startsWith("ejbFind")){
				newMethodName = methodName.substring("ejb".length());
				newMethodName = new StringBuffer().append(Character.toLowerCase(newMethodName.charAt(0))).append(
					newMethodName.substring(1)).toString();
				// fix prototype
				int idx = res.indexOf(" ");
				// The replaced token ends at the second space, so the declaration needs a space
				// after its return type.
				int endIdx = res.indexOf(" ",idx+1);
				if(idx >= 0){
					res = new StringBuffer().
						 append(res.substring(0,idx)).append(" ")
						 .append(clazzName.substring(0,clazzName.length()-"Bean".length()))
						 .append(local ? "Local" : "Remote")
						 .append(res.substring(endIdx))
						 .toString();
				}
			} else if(methodName.startsWith("ejbCreate")){
				newMethodName = methodName.substring("ejb".length());
				newMethodName = new StringBuffer().append(Character.toLowerCase(newMethodName.charAt(0))).append(
					newMethodName.substring(1)).toString();
				// fix prototype
				int idx = res.indexOf(" ");
				int endIdx = res.indexOf(" ",idx+1);
				if(idx >= 0){
					res = new StringBuffer().
						 append(res.substring(0,idx)).append(" ")
						 .append(clazzName.substring(0,clazzName.length()-"Bean".length()))
						 .append(local ? "Local" : "Remote")
						 .append(res.substring(endIdx))
						 .toString();
				}
			}
			
			// Swaps the old method name for the new one in the declaration text.
			res = NCStringUtilities.Replace(res,methodName,newMethodName);
			
			
			
		}
		return res;
	}
	
	public void setClazzName(String clazzName){
		this.clazzName = clazzName;
	}
	
	public String getClazzName(){
		return clazzName;
	}
	
	public void setIsEntity(boolean isEntity){
		this.isEntity = isEntity;
	}
	
	public boolean getIsEntity(){
		return isEntity;
	}
	
	public boolean getIsHome() { return this.isHome; }
	public boolean getIsLocal() { return this.isLocal; }
	public boolean getIsRemote() { return this.isRemote; }
	
	public void setIsHome(boolean isHome) { this.isHome = isHome; }
	public void setIsLocal(boolean isLocal) { this.isLocal = isLocal; }
	public void setIsRemote(boolean isRemote) { this.isRemote = isRemote; }
	
	/**
	 * Tests the name prefix directly, independent of the isHome flag.
	 */
	public boolean isFinderMethod(){
		return indexEntry.getName().startsWith("ejbFind");
	}
	
	public boolean isCreationMethod(){
		return indexEntry.getName().startsWith("ejbCreate");
	}
	
	/**
	 * Prints the declaration in its Remote form together with the flags to standard output.
	 */
	public void dump(){
		System.out.println("-----------------------------------------------------------------");
		System.out.println(">"+getDeclString()+"<"); 
		System.out.println("  isLocal:"+getIsLocal());
		System.out.println("  isHome:"+getIsHome());
		System.out.println("  isRemote:"+getIsRemote());	
	}
}
