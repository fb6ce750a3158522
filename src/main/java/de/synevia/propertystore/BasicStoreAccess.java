/*
 * Keeps properties in a tree of PropertyNode objects addressed by dot-separated paths such as
 * "a.b.c", where each segment names a child of the previous node. Every path operation walks down
 * from root through getNode, which can create missing nodes on the way. getValue, setValue and the
 * description methods create them; the other lookups do not. Listeners are called only through
 * firePropChange. save and load write and read the whole tree with Java serialization.
 */
package de.synevia.propertystore;

import de.synevia.runtime.SmallMemTable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * a store access utility, that implements the IStoreAccess interface.
 */
public class BasicStoreAccess implements IStoreAccess,IStoreTalker {
	PropertyNode root=new PropertyNode("root","root");
	/**
	 * pathListeners and pathes are parallel lists: the listener at index n watches the path at the
	 * same index, so both must always change together.
	 */
	Vector pathListeners=new Vector(10);
	Vector pathes=new Vector(10);
	/**
	 * Maps an exact path to a Vector of the listeners registered for that path.
	 */
	SmallMemTable propListeners=new SmallMemTable(10);

	public AbstractPropertyNode getNode(String path) {
		return getNode(path,false);
	}
	
	public void addPathListener(String path, StoreChangeListener li) {
		pathes.addElement(path);
		pathListeners.addElement(li);
	}
	
	/**
	 * Removes only the first registration of the listener, together with its path.
	 */
	public void remPathListener(StoreChangeListener li) {
		int i=pathListeners.indexOf(li);
		if (i<0) return;
		pathes.removeElementAt(i);
		pathListeners.removeElementAt(i);
	}
	
	/**
	 * The Vector is put back every time so that a newly created one gets stored; removing
	 * listeners leaves an empty Vector behind.
	 */
	public void addPropListener(String path, StoreChangeListener lis) {
		Vector v= (Vector) propListeners.get(path);
		if (v==null) {
			v=new Vector(3);
		}
		v.addElement(lis);
		propListeners.put(path,v);
	}
	
	public void remPropListener(String path, StoreChangeListener lis) {
		Vector v= (Vector) propListeners.get(path);
		if (v==null) return;
		v.removeElement(lis);
	}

	/**
	 * Walks like getNode but returns every node it visits, root first, and stops at the first
	 * missing segment. With "a" present and "x" absent, "a.x.y" yields root and a. A null path
	 * yields only root.
	 */
	public Object[] getPath(String path,boolean add) {
		if (path==null) return new Object[] { root };
		int i=-1;
		int i1=0;
		Vector result=new Vector(5);
		AbstractPropertyNode node=root;
		AbstractPropertyNode prevNode=root;
		result.addElement(root);
		do {
			i1=path.indexOf('.',i+1);
			String s;
			node=node.getNode(s=path.substring(i+1,(i1>=0)?i1:path.length()));
			if (node==null && add) {
				node=new PropertyNode(s,"");
				prevNode.addNode(node);
			}
			if (node!=null) result.addElement(node);
			i=i1;
			prevNode=node;
		} while (i>=0 && node!=null);
		Object[] objRes=new Object[result.size()];
		for (int n=0;n<result.size();n++) objRes[n]=result.elementAt(n);
		return objRes;
	}

	/**
	 * Descends one child per dot-separated segment, and with add set creates each missing child.
	 * Example: on an empty store, "a.b" with add creates a under root and b under a, then returns
	 * b; without add it returns null.
	 */
	public AbstractPropertyNode getNode(String path,boolean add) {
		if (path==null || path.length()==0) return root;
		int i=-1;
		int i1=0;
		AbstractPropertyNode node=root;
		AbstractPropertyNode prevNode=root;
		do {
			i1=path.indexOf('.',i+1);
			String s;
			node=node.getNode(s=path.substring(i+1,(i1>=0)?i1:path.length()));
			if (node==null && add) {
				node=new PropertyNode(s,"");
				prevNode.addNode(node);
			}
			i=i1;
			prevNode=node;
		} while (i>=0 && node!=null);
		return node;
	}
	
	
	/**
	 * Children are keyed by name, so the node is removed and re-added to move it to its new key. A
	 * path without a dot uses root as the parent.
	 */
	public void rename(String path,String newName) {
		String[] s=split(path);
		AbstractPropertyNode node=getNode(path);
		AbstractPropertyNode par=getNode(s[0]);
		if (node!=null) {
			par.remNode(node);
			node.setName(newName);
			par.addNode(node);
		}
	}
	
	/**
	 * Splits at the last dot into the parent path and the last segment: "a.b.c" gives {"a.b","c"},
	 * and "c" gives {null,"c"}, where getNode turns the null into root.
	 */
	public String[] split(String path) {
		int i=path.lastIndexOf('.');
		String node;
		String root;
		if (i>=0) {
			node=path.substring(i+1);
			root=path.substring(0,i);			
		} else {
			node=path;
			root=null;
		}
		return new String[] {root,node};
	}
	public AbstractPropertyNode copy(String path) {
		String[] s=split(path);
		String node=s[1];
		String root=s[0];
		AbstractPropertyNode copied=this.getNode(path);
		if (copied==null) throw new RuntimeException("Could not find:"+path);
		copied=copied.copyDeep();
		return copied;
	}
	
	/**
	 * Adds a deep copy as a sibling under the same parent, named newName or "copyOf " plus the
	 * last segment. Under a PropertyNode parent, an existing sibling with that name is replaced.
	 */
	public void instantiate(String path,String newName) {
		AbstractPropertyNode copied=copy(path);
		if (copied==null) throw new RuntimeException("Could not find:"+path);
		String[] s=split(path);
		String node=s[1];
		String root=s[0];
		copied.setName(newName!=null ? newName : "copyOf "+node);
		AbstractPropertyNode par=getNode(root);
		if (par==null) throw new RuntimeException("Could not find:"+root);				
		par.addNode(copied);
	}

	
	/**
	 * First calls each path listener whose registered path starts with the given path, then the
	 * listeners registered for exactly that path. The test is a plain string prefix, so firing
	 * "a.b" reaches listeners on "a.b.c" and also on "a.bx".
	 */
	public void firePropChange(String path) {
		for (int n=0;n<pathes.size();n++) {
			if (((String) pathes.elementAt(n)).startsWith(path)) ((StoreChangeListener) pathListeners.elementAt(n)).propertyChanged(path);
		}
		Vector v=(Vector) propListeners.get(path);
		if (v==null) return;
		for (int n=0;n<v.size();n++) {
			((StoreChangeListener) v.elementAt(n)).propertyChanged(path);
		}
	}

	
	public void setValue(String path,String value) {
		AbstractPropertyNode node=getNode(path,true);
		if (node==null) throw new RuntimeException("node "+path+" does not exist");
		node.setValue(value);
	}
	public boolean exists(String path) {
		return getNode(path,false)!=null;
	}
	
	
	/**
	 * Reads through getValue, so a missing path gets created as a side effect. A null value or one
	 * that is not an integer, such as "x", yields def, while "12" yields 12.
	 */
	public int getIntValue(String path,int def) {
		String s=getValue(path);
		try {
			return Integer.parseInt(s);
		} catch (Exception ex) {
			return def;
		}
	}
	
	/**
	 * Uses add=true, so reading a missing path creates it.
	 */
	public String getValue(String path) {
		AbstractPropertyNode node=getNode(path,true);
		if (node==null) return null;
		return node.getValue();
	}
	
	public String getDescription(String path) {
		AbstractPropertyNode node=getNode(path,true);
		if (node==null) return null;
		return node.getDescription();
	}
	
	public void setDescription(String path,String description) {
		AbstractPropertyNode node=getNode(path,true);
		if (node==null) return ;
		node.setDescription(description);
	}
	
	
	public void remNode(String path) {
		AbstractPropertyNode node=getNode(path);
		if (node!=null) getNode(split(path)[0]).remNode(node);
	}

	
	public void addNode(String path,AbstractPropertyNode newNode) {
		PropertyNode node=(PropertyNode) getNode(path);
		if (node==null) throw new RuntimeException("node "+path+" does not exist");
		node.addNode(newNode);
	}

	public void addNode(String path,String newNode,String value) {
		PropertyNode node=(PropertyNode) getNode(path);
		if (node==null) throw new RuntimeException("node "+path+" does not exist");
		node.addNode(new PropertyNode(newNode,value));
	}
	
	
	static Enumeration empty= new Enumeration() {
		public boolean hasMoreElements() {
			return false;
		}
		public Object nextElement() { return null; }
	};

	class InnerEnum implements Enumeration {
		Enumeration subNodes;
		InnerEnum(Enumeration snodes) {
			subNodes=snodes;
		}
		public Object nextElement() {
			return subNodes.nextElement().toString();
		}
		public boolean hasMoreElements() {
			return subNodes.hasMoreElements();
		}
	}
	
	public Enumeration getSubnodes(String path) {
		AbstractPropertyNode node=getNode(path);
		if (node==null) return empty;
		Enumeration subNodes=node.getSubnodes();
		return new InnerEnum(subNodes);
	}
	
	public int getSubnodesSize(String path) {
		AbstractPropertyNode node=getNode(path);
		if (node==null) return 0;
		return node.getSubnodesSize();
	}
	
	public Enumeration getSubnodeValues(String path) {
		AbstractPropertyNode node=getNode(path);
		if (node==null) return empty;
		final Enumeration subNodes=node.getSubnodes();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return subNodes.hasMoreElements();
			}
			public Object nextElement() {
				return ((AbstractPropertyNode) subNodes.nextElement()).getValue();
			}
		};
	}
	
	
	public void clearSubnodes(String path) {
		AbstractPropertyNode node=getNode(path);
		node.remChildren();
	}
	
	public IStoreAccess createScope(String path) {
		return null;
	}
	
	public void copy(String path,IStoreAccess acc) {
	}
	
	public void merge(String path,IStoreAccess acc) {
	}

	public ITransactionalStoreAccess createTransActionalScope() {
		return null;
	}
	
	
	/**
	 * Serializes the tree from root into the file at path; failures are printed, not thrown.
	 */
	public void save(String path) {
		FileOutputStream fos=null;
		try {
			fos=new FileOutputStream(path);
			ObjectOutputStream out=new ObjectOutputStream(fos);
			out.writeObject(root);
			out.close();			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fos!=null) try { fos.close(); } catch (IOException e) { }
		}
	}
	
	/**
	 * Resolves only PropertyNode, Hashtable and String and rejects proxy classes, so any other
	 * type in the stream stops the read with InvalidClassException. root is replaced only after a
	 * complete read; after a failure the error is printed and the old tree stays.
	 */
	public void load(String path) {
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(path);
			ObjectInputStream in=new ObjectInputStream(fis) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name=desc.getName();
					if (!name.equals(PropertyNode.class.getName())
							&& !name.equals(Hashtable.class.getName())
							&& !name.equals(String.class.getName())) {
						throw new InvalidClassException(name,"unexpected class in property store");
					}
					return super.resolveClass(desc);
				}
				protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy","unexpected class in property store");
				}
			};
			root=(PropertyNode) in.readObject();
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fis!=null) try { fis.close(); } catch (IOException e) { }
		}
	}
}
