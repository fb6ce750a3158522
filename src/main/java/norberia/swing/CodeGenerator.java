/*
 * Generates the Java source of a Swing GUI class from a tree of designed components. writeForm
 * clears the shared Vectors and walks the tree through iterateComponents, which, with writeAtts
 * and addEvents, fills them with instantiation, layout, add, property-setter and listener code.
 * writeForm then prints those fragments in a fixed order inside a generated createGui method.
 * After that it prints helper methods and, if the private layout option is set, a nested scaling
 * layout class. All of this state lives in instance fields of one shared instance, so two forms
 * written at once on it would mix their output.
 */
package norberia.swing;

import de.synevia.runtime.GroupBeanTarget;
import de.synevia.runtime.SwingFactory;
import de.synevia.util.NCMethodDescriptor;
import de.synevia.util.NCReflectionUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;
import de.synevia.util.stringpersistance.NCStringMapper;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import norberia.FormInfo;
import norberia.IGUIPersistence;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;
import norberia.access.InvisibleBean;

import plugins.IBPlugin;

/** generates the gui source code of a form */
public class CodeGenerator implements IGUIPersistence
{
	/**
	 * Shared instance returned by This(); its fields are reused for every form, which is why
	 * writeForm resets them before each walk.
	 */
	static CodeGenerator This = new CodeGenerator();
	
	public static CodeGenerator This() {
		return This;
	} 

	/**
	 * This is the sentinel for unset minBounds and maxBounds, compared with equals().
	 */
	public static Rectangle zeroRect = new Rectangle( 0,0,0,0 );
	
	/**
	 * Each element of propertySets, miscCode and addComp is a String[] printed one line per entry;
	 * eventAdds holds EventCallInfo and instantiations holds InstantiationInfo objects instead.
	 */
	Vector propertySets = new Vector(); 
	Vector eventAdds    = new Vector();
	Vector instantiations = new Vector();
	Vector miscCode = new Vector();

	/**
	 * Statements that add a child to its parent and register its two sample bounds with the
	 * parent's layout.
	 */
	Vector addComp = new Vector();  // add antweisungen
	/**
	 * Top container of the form being written; iterateComponents compares against it by identity
	 * to name it target and to keep it from being added to any parent.
	 */
	Object root;
	/**
	 * Layout class name written into every setLayout call and into the casts used by putProps, so
	 * all generated layout code names the same class.
	 */
	String layoutClazz;
	/**
	 * Suffix that keeps each generated local variable name unique within one createGui; it
	 * restarts at zero for each form.
	 */
	int tmpCount = 0;
	
	
	/**
	 * Class objects loaded lazily on first use in writeAtts via classForName and then kept for
	 * later calls.
	 */
	static java.lang.Class imageClass;
	static java.lang.Class iconClass;
	static java.lang.Class stringClass;
	
	
	/**
	 * Does nothing here; the generator works only from the component tree passed to writeForm.
	 */
	public void setSource( String source )
	{
	}

	public void writeForm( java.io.OutputStream pout, LayoutableContainer topCont, FormInfo info )
	{
	  // Must match the class emitted at the end when the private layout option is on, since the
	  // generated casts and the nested class use this same name.
	  layoutClazz = "de.synevia.runtime.ScalingLayout";
	  if ( IBPlugin.This.getPrivateLayout() ) layoutClazz = "PrivateScalingLayout";
	  // Reset before walking the tree, because the Vectors and the counter still hold the previous
	  // form's fragments.
	  tmpCount = 0;
	  root = topCont;
		
	  propertySets.setSize( 0 );
	  eventAdds.setSize( 0 );
	  instantiations.setSize( 0 );
	  miscCode.setSize( 0 );
	  addComp.setSize( 0 );
	  // The root gets depth 0 and no parent name, since it is never added anywhere.
	  iterateComponents( topCont,0,null,null );
		
	try {		
		java.io.PrintStream out = new java.io.PrintStream( pout );
		String pre = "\t"; // prefix
		String ppre = pre+pre;
		out.println( "//*******************************");
		out.println( "// GENERATED CLASS, DO NOT MODIFY");
		out.println( "//*******************************");
		out.println();
		// A package line is written only for a non-blank package, so a form in the default package
		// gets none.
		if ( info.getPack() != null && info.getPack().trim().length() > 0 )
		{
			out.println( "package "+info.getPack()+";");
			out.println();
		}
		out.println( "import javax.swing.*;");
		out.println( "import javax.swing.event.*;");
		out.println( "import java.beans.*;");
		out.println( "import java.awt.*;");
		out.println( "import java.util.Hashtable;");
		out.println( "import java.awt.event.*;");
		out.println();
		// The generated class is the form name plus GUI, and createGui receives the form itself as
		// target.
		out.println( "public class "+info.getFormName()+"GUI implements java.io.Serializable" );
		out.println( "{");
		out.println();
		out.println( pre+"public void createGui( final "+info.getFormName()+" target )");
		out.println( pre+"{");
		out.println( pre+pre+"try {");

		for (int n = 0; n < instantiations.size(); n++)
		{
			InstantiationInfo iInfo = (InstantiationInfo) instantiations.elementAt( n );
			// The first two instantiation lines come before the optional hook, so the lines from
			// index 2 on, such as a scroll-pane wrap, work on the object the hook returns.
			for (int nn = 0; nn < 2; nn ++ )
				out.println( ppre+ iInfo.instantiationString[ nn ] );
			if ( IBPlugin.This.getGenInstantiation() )
			{
				try {
					String clazz = iInfo.instantiationString[0];
					clazz = clazz.substring( 0, clazz.indexOf( " " ) );
					out.println( ppre+iInfo.tmpId+"= ("+clazz+")instantiationHook( target, "+iInfo.tmpId+" );");
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			for (int nn = 2; nn < iInfo.instantiationString.length; nn ++ )
				out.println( ppre+ iInfo.instantiationString[ nn ] );
		}
		out.println();
		// Field assignments are queued only after the whole walk, so they print after all
		// setLayout lines already in miscCode; entries with an empty or null nameId get no field,
		// and the root has no InstantiationInfo at all.
		for (int n = 0; n < instantiations.size(); n++)
		{
			InstantiationInfo iInfo = (InstantiationInfo) instantiations.elementAt( n );
			if ( iInfo.nameId != null && iInfo.nameId.length() > 0 )
				miscCode.addElement( new String[] { "target."+iInfo.nameId+" = "+iInfo.tmpId+";" } );
		}
		/**
		 *      miscCode
		 */
		for (int n = 0; n < miscCode.size(); n++)
		{
			String[] misc = (String[]) miscCode.elementAt( n );
			for (int nn = 0; nn < misc.length; nn ++ )
				out.println( ppre + misc[ nn ] );
		}
		out.println();
		// Adds print after miscCode because each putProps casts the parent's getLayout() to the
		// layout class, which only works once that parent's setLayout has run.
		for (int n = 0; n < addComp.size(); n++)
		{
			String[] misc = (String[]) addComp.elementAt( n );
			for (int nn = 0; nn < misc.length; nn ++ )
				out.println( ppre + misc[ nn ] );
		}
		out.println();
		// Property setters run after every component exists and is placed.
		for (int n = 0; n < propertySets.size(); n++)
		{
			String[] misc = (String[]) propertySets.elementAt( n );
			for (int nn = 0; nn < misc.length; nn ++ )
				out.println( ppre + misc[ nn ] );
		}
		out.println();

		for (int n = 0; n < eventAdds.size(); n++)
		{
			// Each EventCallInfo expands to several lines of anonymous listener code, indented
			// with the two prefixes it is given.
			EventCallInfo ci = (EventCallInfo) eventAdds.elementAt( n );
			String[] s = ci.createAnonymous( ppre, pre );
			for (int nn = 0; nn < s.length; nn ++ )
				out.println( s[ nn ] );
		}
		// One catch wraps all generated statements, so a failing statement skips the rest of the
		// construction but does not propagate.
		out.println( pre+pre+"} catch (Exception ex) { ex.printStackTrace(); }" );
		out.println( pre+"}");
		out.println( );

		// The generated getImage turns the target's class name into a path: for a.b.MyForm,
		// ".a.b.MyForm" is cut at its last dot to ".a.b" and becomes "/a/b"; a default-package
		// form gives an empty string.
		out.println( pre+"static Class imageGetterArgs[] = { String.class, String.class };" );
		out.println( pre+"public Image getImage( Object target, String name )");
		out.println( pre+"{");
		out.println( ppre+"String pack = \".\"+target.getClass().getName();" );
		out.println( ppre+"pack = pack.substring( 0, pack.lastIndexOf('.') ).replace( '.', '/' );" );
		out.println( ppre+"// try, if the target (the Form !) defines 'Image getImageForBuilder( String imageName, String package )'" );
		out.println( ppre+"// we don't define an interface to avoid requiring a runtime library" );
		out.println( ppre+"Image result = null;" );
		out.println( ppre+"try {" );
		out.println( ppre+"java.lang.reflect.Method m = target.getClass().getMethod( \"getImageForBuilder\", imageGetterArgs );" );
		// In the generated code, getMethod throws when the form has no such method, so the empty
		// catch makes getImage return null in that case.
		out.println( ppre+"if ( m != null && m.getReturnType() == Image.class )" );
		out.println( ppre+pre+"result = (Image) m.invoke( target, new Object[] { name, pack } );" );
		out.println( ppre+"} catch (Exception ex) {}" );
		out.println( ppre+"return result;" );
		out.println( pre+"}");
	
		// Emitted under the same option that makes writeAtts wrap String setters in
		// internationalize calls, so the calls and the method always appear together.
		if ( IBPlugin.This.getGenInternat() )
		{
			out.println();
			out.println( pre+"static Class internationalizeArgs[] = { String.class };" );
			out.println( pre+"public String internationalize( Object target, String name )" );
			out.println( pre+"{");
			out.println( ppre+"// try, if the target (the Form !) defines 'String internationalize( String toMap )'" );
			out.println( ppre+"// we don't define an interface to avoid requiring a runtime library" );
			out.println( ppre+"String result = name;" );
			out.println( ppre+"try {" );
			out.println( ppre+"java.lang.reflect.Method m = target.getClass().getMethod( \"internationalize\", internationalizeArgs );" );
			out.println( ppre+"if ( m != null && m.getReturnType() == String.class )" );
			out.println( ppre+pre+"result = (String) m.invoke( target, new Object[] { name } );" );
			out.println( ppre+"} catch (Exception ex) {}" );
			out.println( ppre+"return result;" );
			out.println( pre+"}");
		}

		// Emitted under the same option that inserts the instantiationHook calls during
		// instantiation.
		if ( IBPlugin.This.getGenInstantiation() )
		{
			out.println();
			out.println( pre+"static Class instantiateArgs[] = { Object.class };" );
			out.println( pre+"public Object instantiationHook( Object target, Object component )" );
			out.println( pre+"{");
			out.println( ppre+"// try, if the target (the Form !) defines 'Object instantiationHook( Object component )'" );
			out.println( ppre+"// we don't define an interface to avoid requiring a runtime library" );
			out.println( ppre+"Object result = component;" );
			out.println( ppre+"try {" );
			out.println( ppre+"java.lang.reflect.Method m = target.getClass().getMethod( \"instantiationHook\", instantiateArgs );" );
			out.println( ppre+"if ( m != null && m.getReturnType() == Object.class )" );
			out.println( ppre+pre+"result = m.invoke( target, new Object[] { component } );" );
			out.println( ppre+"} catch (Exception ex) {}" );
			out.println( ppre+"return result;" );
			out.println( pre+"}");
		}

		
		// The nested class stores two sample bounds per component and interpolates between them as
		// the frame is resized.
		if ( IBPlugin.This.getPrivateLayout() )
		{
			out.println( "static class "+layoutClazz+" implements LayoutManager" );
			out.println( "{" );
			out.println( "	public Hashtable ht = new Hashtable(20);	" );
			out.println( "	public Dimension originalFrameSize;" );
			out.println( "	public Dimension originalFrameSize1;" );
			out.println( "	static public double fontFakX = 1.0;" );
			out.println( "	static public double fontFakY = 1.0;" );
			// The second frame size is forced to at least one more than the first, e.g. w=400,
			// w1=400 gives w1=401, so the divisor in calcSize never becomes zero.
			out.println( "	public "+layoutClazz+"( int w, int h, int w1, int h1 )" );
			out.println( "	{" );
			out.println( "		originalFrameSize = new Dimension( (int)  (w /** fontFakX*/), (int) (h /** fontFakY*/) );" );
			out.println( "		w1 = Math.max( w1, w+1 );" );
			out.println( "		h1 = Math.max( h1, h+1 );" );
			out.println( "		originalFrameSize1 = new Dimension( (int) (w1 /** fontFakX*/),(int) (h1 /** fontFakY*/) );" );
			out.println( "	}" );
			out.println( "" );
			out.println( "	protected double calcSize( " );
			out.println( "		double originalFrame, double originalFrame1," );
			out.println( "		double originalSize, double originalSize1," );
			out.println( "		double currentFrame )" );
			out.println( "	{" );
			// Straight line through the two samples: at frame ratio 1 it gives originalSize and at
			// ratio frame1/frame it gives originalSize1. Example: frames 400 and 800, sizes 100
			// and 150 give m=50 and b=50, so a current frame of 600 yields 1.5*50+50=125.
			out.println( "		double m = ( originalSize1 - originalSize ) / ( ( originalFrame1 / originalFrame ) - 1 )," );
			out.println( "			   b = originalSize - m;" );
			out.println( "		return (currentFrame/originalFrame) * m + b;" );
			out.println( "	}" );
			out.println( "	public void putProps( Component c, double lx, double ty, double w, double h )" );
			// Without explicit sample bounds, the second sample is the first scaled as the frame is.
			out.println( "	{  putProps( c, lx, ty, w, h, lx*originalFrameSize1.width/originalFrameSize.width, ty*originalFrameSize1.height/originalFrameSize.height, w*originalFrameSize1.width/originalFrameSize.width, h*originalFrameSize1.height/originalFrameSize.height );   }" );
			out.println( "	public void putProps( Component c, Object[] rects )" );
			out.println( "	{  " );
			out.println( "		Rectangle r1 = (Rectangle) rects[0];" );
			out.println( "		Rectangle r2 = (Rectangle) rects[1];" );
			out.println( "		putProps( c, r1.x, r1.y, r1.width, r1.height, r2.x, r2.y, r2.width, r2.height );    " );
			out.println( "	}" );
			out.println( "	public void putProps( Component c, double lx, double ty, double w, double h," );
			out.println( "		double slx, double sty, double sw, double sh )" );
			out.println( "	{" );
			// Eight doubles per component, design bounds then second-sample bounds, kept in ht
			// under the component as key.
			out.println( "		double d[] = new double[8];" );
			out.println( "		d[0] = lx; d[1] = ty; d[2] = w; d[3] = h;" );
			out.println( "		d[4] = slx; d[5] = sty; d[6] = sw; d[7] = sh;" );
			out.println( "		ht.put( c,d ); " );
			out.println( "	}" );
			out.println( "	public Object[] getProps( Component c )" );
			out.println( "	{" );
			out.println( "		double d[] = (double[]) ht.get( c );" );
			out.println( "		Object result[] = " );
			out.println( "			{ new Rectangle( (int) d[0], (int) d[1], (int) d[2], (int) d[3] ) ," );
			out.println( "			  new Rectangle( (int) d[4], (int) d[5], (int) d[6], (int) d[7] ) };" );
			out.println( "		return result;" );
			out.println( "	}" );
			out.println( "	public void addLayoutComponent(String  name, Component  comp)" );
			out.println( "	{" );
			out.println( "	}" );
			out.println( "	public void layoutContainer(Container  parent)" );
			out.println( "	{" );
			out.println( "		int c = parent.countComponents();" );
			out.println( "		Component comp;" );
			out.println( "		" );
			out.println( "		double " );
			out.println( "			ox = originalFrameSize.width," );
			out.println( "			oy = originalFrameSize.height," );
			out.println( "			ox1 = originalFrameSize1.width," );
			out.println( "			oy1 = originalFrameSize1.height," );
			// The current size is never taken below the design size, so components never shrink
			// below their designed bounds; adding 0.5 rounds, and the font factors are divided out
			// here and multiplied back after calcSize.
			out.println( "			curX = (double)Math.max( parent.size().width, originalFrameSize.width ) / fontFakX + 0.5," );
			out.println( "			curY = (double)Math.max( parent.size().height, originalFrameSize.height ) / fontFakY + 0.5," );
			out.println( "			cx,cy,crx,cry;  // buffers for componentx/y-distances" );
			out.println( "" );
			out.println( "		for ( int n = 0; n < c; n++ )" );
			out.println( "		{" );
			out.println( "			comp = parent.getComponent(n);" );
			out.println( "			double d[] = (double[])ht.get( comp );" );
			// Components never registered through putProps are left where they are.
			out.println( "			if (d != null) " );
			out.println( "			{" );
			out.println( "				cx  = calcSize( ox, ox1, d[0], d[4], curX ) * fontFakX;" );
			out.println( "				cy  = calcSize( oy, oy1, d[1], d[5], curY ) * fontFakY;" );
			out.println( "				crx = calcSize( ox, ox1, d[2], d[6], curX ) * fontFakX;" );
			out.println( "				cry = calcSize( oy, oy1, d[3], d[7], curY ) * fontFakY;" );
			out.println( "				comp.reshape( (int) cx, (int) cy, (int) crx, (int) cry );" );
			out.println( "				if ( ! comp.isValid() )" );
			out.println( "				{" );
			out.println( "					comp.validate();" );
			out.println( "				}" );
			out.println( "			}" );
			out.println( "		}" );
			out.println( "	}" );
			out.println( "	public Dimension minimumLayoutSize(Container  parent)" );
			out.println( "	{" );
			// Minimum and preferred size are both the design frame size scaled by the font
			// factors.
			out.println( "		return new Dimension( (int)(originalFrameSize.width * fontFakX), (int)(originalFrameSize.height * fontFakY) );" );
			out.println( "	}" );
			out.println( "	public Dimension preferredLayoutSize(Container  parent)" );
			out.println( "	{" );
			out.println( "		return minimumLayoutSize( parent );" );
			out.println( "	}" );
			out.println( "	public void removeLayoutComponent(Component  comp)" );
			out.println( "	{   " );
			// Dropping a component also drops its stored bounds.
			out.println( "		ht.remove( comp );" );
			out.println( "	}" );
			out.println( "}" );
			out.println( "				 " );
		}
		out.println( "}");
		// PrintStream hides write failures, so checkError is the only way they are detected;
		// closing also closes the stream the caller passed in.
		out.close();
		if ( out.checkError() ) throw new java.io.IOException( "error writing generated class" );
	} catch( Exception ex ) { ex.printStackTrace(); throw new RuntimeException( ex.getMessage(), ex ); }	
	}
	/**
	 * Recursive walk: a container records its own code, then visits each serialAt child with its
	 * own variable name as the parent. A plain component records only itself. Anything else
	 * produces no code but still uses up a counter value.
	 */
	public void iterateComponents( Object component, int depth, String layoutString, String parentTmpName )
	{
		BopComponent comp = (BopComponent) component;

		String realVar = null;
		
		// The variable name is a base string from the target's class name plus the counter, with
		// the first character lowercased; for example JButton and counter 3 give jButton3.
		String tmpVar = NCStringUtilities.GetLastString( ".", comp.getPropertyTargetBop().getClass().getName() ) + (tmpCount++);
		tmpVar = tmpVar.substring( 0, 1 ).toLowerCase() + tmpVar.substring( 1 );
		
		// Default one-element array, so the length checks for the scroll-pane case fail for the
		// root, for which no instantiation code is made.
		String[] instantiationCode = { "" };
		
		/**
		*  FALL CONTAINER 	
		* 
		*/
		if ( comp instanceof LayoutableContainer )
		{
			CompAttributes att = (CompAttributes) comp.getAssocObject();
			if ( comp == root )
			{
				// The root becomes target, the createGui parameter, so its layout and properties
				// are set directly on the form.
				tmpVar = "target";
			}
			else
			{
				
				instantiations.addElement( new InstantiationInfo( att.name, tmpVar,
					instantiationCode = SwingFactory.This().getInstantiationCodeFor( tmpVar, att.instantiationName )));
				realVar = att.name;
			}
			Rectangle rect = comp.getBounds();
			Rectangle rect1 = comp.getBounds();
			// The second sample is maxBounds unless it is still the zero sentinel, in which case
			// both samples equal the current bounds and that container does not scale.
			if ( att != null && ! att.maxBounds.equals( zeroRect ) ) rect1 = att.maxBounds;
			else
			{
				rect1 = rect;
				Tracer.This.println( "***** maxrect == ZERO SCALINGLAYOUT******" + zeroRect);
			}
			// The bounds are compared by identity here, and the result is only logged.
			if ( att != null && att.maxBounds == att.minBounds ) 
			{
				 Tracer.This.println( "***** FATAL FATAL FATAL FATAL FATAL FATAL  maxrect == minrect ******" + zeroRect);
			}
			// Tab containers get no setLayout call.
			if ( ! ( comp instanceof BopTab ) )
			miscCode.addElement( new String[]{  tmpVar+".setLayout(new "+layoutClazz+"("+rect.width+","+rect.height+","
				+rect1.width+","+rect1.height+"));" } );
			// Only non-root containers with attributes are added to a parent.
			if ( att != null && comp != root ) // ROOT niemals addieren
			{

				// With a layout string, the child is added as a tab with that title and gets no
				// putProps.
				if ( att.layoutString != null )
				addComp.addElement( new String[]{ parentTmpName+".addTab(\""+att.layoutString+"\","+tmpVar+");" } );
				else if ( instantiationCode.length >= 3 && instantiationCode[2].trim().startsWith("new JScrollPane(" ) )
				{
					addComp.addElement( new String[]{ parentTmpName+".add("+tmpVar+".getParent().getParent());" , 
					"((" + layoutClazz +")"+parentTmpName+".getLayout())"+
						".putProps("+tmpVar+".getParent().getParent()"+
						","+rect.x+","+rect.y+","+rect.width+","+rect.height+","+
						     rect1.x+","+rect1.y+","+rect1.width+","+rect1.height+");" } );
				}
				else
				{
					addComp.addElement( new String[]{ parentTmpName+".add("+tmpVar+");" , 
					"((" + layoutClazz +")"+parentTmpName+".getLayout())"+
						".putProps("+tmpVar+","+rect.x+","+rect.y+","+rect.width+","+rect.height+","+
						     rect1.x+","+rect1.y+","+rect1.width+","+rect1.height+");" } );
				}
			}
			/** hier jetzt die atts */
			this.writeAtts( comp,att,tmpVar );
			// Children are visited after their container's own code is queued, so the parent's
			// instantiation comes before its children's in the instantiations list.
			LayoutableContainer bc = (LayoutableContainer) comp;
			int N = bc.serialCountBop();
			for (int n = 0; n < N; n++)
				iterateComponents( bc.serialAt( n ), depth+1, null, tmpVar );
		}
		/**
		* FALL HANDELSÜBLICHE KOMPONENTE
		*/
		else if ( comp instanceof LayoutableComponent )
		{
			LayoutableComponent bc = (LayoutableComponent) comp;
			CompAttributes att = (CompAttributes) comp.getAssocObject();
			realVar = att.name;
			// JXEBean names are rewritten to carry the bean's full class name, and beanname is
			// removed from the attributes so writeAtts emits no setter for it; both changes stay
			// on the attributes object.
			if ( att.instantiationName.startsWith( "JXEBean" ) )
			{
				att.instantiationName = "JXEBean"+comp.getPropertyTargetBop().getClass().getName();
				att.modifiedAttributes.remove( "beanname" );
			}
			instantiations.addElement( new InstantiationInfo( att.name, tmpVar,
				instantiationCode = SwingFactory.This().getInstantiationCodeFor( tmpVar, att.instantiationName )));

			// Bounds never recorded (zero, as for a part dropped but never moved) fall back to the
			// current bounds, as SwingPersistance does.
			Rectangle rmin = att.minBounds.equals( zeroRect ) ? comp.getBounds() : att.minBounds;
			Rectangle rmax = att.maxBounds.equals( zeroRect ) ? comp.getBounds() : att.maxBounds;
			
			/**
			*   noch eine besonderheit: ein invisibelbean macht keine pragmas
			*
			*/
			if ( ! ( comp.getWrappedBop() instanceof InvisibleBean ) )
			{
				// Invisible beans are created and configured but never added to a parent.
				if ( att.layoutString != null )
				addComp.addElement( new String[]{ parentTmpName+".addTab(\""+att.layoutString+"\","+tmpVar+");" } );
				else if ( instantiationCode.length >= 3 && instantiationCode[2].trim().startsWith("new JScrollPane(" ) )
				{
					addComp.addElement( new String[]{ parentTmpName+".add("+tmpVar+".getParent().getParent());" , 
					"((" + layoutClazz +")"+parentTmpName+".getLayout())"+
						".putProps("+tmpVar+".getParent().getParent()"+
						","+rmin.x+","+rmin.y+","+rmin.width+","+rmin.height+","+
						     rmax.x+","+rmax.y+","+rmax.width+","+rmax.height+");" } );
				}
				else
				{
				
					addComp.addElement( new String[]{ 
							parentTmpName+".add("+tmpVar+");" , 
							"((" + layoutClazz +")"+parentTmpName+".getLayout())"+
							".putProps("+tmpVar+","+rmin.x+","+rmin.y+","+rmin.width+","+rmin.height+","+
							     rmax.x+","+rmax.y+","+rmax.width+","+rmax.height+");" } );
				}
			}
			/** hier jetzt die atts */
			this.writeAtts( comp,att,tmpVar );
			
		}
	}
	
	/**
	*   benötigt die event-array des strukturkomponsnten
	* + die eventlistener werden direkt erzeugt
	*/
	void addEvents( BopComponent comp, CompAttributes att,String tmpVar,Enumeration events )
	{
			
		// Events are matched by name against the bean actions of the target's class; with
		// duplicate names, the later descriptor replaces the earlier in the table.
		Object target = comp.getPropertyTargetBop();
		// wir müssen die Methoden auslesen !
		Vector methods = new Vector(50);
		NCReflectionUtilities.GetBeanActionsFor( target.getClass(), methods );

			
		Hashtable tab = new Hashtable();
				
		for (int n = 0; n < methods.size(); n++ )
		{
			tab.put( ((NCMethodDescriptor)methods.elementAt( n )).getName(), methods.elementAt(n) );
		}

				
		while ( events.hasMoreElements() )
		{
			String evt = (String) events.nextElement();
			NCMethodDescriptor meth = (NCMethodDescriptor) tab.get( evt );
			// An event name with no matching method is logged and skipped, not treated as an
			// error.
			if ( meth == null ) Tracer.This.println( "could not map event:"+evt );
			else eventAdds.addElement( new EventCallInfo( att.name, meth ) );
		}
	}
	
	public void writeAtts( BopComponent comp, CompAttributes att, String tmpVar )
	{
			java.util.Enumeration keys =  att.modifiedAttributes.keys();
			
			// Events are queued here, but eventAdds prints after all property setters anyway.
			if ( att.getEvents() != null )
			{
				addEvents( comp, att, tmpVar, att.getEvents().enumerate() );
			}
			while (keys.hasMoreElements()  )
			{
				String key = keys.nextElement().toString();
				// The setter name comes from the key with its first letter uppercased, e.g. text
				// gives setText; keys with no such setter get a null type and are skipped.
				Class clz = NCReflectionUtilities.GetArgumentTypeForSetterMethod( comp.getPropertyTargetBop().getClass(), 
									"set"+(""+key.charAt(0)).toUpperCase()+key.substring(1)  );
				if (clz != null )
				{
					// Image properties store an image name that is passed to the generated
					// getImage; e.g. key image with value logo.gif gives setImage(getImage(
					// target, "logo.gif")). The value "no image" means no setter at all.
					if ( NCReflectionUtilities.IsInstanceOf( clz, imageClass == null ? (imageClass=classForName("java.awt.Image")) : imageClass ) )
					{
						if ( ! "no image".equals(att.modifiedAttributes.get( key ) ) )
						{
							String cons = "getImage( target, \""+att.modifiedAttributes.get( key )+"\")";
							propertySets.addElement( new String[]{ "" + tmpVar+".set"+(""+key.charAt(0)).toUpperCase()+key.substring(1)+"("+cons+");"  } );
						}
					}
					else
					if ( NCReflectionUtilities.IsInstanceOf( clz, iconClass == null ? (iconClass=classForName("javax.swing.Icon")) : iconClass ) )
					{
						// Icon properties use the same image lookup, wrapped in a new ImageIcon.
						if ( ! "no image".equals(att.modifiedAttributes.get( key ) ) )
						{
							String cons = "new ImageIcon( getImage( target, \""+att.modifiedAttributes.get( key )+"\") )";
							propertySets.addElement( new String[]{ "" + tmpVar+".set"+(""+key.charAt(0)).toUpperCase()+key.substring(1)+"("+cons+");"  } );
						}
					}
					else
					{
						// Other values are decoded from their stored string into an object of the
						// setter's type and then turned back into Java construction code; a null
						// decode is logged and no setter is written.
						Object o = NCStringMapper.This().decode( clz, ""+att.modifiedAttributes.get( key ) );
						if ( o != null )
						{
							String cons = NCStringMapper.This().createConstructionCode( o );
							// Class objects are compared by identity; only setters of exactly
							// String are wrapped when internationalization is on.
							if ( clz == ( stringClass == null ? ( stringClass = classForName("java.lang.String") ) : stringClass ) && IBPlugin.This.getGenInternat() )
							{
								cons = "internationalize( target,"+cons+" )";
							}
							String setter = ".set"+(""+key.charAt(0)).toUpperCase()+key.substring(1)+"(";
							// For a GroupBeanTarget, the borderEnabled attribute becomes a call
							// that replaces the border with an empty one, and every other setter
							// goes to its TitledBorder, with text mapped to setTitle.
							if ( comp.getWrappedBop() instanceof GroupBeanTarget )
							{
								if ( ".setBorderEnabled(".equals( setter ) )
								{
									propertySets.addElement( new String[]{ tmpVar+".setBorder(new javax.swing.border.EmptyBorder(0,0,0,0));" } );
								}
								else
								{
									if ( ".setText(".equals( setter ) ) setter = ".setTitle(";
									propertySets.addElement( new String[]{ "((javax.swing.border.TitledBorder)"+tmpVar+".getBorder())" + setter + cons + ");" } );
								}
							
							}
							else					
							propertySets.addElement( new String[]{ tmpVar+setter + cons + ");" } );
						}
						else Tracer.This.println( "could not create:"+clz.getName()+" from "+att.modifiedAttributes.get( key ) );
					}
				}				// clz != null
			}
	}
	/**
	 * Turns the checked ClassNotFoundException into an error, so the lazy lookups inside the
	 * expressions in writeAtts need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )	{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
