/*
 * Edits string key/value pairs in a two-column table whose rows live in the inner PropModel's
 * String[][] arr. setHashTable replaces arr with rows sorted by key, and getHashTable or
 * getUnsafeHashTable copy the rows back out. An edit flows from requestEditAt to getEditor, which
 * first asks the overridable getEditorFor, then builds a choice editor for keys starting with
 * "Tool." or a text editor otherwise. Each committed edit writes into arr, notifies
 * binderPropertyChanged with the row index and ends editing. init creates the model, so it must
 * run before the getters or setters are used.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JIterationFunc;
import DalbeRen.JSortedArray;
import DalbeRen.JUnsafeTable;

import editapp.EditApp;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** editor for java.util.Hashtable-Objects
 *  <br>has JWChoiceValueEditor and JWEditableValueEditor as
 *  default editors.
 * <p> Tools editors: use JWChoiceValueEditor with strings[]= getTools
 * @see JWChoiceValueEditor
 */
public class JPropEdit extends NCTableView
{   
    /**
     * Notified with the row index after each edit committed by the built-in editors.
     */
    Binder  binderPropertyChanged = new Binder( this );
    public   Binder binderPropertyChanged(){ return binderPropertyChanged; }
    /**
     * Standalone demo frame; a failure while setting the document base is swallowed so the frame
     * still opens.
     */
    public static void main( String[] arg )
    {   try
        {   NCApplication.DocBase = new URL( "file:/g:/j11/classes11/jwidgets");
            NCApplication.TK = Toolkit.getDefaultToolkit();
        } catch (Exception e) {}

        Frame f = new Frame();
        JPropEdit tv = new JPropEdit();
        f.setLayout( new BorderLayout());
        f.add( "Center", tv);
        tv.init();
        f.pack();
        f.setBounds( 100, 100, 640,400);
        f.show();       
    }
    public JPropEdit()
    {   super();
    }
    public void init()
    {   model = new PropModel();
        super.init();
        spane.noHorz();
        setModel ( model );
        setAutoFit( true );

        setFlags( CELLEDITABLE | COLSIZEABLE | NOGROW );
    }
    /** get content of this as a java.util.Hashtable */
    public Hashtable getHashTable()
    {   Hashtable result = new Hashtable();
        String[][] arr = ((PropModel) model).arr;
        for (int n = 0; n < arr.length; n++)
            result.put( arr[ n ][ 0 ], arr[ n ][ 1 ]);
        return result;
    }
    
  /** get content of this as a JUnsafeTable */
    public JUnsafeTable getUnsafeHashTable()
    {   JUnsafeTable result = new JUnsafeTable();
        String[][] arr = ((PropModel) model).arr;
        for (int n = 0; n < arr.length; n++)
            result.put( arr[ n ][ 0 ], arr[ n ][ 1 ]);
        return result;
    }

  public Binder binderDoubleRowSelection()
  {   return canv.binderRowSelection();
  }

  /**
   * The key column is redirected to the value column, and the value column is stretched to fill
   * the canvas on each paint.
   */
  protected JTableCanvas newCanvas( JTableModel m, JTableHeader h )
  {   return new JTableCanvas( model, header )
      {   /** the key column is never edited, edit the value instead */
          boolean doEdit( int viewX, int viewY )
          {   if (viewX == 0) viewX = 1;
              return super.doEdit( viewX, viewY );
          }
          /** stretches the value column to the width of the canvas */
          public void jwPaint( Graphics g )
          {   int w = header.preferredSize().width;
              int myW = getSize().width;
              header.setSizeAt( 1, header.getSizeAt( 1 ) + myW - w );
              if (myW != w) header.repaint();
              super.jwPaint( g );
          }
          // Repaints the header after the first paint, once jwPaint has adjusted the value column
          // width.
          public void pastFirstPaint()
          {   header.repaint();
          }
      };
  }

  class PropModel implements JTableModel
    {   String[][] arr ={ {"Key",  "empty"},
                          {"Key1", "empty"},
                          {"Key2", "empty"},
                       };
        public String titleAt        ( int x, int[] width ) 
        {   width[ 0 ] = 100;
            return ( x == 0) ? "Key                                   ": "Value"; 
        }
        public String   assocAt( int y ) { return null; }
        public String   stringAt( int x, int y ) { return arr[ y ][ x ]; }

        /**
         * Returns null for rows beyond dimY. x and y are final so the commit callbacks can write
         * back to the same cell; since requestEditAt rejects column 0, x is 1 here.
         */
        JWValueEditor getEditor( final int x, final int y, final NCTableView tv )
        {   if (y >= dimY()) return null;
            String propName = arr[ y ][ 0 ];
            JWValueEditor ed = getEditorFor( arr[ y ][ 0 ]);
            if (ed == null)
            {   if (propName.startsWith("Tool."))
                {   Vector tools = EditApp.App.getTools();
                    if (tools == null) return null;
                    String[] s = new String[ tools.size()+1 ];
                    s[ 0 ] = "none";
                    for(int n = 0; n < tools.size(); n++)
                        s[n+1] = tools.elementAt(n).toString();
                    return new JWChoiceValueEditor( stringAt(x, y),s, 
                    new JIterationFunc(){ public boolean func( Object string )
                    {   arr[ y ][ x ] = (String) string;
                        binderPropertyChanged().notifyTargets(y);
                        tv.cancelEditing();
                        return false;
                    }});
                }
                else
                {
	                return new JWEditableValueEditor( stringAt(x, y), 
                    new JIterationFunc(){ public boolean func( Object string )
                    {   arr[ y ][ x ] = (String) string;
                        binderPropertyChanged().notifyTargets(y);
                        tv.cancelEditing();
                        return false;
                    }});
                }
            }
                return ed;
        }
        /**
         * The key column is never editable through the model; null means no editor.
         */
        public JWValueEditor  requestEditAt( int x, int y, NCTableView tv )
        {   if (x == 0) return null;
            return getEditor( x, y, tv );
        }
        public boolean      paintAt( Graphics g, int x, int y, int viewX, int viewY, int viewW, int viewH, boolean selected,  JTableCanvas parent ) { return false; }
        /**
         * Fixed rows of 14 pixels and exactly two columns.
         */
        public int getHeight(){ return 14; }
        public int dimX(){ return 2; }
        public int dimY(){ return arr.length; }
        Binder binder = new Binder( this );
        public Binder binderModelChange(){ return binder; }
   }
   /** override to supply an AWT-Component to edit data in the hashtable returned by getHashTable 
   * @return null if no editor is found, the editor otherwise. 
   */ 
   public JWValueEditor getEditorFor( String propName )
   {   return null;
   }
   /**
    * Keys are ordered by JSortedArray and stored via toString, with each value looked up by its
    * original key object, so a key and its value stay in the same row. An empty table gives zero
    * rows. setModelSameHeader reinstalls the model while keeping the existing header.
    */
   public void setHashTable( Hashtable h )
   {   JSortedArray arr = new JSortedArray( h.size());
       Enumeration en = h.keys();
       while (en.hasMoreElements()) arr.add( en.nextElement());
       String[][] props = new String[arr.size()][2];
       for (int n = 0; n < props.length; n++)
       {    props[ n ][ 0 ] = arr.at( n ).toString();
            props[ n ][ 1 ] = h.get( arr.at( n )).toString();
       }
       ((PropModel) model).arr = props;
       setModelSameHeader( model );
   }
   /**
    * Same conversion as the Hashtable overload, for a JUnsafeTable.
    */
   public void setHashTable( JUnsafeTable h )
   {   JSortedArray arr = new JSortedArray( h.size());
       Enumeration en = h.keys();
       while (en.hasMoreElements()) arr.add( en.nextElement());
       String[][] props = new String[arr.size()][2];
       for (int n = 0; n < props.length; n++)
       {    props[ n ][ 0 ] = arr.at( n ).toString();
            props[ n ][ 1 ] = h.get( arr.at( n )).toString();
       }
       ((PropModel) model).arr = props;
       setModelSameHeader( model );
   }
   public void initForBuilder()
   {   init(); 
   }
}
