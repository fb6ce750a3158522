package examples;

import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base of the example tags: keeps the buffered body the container hands over as bodyOut.
 */
public abstract class ExampleTagBase extends BodyTagSupport {
  protected BodyContent bodyOut;

  public void setBodyContent(BodyContent bodyOut) {
    super.setBodyContent(bodyOut);
    this.bodyOut = bodyOut;
  }
}
