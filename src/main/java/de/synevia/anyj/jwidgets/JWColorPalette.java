/*
 * Shows a 16-column grid of colored toggle buttons, keeps one of them as the selection and reports
 * its color to the panel's binder targets. Each button's color lives in ht, keyed by the button,
 * and that entry is what selection() returns. An incoming "color" action recolors the selected
 * button. storeProperty and loadProperty save and restore all button colors in grid order.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Event;
import java.awt.GridLayout;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import synevia.tools.PropWriter;

public class JWColorPalette extends NCPanel
   {

   int           wb, hb;
   GenericButton selected;
   /**
    * Maps each button to the color it shows; setSelectionToColor and loadProperty keep it in step
    * with the button visuals.
    */
   Hashtable     ht = new Hashtable();
	GenericButton[] buttons;
   
   public static int SIZE = 64;

   /**
    * Builds a non-highlighting toggle button whose inactive visual is a rectangle filled with c.
    */
   static GenericButton ColorButton( Color c )
      {
      GenericButton gb = new GenericButton();
      gb.stateVisual[GenericButton.INACTIVE] = new ButtonDecorator( gb, new ColorRect( gb, c ) );
      gb.enableHighlighting( false );
      gb.isPushButton( false );
      gb.initVisuals();
      return gb;
      }


   public void init() {
      super.init();

      // Lays out SIZE/16 rows of 16 buttons, so SIZE should stay a multiple of 16; with 64 that
      // gives 4 rows.
      setLayout( new GridLayout( SIZE/16, 16, 0, 0 ) );

		buttons = new GenericButton[SIZE];
		Color col;
      for( int n = 0; n < SIZE; n++ )
         {
         // Starting colors come from the index; n = 20 gives (80, 160, 64), since 320 % 256 = 64.
         add( selected = ColorButton( col = new Color( ( n * 4 ) % 256, ( n * 8 ) % 256, ( n * 16 ) % 256 ) ), n );
         ht.put( selected, col );
         buttons[n] = selected;
         }

      validate();
      // The first button starts as the selection, and its color is sent to the targets once.
      selected = (GenericButton)getComponent( 0 );
      selected.setPressed( true );
      notifyTargets();
      }

		public void storeProperty(PropWriter pw) throws Exception
			{
			DataOutputStream dos = pw.createStream(getClass().getName());
			
			for (int n = 0; n < buttons.length; n++)
			   {
				Color col = (Color)ht.get(buttons[n]);
				dos.writeInt(col.getRGB());
				}
			}
			
		/**
		 * Reads one int per button in the order storeProperty wrote them, so init must have built
		 * buttons and the stream must have been written with the same SIZE.
		 */
		public void loadProperty(PropWriter pw) throws Exception
			{
			DataInputStream dis = pw.getStream(getClass().getName());
			
			for (int n = 0; n < buttons.length; n++)
			   {
				Color col = new Color(dis.readInt());
				buttons[n].stateVisual[GenericButton.INACTIVE] = new ButtonDecorator( buttons[n], new ColorRect( buttons[n], col ) );
				buttons[n].stateVisual[GenericButton.ACTIVE] = null;
				buttons[n].initVisuals();
				buttons[n].repaint();
				ht.put(buttons[n], col);
				}
			}


   public boolean action( String selector, IValue val, Object sender )
      {
      if( selector.equals( "color" ) )
	 {
	 Color c = (Color)val.value();
	 setSelectionToColor( c );
	 return true;
	 }
      return false;
      }


   public void setSelectionToColor( Color c  )
      {
      selected.stateVisual[GenericButton.INACTIVE] = new ButtonDecorator( selected, new ColorRect( selected, c ) );
      selected.stateVisual[GenericButton.ACTIVE] = null;
      selected.initVisuals();
      selected.repaint();
      ht.put( selected, c );
      }


   public boolean action( Event e, Object arg ) {

      if( e.target instanceof GenericButton )
         {

         GenericButton gb = (GenericButton)e.target;
         // Clicking the current selection keeps it pressed; clicking another button releases the
         // old one, switches the selection and notifies the targets.
         if( gb == selected )
            selected.setPressed( true );
         else
            {
            selected.setPressed( false );
            selected = gb;
            notifyTargets();
            }
         return true;
         }

      return false;
      }
      
   public Color selection()
     {
     return (Color)ht.get( selected );
     }
     
    void notifyTargets()
       {
       binder().notifyTargets( selection() );
       }

   }
