package synevia.tools;

import java.io.OutputStream;

/**
* Works like a pipe to a output new line causes the output to be printed
* a tab translates to four spaces
*/
public class NCOutOutputStream extends OutputStream{
  INCPrintOut po;
  StringBuffer buff;

  public NCOutOutputStream(INCPrintOut po){
    this.po=po;
    buff=new StringBuffer(200);
  }

  /**
   * skip unknown characters
   */
  public void write(int b){
    // A line is emitted on newline or once more than 1024 chars are buffered. Each byte becomes
    // one char, so multibyte text is not reassembled.
    if(b=='\n'||buff.length()>1024){
      po.printLine(buff.toString());
      buff.setLength(0);
      if(b=='\n'){
        return;
      }
    }
    if(b=='\t'){
      buff.append("    ");
    }else if(b>=' '){
      buff.append((char)b);
    }
  }

}
