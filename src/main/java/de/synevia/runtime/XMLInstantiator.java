package de.synevia.runtime;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds an object structure from an XML form file. The file is parsed into an XMLTag tree below
 * an unnamed root; createStructure makes an instance per tag (makeInstances), then walks the tree
 * in the same order and adds each instance to its parent's (addChild, which takes the placement
 * attributes off the tag). A tag's other attributes are applied in document order once its
 * children are in (applyAttribute). The top level tags are not added to anything.
 */
public abstract class XMLInstantiator {
	/** reused one element argument array for setter calls */
	public static Object[] args = new Object[1];
	static Hashtable beanInfos = new Hashtable();
	protected SmallMemTable nameMap;
	/** instance to id */
	protected SmallMemTable idMap;
	/** the instances in the order the tags were walked */
	protected Vector instances;
	protected ITypeMapper typeMapper;
	protected XMLTag root;
	protected String includeBaseDir = "";
	int walkIndex;

	public void init() {
		nameMap = new SmallMemTable(31);
		idMap = new SmallMemTable(31);
		instances = new Vector();
	}
	public static BeanInfo getBeanInfo(Class clazz) throws IntrospectionException {
		BeanInfo info = (BeanInfo) beanInfos.get(clazz);
		if (info == null)
			beanInfos.put(clazz, info = Introspector.getBeanInfo(clazz));
		return info;
	}
	/** the setter of property prop, null if clazz has none */
	public static Method getWriteMethod(Class clazz, String prop) throws IntrospectionException {
		PropertyDescriptor[] pd = getBeanInfo(clazz).getPropertyDescriptors();
		for (int n = 0; n < pd.length; n++)
			if (pd[n].getName().equals(prop))
				return pd[n].getWriteMethod();
		return null;
	}
	public static int[] ParseMultiInt(String s, int n) {
		return BasicTypeMapper.GetMultiInt(s, n);
	}
	public void setIncludeBaseDir(String includeBaseDir) {
		this.includeBaseDir = includeBaseDir;
	}
	public String getIncludeBaseDir() {
		return includeBaseDir;
	}
	public XMLTag getRoot() {
		return root;
	}
	/** parses a file path, or else a URL */
	public void doParse(String url) throws Exception {
		if (new File(url).exists())
			doParse(new File(url).toURI().toURL());
		else
			doParse(new URL(url));
	}
	public void doParse(URL url) throws Exception {
		root = new XMLTag(null, "");
		InputStream in = url.openStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				XMLTag current = root;
				public void startElement(String uri, String local, String qName, Attributes atts) {
					current = new XMLTag(current, qName);
					for (int n = 0; n < atts.getLength(); n++)
						current.putAttr(atts.getQName(n), atts.getValue(n));
				}
				public void endElement(String uri, String local, String qName) {
					current = (XMLTag) current.getParent();
				}
			}, url.toString());
		} finally {
			in.close();
		}
	}
	public void createStructure(XMLTag root) {
		makeInstances(root);
		walkIndex = 0;
		buildStructure(root, null);
	}
	void buildStructure(XMLTag parent, Object parentInstance) {
		for (XMLTag tag = (XMLTag) parent.getChildren(); tag != null; tag = (XMLTag) tag.getNext()) {
			Object instance = instances.elementAt(walkIndex++);
			if (parent.getParent() != null)
				addChild(parentInstance, instance, tag);
			buildStructure(tag, instance);
			for (int n = 0; n < tag.attrNames.size(); n++) {
				String name = (String) tag.attrNames.elementAt(n);
				String val = tag.getString(name);
				if (val != null)
					applyAttribute(tag, instance, name, val);
			}
		}
	}
	protected void makeInstances(XMLTag parent) {
		makeInstancesImpl(parent);
	}
	/**
	 * Depth-first walk that makes one instance per tag. The id of a named instance is registered
	 * both ways and removed, so it is not applied as a property.
	 */
	protected void makeInstancesImpl(XMLTag parent) {
		for (XMLTag tag = (XMLTag) parent.getChildren(); tag != null; tag = (XMLTag) tag.getNext()) {
			Object instance = makeInstance(tag);
			instances.addElement(instance);
			String id = tag.getString("id");
			if (id != null && instance != null) {
				nameMap.put(id, instance);
				idMap.put(instance, id);
				tag.remAttr("id");
			}
			makeInstancesImpl(tag);
		}
	}
	protected Object decodeString(Class clazz, String s) {
		return typeMapper.extractFromString(s, clazz);
	}
	protected abstract Object makeInstance(XMLTag tag);
	protected abstract void applyAttribute(XMLTag tag, Object obj, String name, String val);
	protected abstract void addChild(Object parent, Object child, XMLNode tag);
}
