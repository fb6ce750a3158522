/*
 * Describes a layout as a tree of nodes, each either wrapping one component or grouping child
 * nodes along a horizontal or vertical axis, with integer share weights splitting the space.
 * Minimum sizes come from a recursive walk that sums children along a group's axis and takes their
 * maximum across it. Before layout, addToContainer puts every wrapped component into the
 * container. setSize then divides a rectangle among the children in proportion to their shares,
 * holds a child at its minimum when its proportional part is too small, and either calls setBounds
 * on a leaf or recurses into a group. The isMin flags are scratch state that each setSize call on
 * the parent rewrites.
 */
package de.synevia.swingx.layout;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

// Central class for the ShareLayout
public class Share {
   
   /**
    * Orientation of a node: the axis along which its children are stacked and along which its own
    * min applies.
    */
   public static final int HORIZ  = 0;
   public static final int VERT = 1;
   
   /**
    * Returned by getSubComponents for every node without children, so one list is shared by all
    * instances.
    */
   static final ArrayList emptyList = new ArrayList();
   
   int orientation;
   /**
    * Minimum size along the node's own axis; -1 means it is taken from the component or, for
    * groups, from the children.
    */
   int min;
   /**
    * Weight relative to the siblings' shares; 0 keeps the node at its minimum along the parent's
    * axis.
    */
   int share;
   /**
    * Null for group nodes, which only lay out their children.
    */
   Component comp;
   /**
    * Set by the parent's setSize once this node is held at its minimum, so a later pass does not
    * take out its space and share again.
    */
   boolean isMin;
   /**
    * Created lazily by add; null until the first child is added.
    */
   ArrayList subComponents;    // contains more nested shares
   
   /**
    * An empty label with share 0 keeps the gap at exactly its min along the parent's axis, e.g.
    * HGap(5) in a horizontal bar takes 5 pixels.
    */
   public static Share HGap(int width) { return new Share(HORIZ, new JLabel(""), width, 0); }
   /**
    * The width argument becomes min, which for a vertical node is its minimum height.
    */
   public static Share VGap(int width) { return new Share(VERT, new JLabel(""), width, 0); }
   /**
    * Unlike a gap, glue has a share and so also takes part of the space beyond its min.
    */
   public static Share HGlue(int width, int share) { return new Share(HORIZ, new JLabel(""), width, share); }
   public static Share VGlue(int width, int share) { return new Share(VERT, new JLabel(""), width, share); }
   /**
    * With min -1 and share 0 the component is held at its own minimum width.
    */
   public static Share HFix(Component comp) { return new Share(HORIZ,comp,-1,0); }
   public static Share HVar(Component comp, int share) { return new Share(HORIZ,comp,-1,share); }
   /**
    * Puts a gap on each side of a vertical bar that has a gap above and below the component, so
    * the component is inset by gap on all four sides; min sets its minimum width and the outer
    * share weighs the whole block among its siblings.
    */
   public static Share Insets(Component comp, int min, int share, int gap){
      return 
         HBar(share)
         .add(HGap(gap))
         .add(
          VBar(1)
          .add(VGap(gap))
          .add(
           H(comp, min, 1)
      ).add(VGap(gap))
         )
            .add(HGap(gap))
         ;}
      
      public static Share Insets(Share s, int share, int gap){
         return 
            HBar(share)
            .add(HGap(gap))
            .add(
              VBar(1)
              .add(VGap(gap))
              .add(
               s
               ).add(VGap(gap))
            )
               .add(HGap(gap))
               ;}
      
      
   
   public static Share VFix(Component comp) { return new Share(VERT,comp,-1,0); }
   public static Share VVar(Component comp, int share) { return new Share(VERT,comp,-1,share); }
   
   public static Share H(Component comp, int min, int share) { return new Share(HORIZ,comp,min,share); }
   public static Share V(Component comp, int min, int share) { return new Share(VERT,comp,min,share); }
   
   /**
    * A group with no component and min -1, so its minimum is computed from whatever children are
    * added.
    */
   public static Share HBar(int share) { return new Share(HORIZ,null,-1,share); }
   public static Share VBar(int share) { return new Share(VERT,null,-1,share); }
   
   /**
    * Largest minimum width among the components; 0 for an empty array.
    */
   public static int MaxComponentWidth(Component[] comps){
      int res = 0;
      for(int i=0; i<comps.length; i++)
         res = Math.max(comps[i].getMinimumSize().width, res);
      return res;
   }
   /**
    * The component gets share 1 inside the bar and the label share 0, so all width beyond the two
    * minimums goes to the component.
    */
   public static Share LabelAndComponent(int share, JComponent label, int minLabelWidth, JComponent component, int minComponentWidth) {
      return LabelAndComponent(share, label, minLabelWidth, H(component, minComponentWidth, 1));
   }
   public static Share LabelAndComponent(int share, JComponent label, int minLabelWidth, JComponent component, int minComponentWidth, int minComponentShare) {
      return LabelAndComponent(share, label, minLabelWidth, H(component, minComponentWidth, minComponentShare));
   }
   
   public static Share LabelAndComponent(int share, JComponent label, int minLabelWidth, Share component) {
      return HBar(share).add(H(label, minLabelWidth, 0)).add(component);
   }

   /**
    * Here and in the orientation-only constructor min stays 0, not -1, so along its axis such a
    * node reports a minimum of 0 instead of one from its children or component.
    */
   public Share() {
      this.orientation = HORIZ;
   }
   public Share(int aOrientation) {
      this.orientation = aOrientation;
   }
   public Share(int aOrientation, Component aComp) {
      this(aOrientation,aComp,-1,0);
   }
   public Share(int aOrientation, Component aComp, int aMin, int aShare){
      this.orientation = aOrientation;
      this.min = aMin;
      this.share = aShare;
      this.comp = aComp;
   }
   
   /**
    * Removes by identity, since Share does not override equals; on a childless node the shared
    * empty list holds nothing, so nothing changes.
    */
   public void removeShare(Share s){
      getSubComponents().remove(s);
      }

   /**
    * The child takes this group's orientation, so its fixed size applies along the axis the group
    * stacks on.
    */
   public Share addFix(Component comp){
      if (orientation == HORIZ) return add(HFix(comp));
   	else return add(VFix(comp));
   }

   public Share addFix(Component comp, int min){
      if (orientation == HORIZ) return add(H(comp,min,0));
   	else return add(V(comp,min,0));
   }
   public Share addVar(Component comp, int share){
      if (orientation == HORIZ) return add(HVar(comp,share));
   	else return add(VVar(comp,share));
   }
   public Share addVar(Component comp, int min, int share){
      if (orientation == HORIZ) return add(H(comp,min,share));
   	else return add(V(comp,min,share));
   }
   /**
    * Adds a vertical stack whatever this group's orientation is: label on top, then the gap, then
    * the component with minimum height min; both get share 1 inside the stack, and the stack
    * weighs share in this group.
    */
   public Share addLabelStack(String label, Component comp, int min, int share, int gap){
   	 if (orientation == HORIZ) return add(
   	  VBar(share)
   	  .add(V(new JLabel(label),-1,1))
   	 .addGap(gap)
   	 .add(V(comp,min,1))
   	 );
   	 else return add(
   	  VBar(share)
   	  .add(V(new JLabel(label),-1,1))
   	 .addGap(gap)
   	 .add(V(comp,min,1))
   	 );
   }

   public Share addGap(int gap){
      if (orientation == HORIZ) return add(HGap(gap));
   	 else return add(VGap(gap));
   }
   public Share addGlue(int min, int share){
   	 if (orientation == HORIZ) return add(HGlue(min, share));
   	 else return add(VGlue(min, share));
   	 }
   	 
   	 /**
   	  * Depth-first search that removes only the first node whose component is m, by identity, and
   	  * then stops; it changes the tree but not the container.
   	  */
   	 public boolean removeComponent(Component m){
   	 	 if (subComponents == null) return false;
   	 	 for(int i=0; i<subComponents.size(); i++){
   	 	 	 Share s = (Share)subComponents.get(i);
   	 	 	 if (s.comp == m) { removeShare(s); return true; }
   	 	 	 if (s.removeComponent(m)) return true;
   	 	 	 }
   	 	 return false;
   	 }
   	 
   	 public void setComp(Component comp){
   	 	 this.comp = comp;
   	 	 }
   	 	 
   	 	 public Component getComp(){
   	 	 	 return comp;
   	 	 	 }
   	 	 
   	 	 /**
   	 	  * Along a horizontal axis an explicit min wins, then the component's minimum, then the
   	 	  * sum of the children; a vertical node ignores min and takes the component's or the
   	 	  * widest child's width. Example: an HBar holding HGap(5), an HFix of minimum width 40 and
   	 	  * HGap(5) reports 50, while a VBar holding the same three reports 40.
   	 	  */
   	 	 public int getMinWidth(){
   	 	 	 if (orientation==HORIZ)
   	 	 	 	 if (min != -1) return min;
   	 	 	 	 else
   	 	 	 	 	 if (comp != null) return comp.getMinimumSize().width;
   	 	 	 	 	 else {
   	 	 	 	 	 	 int res = 0;
   	 	 	 	 	 	 if (subComponents == null) return 0;
   	 	 	 	 	 	 for(int i=0; i<subComponents.size(); i++){
   	 	 	 	 	 	 	 Share s = (Share)subComponents.get(i);
   	 	 	 	 	 	 	 res += s.getMinWidth();
   	 	 	 	 	 	 	 }
   	 	 	 	 	 	 return res;
   	 	 	 	 	 	 }
   	 	 	 else
   	 	 	 	 if (comp != null)
   	 	 	 	 	 return comp.getMinimumSize().width;
   	 	 	 	 else {
   	 	 	 	 	 int res = 0;
   	 	 	 	 	 if (subComponents == null) return 0;
   	 	 	 	 	 for(int i=0; i<subComponents.size(); i++){
   	 	 	 	 	 	 Share s = (Share)subComponents.get(i);
   	 	 	 	 	 	 res = Math.max(s.getMinWidth(), res);
   	 	 	 	 	 	 }
   	 	 	 	 	 return res;
   	 	 	 	 	 }
   	 }
   
   /**
    * Mirror of getMinWidth with the axes swapped: a vertical node sums its children's heights, a
    * horizontal one takes the tallest.
    */
   public int getMinHeight(){
   	 if (orientation==VERT)
   	 if (min != -1) return min;
   	 else
   	 if (comp != null) return comp.getMinimumSize().height;
   	 else {
   	 	int res = 0;
   	 	if (subComponents == null) return 0;
   	 	for(int i=0; i<subComponents.size(); i++){
   	 		Share s = (Share)subComponents.get(i);
   	 		res += s.getMinHeight();
   	 		}
   	 	return res;
   	 	}
   	 else {
   	 	if (comp != null){
   	 		return comp.getMinimumSize().height;
   	 		}
   	 	else {
   	 		int res = 0;
   	 		if (subComponents == null) return 0;
   	 		for(int i=0; i<subComponents.size(); i++){
   	 			Share s = (Share)subComponents.get(i);
   	 			res = Math.max(s.getMinHeight(), res);
   	 			}
   	 		return res;
   	 		}
   	 	}
   }
   	 
   	 public void setShare(int share){
   	 	this.share = share;
   	 }
   	 
   	 public int getShare(){
   	 	return share;
   	 }
   	 
   	 /**
   	  * Returns this for chaining; the same Share added twice is laid out twice.
   	  */
   	 public Share add(Share sh){
   	 	 if (subComponents == null) subComponents = new ArrayList();
   	 	 subComponents.add(sh);
   	 	 return this;
   	 	 }
   	 
   	 /**
   	  * Returns the live child list, so changes made through it affect layout.
   	  */
   	 public List getSubComponents(){
   	 	 if (subComponents == null) return emptyList;
   	 	 return subComponents;
   	 	 }
   	 	 
   	 /**
   	  * Adds components depth-first in tree order; group nodes add nothing themselves.
   	  */
   	 public void addToContainer(Container cont){
   	 	 if (comp != null){
   	 		cont.add(comp);
   	 		}
   	 	if (subComponents == null) return;
   	 	for(int i=0; i<subComponents.size(); i++){
   	 		Share s = (Share)subComponents.get(i);
   	 		s.addToContainer(cont);
   	 		}
   	}
   	 	 
   	 /**
   	  * A node without children places nothing, so a root that only wraps a component is never
   	  * sized here.
   	  */
   	 public void setSize(Container parent, int x, int y, int availableWidth, int availableHeight){
   	 	if(subComponents == null) return;
   	 	// Shares split the width, but a child whose proportional part is below its minimum is
   	 	// pinned, and its minimum and share are taken out before the split is redone. Example:
   	 	// width 300, A with share 1 and minimum 200, B with share 2 and minimum 50; A's part of
   	 	// 100 is too small, so 100 width and 2 shares remain; A then gets max(200, 50) = 200 and B
   	 	// gets 100*2/2 = 100.
   	 	if (orientation == HORIZ){
   	 		// check minimum widths
   	 		int sumShare = 0;
   	 		// reset isminimum
   	 		for(int i=0; i<subComponents.size(); i++){
   	 			// Clears pins from the previous layout pass while the shares are summed.
   	 			Share s = (Share)subComponents.get(i);
   	 			s.isMin = false;
   	 			sumShare += s.getShare();
   	 			}
   	 		// recalc minimum items and shares 
   	 		int missingSpace = 0;
   	 		int missingShare = 0;
   	 		boolean hadCorrection = true;
   	 		// Because of the break each pass pins at most one child, so the loop makes at most one
   	 		// pass more than there are children; it also stops once width or shares run out.
   	 		while(hadCorrection && availableWidth > 0 && sumShare > 0){
   	 			hadCorrection = false;  // outer loop to check for minimum
   	 			for(int i=0; i<subComponents.size(); i++){
   	 				Share s = (Share)subComponents.get(i);
   	 				int compMin = s.getMinWidth();
   	 				// Integer division truncates, e.g. 100*1/3 gives 33; leftover pixels stay
   	 				// unused at the far end.
   	 				int newWidth = availableWidth*s.getShare()/sumShare;
   	 				if (compMin > newWidth  && !s.isMin){
   	 					missingSpace += compMin; // lost space because of minimum
   	 					missingShare += s.getShare();
   	 					hadCorrection = true;
   	 					s.isMin = true;
   	 					break;
   	 					}
   	 				}
   	 			// The pinned minimum can exceed what is left, driving availableWidth to zero or
   	 			// below and ending the loop.
   	 			availableWidth -= missingSpace;
   	 			sumShare -= missingShare;
   	 			missingSpace = 0;
   	 			missingShare = 0;
   	 			}
   	 		// set components now
   	 		int incX = x;
   	 		// Every child spans the full cross height.
   	 		int height = availableHeight;
   	 		for(int i=0; i<subComponents.size(); i++){
   	 			Share s = (Share)subComponents.get(i);
   	 			int compMin = s.getMinWidth();
   	 			int newWidth = 0;
   	 			// Once all shares are pinned or zero, sumShare is 0 and every child falls back to
   	 			// its minimum.
   	 			if (sumShare > 0) newWidth = availableWidth*s.getShare()/sumShare;
   	 			// ensure at least minimum getSize
   	 			newWidth = Math.max(compMin, newWidth);
   	 			// Group nodes recurse into their slot; leaves are placed directly with setBounds.
   	 			if (s.getComp() == null){
   	 				s.setSize(parent, incX, y, newWidth, height);
   	 				incX += newWidth;
   	 				}
   	 			else {
   	 				s.getComp().setBounds(incX, y, newWidth, height);
   	 				incX += newWidth;
   	 				}
   	 			}
   	 		}
   	 	else {
   	 		// check minimum heights
   	 		int sumShare = 0;
   	 		// reset isminimum
   	 		for(int i=0; i<subComponents.size(); i++){
   	 			Share s = (Share)subComponents.get(i);
   	 			s.isMin = false;
   	 			sumShare += s.getShare();
   	 			}
   	 		// recalc minimum items and shares 
   	 		int missingSpace = 0;
   	 		int missingShare = 0;
   	 		boolean hadCorrection = true;
   	 		// Repeats the horizontal algorithm with heights, pinning children whose proportional
   	 		// height is below their minimum, then stacks them downward from y.
   	 		while(hadCorrection && availableHeight > 0 && sumShare > 0){
   	 			hadCorrection = false;  // outer loop to check for minimum
   	 			for(int i=0; i<subComponents.size(); i++){
   	 				Share s = (Share)subComponents.get(i);
   	 				int compMin = s.getMinHeight();
   	 				int newHeight = availableHeight*s.getShare()/sumShare;
   	 				if (compMin > newHeight  && !s.isMin){
   	 					missingSpace += compMin; // lost space because of minimum
   	 					missingShare += s.getShare();
   	 					hadCorrection = true;
   	 					s.isMin = true;
   	 					break;
   	 					}
   	 				}
   	 			availableHeight -= missingSpace;
   	 			sumShare -= missingShare;
   	 			missingSpace = 0;
   	 			missingShare = 0;
   	 			}
   	 		// set components now
   	 		int incY = y;
   	 		// Every child spans the full width.
   	 		int width = availableWidth;
   	 		for(int i=0; i<subComponents.size(); i++){
   	 			Share s = (Share)subComponents.get(i);
   	 			int compMin = s.getMinHeight();
   	 			int newHeight = 0;
   	 			if (sumShare > 0) newHeight = availableHeight*s.getShare()/sumShare;
   	 			// ensure at least minimum getSize
   	 			newHeight = Math.max(compMin, newHeight);
   	 			if (s.getComp() == null){
   	 				s.setSize(parent, x, incY, width, newHeight);
   	 				}
   	 			else {
   	 				s.getComp().setBounds(x, incY, width, newHeight);
   	 				}
   	 			// Advanced after either branch, so the next child starts right below this one.
   	 			incY += newHeight;
   	 			}
   	 		
   	 		}
   }
   	 
}
