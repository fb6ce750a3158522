/*
 * Serializes a tree of layoutable Swing components into an XML form description, then has
 * CodeGenerator write a companion <FormName>GUI.java source into the form's target directory.
 * writeForm sets the shared state (form info, root container and a fresh set of listener
 * interfaces) that the recursive writeXML and defaultWriteAtts read. writeXML emits one element
 * per component, with a nested ScalingLayout for each container. defaultWriteAtts writes bounds,
 * id, modified attributes and the event list, and collects in eventSets the listener interface
 * behind each event name. expandEventSet then closes that set over superinterfaces, so it needs
 * writeForm to have run first.
 */
package norberia.swing;

import DalbeRen.JSet;
import DalbeRen.JUnsafeTable;

import Jxe.DocumentStream;

import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.runtime.ITypeMapper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import norberia.FormInfo;
import norberia.IGUIPersistence;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;

public class SwingPersistance implements IGUIPersistence
	{
	/**
	 * Form description supplying the target directory and form name; writeForm stores the scanned
	 * package on it before code generation.
	 */
	FormInfo info;
	/**
	 * Root of the current write; writeXML compares components against it by reference to emit the
	 * TARGET element instead of a component tag.
	 */
	LayoutableContainer root;
	/**
	 * Optional value written as the source attribute of the root TARGET element; null omits the
	 * attribute.
	 */
	String source;
	ITypeMapper mapper;
	/**
	 * Listener interface classes found for the components' events; recreated on each writeForm
	 * call, so defaultWriteAtts and expandEventSet rely on writeForm having run.
	 */
	JSet eventSets;


/**
 * Maps the class name followed directly by a listener method name (no separator) to the listener
 * interface declaring that method, using the bean's event set descriptors. For a class whose event
 * sets include ActionListener, one key is the class name followed by actionPerformed. On an
 * introspection failure the trace is printed and the map keeps whatever was put before the
 * failure.
 */
public static void buildActionMapToESetDescr(Class clazz,Hashtable actionMap )
{
try
{
			BeanInfo info = Introspector.getBeanInfo(clazz);
			Tracer.This.println("GETTING EVENTMETHODS:"+clazz.getName()+"--------------------------");
			EventSetDescriptor[] evsd = info.getEventSetDescriptors();
			for (int n =0;n<evsd.length;n++)
			{
				MethodDescriptor m[] = evsd[n].getListenerMethodDescriptors();
				Tracer.This.println("DESCRIPTOR:"+evsd[n].getListenerType().getName());
				for(int i=0;i<m.length;i++)
				{
					actionMap.put(clazz.getName()+m[i].getName(),evsd[n].getListenerType());
					Tracer.This.println("PUT ACTION:"+clazz.getName()+m[i].getName());
				}
			}
  }
catch (Exception e)
  {
  e.printStackTrace();
  }
}


	public SwingPersistance(ITypeMapper mapper)
		{
		this.mapper = mapper;
		}
	public void writeForm(OutputStream out, LayoutableContainer topCont, FormInfo info)
		{
		this.info = info;
		this.root = topCont;
		eventSets = new JSet(13);
		
		// The XML is written before the Java source, in ISO-8859-1 to match the encoding declared
		// in the header that writeXML prints.
		writeXML(new PrintStream( out, false, java.nio.charset.StandardCharsets.ISO_8859_1 ),topCont);
		
		try
			{
			Tracer.This.println("creating EventRedirector in "+info.getTargetDir()+info.getFormName()+".java");
			
			// The package comes first from <FormName>.java in the target directory, then, only if
			// that gives null or blank, from the existing <FormName>GUI.java; each failed scan is
			// only printed.
			String pakkage="";
			
			String fullFileName =info.getTargetDir()+File.separator+info.getFormName()+"GUI.java";
			try
			{
			// first try to get it from an existing Java File with MainClass
			pakkage = DocumentStream.ScanPackage(new File(info.getTargetDir()+File.separator+info.getFormName()+".java") );
			}
			catch(Exception th)
			{
			th.printStackTrace();
			}
			try	
				{	
				// now try to get it from the gui File
				if (pakkage==null || pakkage.trim().length()==0)
					pakkage = DocumentStream.ScanPackage(new File( fullFileName));
				}
			catch(Exception th)
				{
				th.printStackTrace();
				}
			info.setPack(pakkage);
			// Opening this stream truncates the GUI file, so the package scan of that same file
			// must happen before this line.
			FileOutputStream fout = new FileOutputStream( fullFileName);
			try
				{
				CodeGenerator.This().writeForm(fout,topCont,info);
				}
			finally
				{
				// Closing in finally releases the file even when generation throws; the outer
				// catch then reports the failure in a dialog.
				fout.close();
				}
			}
		catch (Exception th)
			{
			th.printStackTrace();
			ConfirmDiag.Msg(null,"Error generating Redirector class");
			}
		}
	public void setSource(String source)
		{
		this.source = source;
		}
	public String getSource()
		{
		return source;
		}
	public void writeXML(PrintStream p, LayoutableContainer comp)
		{
		p.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>");
		writeXML(p,comp,0,null);
		}
	protected void printTabs(PrintStream p, int hl)
		{
		for (int n=0;n<hl;n++)
			p.print("\t");
		}
	/**
	 * Writes one key="value" line, indented one level deeper than the owning tag; the value is
	 * turned into text by the type mapper and then HTML-escaped. A null key writes nothing.
	 */
	void writeAttribute(PrintStream p, String key, Object value, int parentDepth)
		{
		if (key == null)
			return;
		printTabs(p,parentDepth+1);
		p.print(key);p.print("=");p.print("\"");p.print(NCStringUtilities.EscapeForHtml(mapper.createString(value)));p.println("\"");
		}
	void writeTagStart(PrintStream p, String name, int depth)
		{
		printTabs(p,depth);
		p.print("<"+name);
		}
		
	/**
	 * Sentinel meaning no maximum bounds were set; it is compared with equals, so any rectangle
	 * whose four values are all zero matches.
	 */
	public static Rectangle zeroRect = new Rectangle(0,0,0,0);
	
	/**
	 * Components without a stored layout string get their current bounds as layout and, as
	 * maxLayout, their maxBounds, or the current bounds when maxBounds is zero. Components read
	 * with a layout string write that string back unchanged.
	 */
	void defaultWriteAtts(PrintStream p,LayoutableComponent comp, int depth, String layout)
		{
		CompAttributes att = (CompAttributes)comp.getAssocObject();
		Rectangle rect = ((Component)comp).getBounds();
		Rectangle rect1 = ((Component)comp).getBounds();
		if (att.layoutString==null)
		{
			// for new components
			if (att.maxBounds.equals(zeroRect)==false)
				{
				// the maximum has been specified via the scaling layout property
				rect1 = att.maxBounds;
				}
			else 
				{
				// no maximum specified, fall back to the current bounds
				rect1 = rect;
				Tracer.This.println("***** maxrect == ZERO ******"+zeroRect);
				}
                
			writeAttribute(p,"layout",mapper.createString(rect),depth);
			writeAttribute(p,"maxLayout",mapper.createString(rect1),depth);
		}
		else if (att!= null)
		{
		// for existing components we use always the read layout
		writeAttribute(p,"layout",att.layoutString,depth);
		}
		
		
		 	
		if (att != null)
			{
			String name = att.name;
			if (name != null && name.length() > 0)
				writeAttribute(p,"id",name,depth);
			JUnsafeTable modi = att.modifiedAttributes;
			Tracer.This.println("modi:"+modi);
			Enumeration en = modi.keys();
			while( en.hasMoreElements())
				{
				String s = en.nextElement().toString();
				// The events key is skipped here because events are rebuilt from att.getEvents()
				// below; writing both would give the attribute twice.
				if (!"events".equals(s))
					writeAttribute(p,s,modi.get(s),depth);
				}
			en = att.getEvents().enumerate();
			// Joins event names with commas and then drops the trailing comma, so events a and b
			// give "a,b," and then "a,b".
			StringBuffer res = new StringBuffer(50);
			while(en.hasMoreElements())
				{
				res.append(en.nextElement()+",");
				}
			if (res.length()>0)
				{
				writeAttribute(p,"events",res.toString().substring(0,res.length()-1),depth);
				// build a list of eventsets from the actionnames
				Hashtable actionMap = new Hashtable(37);
				// Event names are looked up with the property target's class name as prefix,
				// matching the keys built by buildActionMapToESetDescr; names with no listener
				// method in that class are only traced.
				buildActionMapToESetDescr(comp.getPropertyTargetBop().getClass(),actionMap);
				JSet eventsAsString = att.getEvents();
				// class name used as prefix of the action map keys
				String clName = comp.getPropertyTargetBop().getClass().getName();
				Enumeration enumeration = eventsAsString.enumerate();
				while (enumeration.hasMoreElements() )
					{
						String actionMethodName = enumeration.nextElement().toString();
						Class esd = (Class)actionMap.get(clName+actionMethodName);
						if (esd != null)
							{
							Tracer.This.println("EVENTSET:"+actionMethodName+" "+esd.getName()+" ");
							eventSets.add(esd);
							}
						else
							{
							Tracer.This.println("EVENTSET CAN'T find:"+actionMethodName);
							}
					}
				}
			}
		
		}
	/**
	 * Closes eventSets over superinterfaces. Each pass collects interfaces of members not yet in
	 * the set, and the next pass adds them, until a pass finds none. Starting from ActionListener,
	 * the first pass finds EventListener, the second adds it and finds nothing new, and the loop
	 * ends.
	 */
	public void expandEventSet()
		{
		Enumeration classes = null;
		Vector newComers = new Vector(13);
		do
			{
			eventSets.addAll(newComers.elements());
			// Cleared before each scan so the loop condition sees only the interfaces found in
			// this pass.
			newComers.setSize(0);
			classes = eventSets.enumerate();
			while(classes.hasMoreElements())
				{
				Class act = (Class)classes.nextElement();
				Class[] interfaces = act.getInterfaces();
				for (int n=0;interfaces != null && n<interfaces.length;n++)
					if (!eventSets.contains(interfaces[n]))
						newComers.addElement(interfaces[n]);
				}
			}
		while (newComers.size()> 0);
		}
	public void generateRedirector(String pakkage, String formName, PrintStream pout)
		{
		}
	/**
	 * Writes one element for cmp and, for containers, its children recursively one tab deeper. The
	 * root container becomes a TARGET element; other containers and leaves use their instantiation
	 * name as the tag.
	 */
	public void writeXML(PrintStream p, Object cmp, int depth, String layoutString)
		{
		BopComponent comp = (BopComponent)cmp;
		if (comp instanceof LayoutableContainer)
			{
			String endName="";
			
			CompAttributes att = (CompAttributes)comp.getAssocObject();
			if (comp== root)
				{
				endName="TARGET";
				writeTagStart(p,endName,depth);
				if (source != null)
					writeAttribute(p,"source",source,depth);
				}
			else
				{
				writeTagStart(p,att.instantiationName,depth);
				p.println();
				endName=att.instantiationName;
				defaultWriteAtts(p,comp,depth, layoutString);
				}
			printTabs(p,depth);
			
			p.println(">");
			// Each container gets a ScalingLayout child whose layout is
			// width,height,maxWidth,maxHeight: bounds 200x100 with maxBounds 400x300 give
			// "200,100,400,300", and zero maxBounds repeat the current size.
			writeTagStart(p,"ScalingLayout",depth+1);
			
			Rectangle rect = ((Component)comp).getBounds();
			Rectangle rect1 = ((Component)comp).getBounds();
			
			if (att != null && att.maxBounds.equals(zeroRect)==false)
				{
				// the maximum has been specified via the scaling layout property
				rect1 = att.maxBounds;
				}
			else
				{
				// no maximum specified, fall back to the current bounds
				rect1 = rect;
				Tracer.This.println("***** maxrect == ZERO SCALINGLAYOUT******"+zeroRect);
				}
			// Reference comparison: this traces only when both fields hold the very same Rectangle
			// object.
			if (att != null && att.maxBounds == att.minBounds)
				Tracer.This.println("***** FATAL FATAL FATAL FATAL FATAL FATAL  maxrect == minrect ******"+zeroRect);
			
			
			p.println();
			writeAttribute(p,"layout",""+rect.width+","+rect.height+","+rect1.width+","+rect1.height,depth+1);
			printTabs(p,depth+1);
			p.println("/>");
			
			LayoutableContainer bc = (LayoutableContainer)comp;
			// Children come from serialCountBop and serialAt, so the XML follows that serial
			// order.
			int N = bc.serialCountBop();
			
			for (int n=0;n<N;n++)
				writeXML(p,bc.serialAt(n),depth+1, layoutString);
			printTabs(p,depth);
			p.println("</"+endName+">");
			}
		else if (comp instanceof LayoutableComponent)
			{
				LayoutableComponent bc = (LayoutableComponent)comp;
				CompAttributes att = (CompAttributes)comp.getAssocObject();
				// Beans whose instantiation name starts with JXEBean are written under the fixed
				// JXEBean tag with their beanName. The beanname entry is removed from the modified
				// attributes first so defaultWriteAtts does not write it a second time.
				if (att.instantiationName.startsWith("JXEBean"))
					{
					writeTagStart(p,"JXEBean",depth);
					p.println();
					// remove the bean name from the modified list if present
					if (att.modifiedAttributes.get("beanname") != null)
						att.modifiedAttributes.remove("beanname");
					writeAttribute(p,"beanname",att.beanName,depth);
					}
				else
					{
					writeTagStart(p,att.instantiationName,depth);
					p.println();
					}
				defaultWriteAtts(p,bc,depth,null);
				printTabs(p,depth);
				p.println("/>");
			}
		}
	}
