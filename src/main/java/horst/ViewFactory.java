/*
 * Builds the View object for one parsed Element by switching on its HTMLDefs type, passing the
 * same parent, element and container to each constructor. Several tag types share one view class.
 * Every branch, including the default, creates a new view, so the result is never null.
 */
package horst;

import horst.parser.HTMLDefs;

public class ViewFactory {
    /**
     * Protected, so a subclass can override it to supply other views for some element types.
     */
    protected View createView (View parent,Element e,HTMLPane container) {
	    View view = null;
		switch (e.getType()) {
		    case HTMLDefs.HTML:
			    view = new HTMLView (parent,e,container);
			    break;
			case HTMLDefs.BODY:
			    view = new BodyView(parent,e,container);
			    break;
			case HTMLDefs.IMG:
			    view = new ImageView(parent,e,container);
			    break;
			case HTMLDefs.APPLET:
			    view = new AppletView(parent,e,container);
			    break;
			case HTMLDefs.TABLE:
			    view = new TableView (parent,e,container);
			    break;
			// Definition-list terms, definition-list entries and list items all get the same item
			// view.
			case HTMLDefs.DT:
			case HTMLDefs.DD:
			case HTMLDefs.LI:
				view = new ListItemView (parent,e,container);
				break;
		   	case HTMLDefs.UL :
			case HTMLDefs.OL :
			case HTMLDefs.DL :
                view = new ListView (parent,e,container);
				break;
		    case HTMLDefs.DIR :
			    view = new ListView (parent,e,container);
			    break;
			case HTMLDefs.CENTER:	
			    view = new CenterView(parent, e, container);
			    break;
			case HTMLDefs.DIV:
			    view = new DIVView(parent,e,container);
			    break;
			case HTMLDefs.HR :
			    view = new HRView(parent,e,container);
			    break;
			case HTMLDefs.BR:
			    view = new BRView(parent,e,container);
			    break;
			case HTMLDefs.BLOCKQUOTE:
			    view = new BlockQuoteView(parent, e, container);
			    break;
			case HTMLDefs.FRAMESET:
				view = new FrameSetView(parent,e,container);
				break;
			// These types get a plain block view rather than a type-specific one.
			case HTMLDefs.HEAD:
			case HTMLDefs.PRE :
            case HTMLDefs.LAYER:
            case HTMLDefs.NOFRAMES:
            case HTMLDefs.ADDRESS:
			    view = new BlockView(parent, e, container);
			    break;
			case HTMLDefs.PCDATA:
			    view = new TextView(parent,e,container);
				break;
			case HTMLDefs.A:
			    view = new AnchorView(parent,e,container);
			    break;
			case HTMLDefs.P:
			case HTMLDefs.H1:
			case HTMLDefs.H2:
			case HTMLDefs.H3:
			case HTMLDefs.H4:
			case HTMLDefs.H5:
			case HTMLDefs.H6:
            	view = new ParagraphView(parent,e,container);
			    break;
			// Form controls of all three kinds get a ComponentView.
			case HTMLDefs.INPUT:
			case HTMLDefs.SELECT:
			case HTMLDefs.TEXTAREA:
				view = new ComponentView(parent,e,container);
				break;
			case HTMLDefs.NOBREAKSPACE:
			    view = new NBSPView(parent, e, container);
			    break;
			case HTMLDefs.SPACER:
			    view = new SpacerView(parent, e, container);
			    break;
			case HTMLDefs.IFRAME:
			    view = new IFrameView(parent, e, container);
			    break;
			// Any type without a case here, such as TITLE or SCRIPT, gets an InvisibleView rather
			// than null.
			default :       
			    view = new InvisibleView (parent,e,container);
			    break;
		}
		return view;
	  }
}
