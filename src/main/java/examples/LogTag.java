/*
 * A JSP body tag that buffers its body, prints the evaluated text to standard error, and copies it
 * into the page only when toBrowser is set. Returning SKIP_BODY limits the body to one evaluation.
 */
package examples;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public  class LogTag extends ExampleTagBase {
  public LogTag () {
    super();
  }

  boolean toBrowser=false;

  public int doAfterBody() throws  JspException {
    try {
      String str=super.bodyOut.getString();
      System.err.println(str);
      if(toBrowser)super.bodyOut.writeOut(super.bodyOut.getEnclosingWriter());
      return Tag.SKIP_BODY;
    }catch(IOException ex) {
      throw new JspTagException(ex.toString());
    }
  }

  public int doStartTag() throws JspException {
    // Buffering makes bodyOut hold the evaluated body by the time doAfterBody runs.
    return BodyTag.EVAL_BODY_BUFFERED;
  }
  //attributes

  public void setToBrowser(String toBrowser1) {
    // Only "true", in any letter case, enables output; null or any other text disables it.
    if(toBrowser1==null)toBrowser=false;
    else if(toBrowser1.equalsIgnoreCase("true"))toBrowser=true;
    else toBrowser=false;
  }
}
