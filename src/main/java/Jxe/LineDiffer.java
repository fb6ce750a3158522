/*
 * Gives AbstractDiffer character-level access to two lines, one with the added text and one with
 * the removed text, and marks each differing range on either line by setting style 11. init must
 * run before doDiff, because every hook reads both lines.
 */
package Jxe;

public class LineDiffer extends AbstractDiffer {
  AttributedTextLine remLine;
  AttributedTextLine addLine;
  public LineDiffer() {
  }

  protected int getAddLen(){
    return addLine.text.length;
  }
  /**
   * With idx inside the add range, the character passes if it occurs only there once and at most
   * once in the removed range; a second copy on either side pushes the count past its limit.
   */
  protected boolean isAddUnique(int idx, int addStart, int addEnd, int remStart, int remEnd){
    int cnt = 0, i;
    for (i = addStart; i < addEnd; i++) {
      if (addLine.text[i] == addLine.text[idx]) cnt++;
      if (cnt > 1) return false;
    }
    for (i = remStart; i < remEnd; i++) {
      if (remLine.text[i] == addLine.text[idx]) cnt++;
      if (cnt > 2) return false;
    }
    return true;
  }

  /**
   * Returns the first equal character in remStart up to remEnd-1, or -1 when there is none.
   */
  protected int findRemIdx(int addIdx, int remStart, int remEnd){
    int i;
    for (i = remStart; i < remEnd; i++) {
      if (remLine.text[i] == addLine.text[addIdx]) return i;
    }
    return -1;
  }

  protected int getRemLen(){
    return remLine.text.length;
  }

  /**
   * Any char up to ' ', which includes tabs and other control chars, counts as whitespace.
   */
  protected boolean isWhiteSpaceAdd(int index) {
    return (addLine.text[index] <= ' ');
  }

  protected boolean isWhiteSpaceRem(int index) {
    return (remLine.text[index] <= ' ');
  }

  protected boolean isEqual(int addIdx, int remIdx) {
    return (addLine.text[addIdx] == remLine.text[remIdx]);
  }
  protected void setRemChange(int start, int end){
    remLine.setStyle(11,start,end);
  }
  protected void setAddChange(int start, int end){
    addLine.setStyle(11,start,end);
  }

  /**
   * The first argument is the added line and the second the removed one; main passes the line that
   * holds the extra word first.
   */
  public void init(AttributedTextLine ad,AttributedTextLine rem){
    remLine=rem;
    addLine=ad;
  }


  public static void main(String[] args) {
    AttributedTextLine tl=new AttributedTextLine("remLine.text[remSt] == laber INSERT trystLin.text[addSt]");
    AttributedTextLine tl1=new AttributedTextLine("remLine.text[remSt] == laber trystLin.text[addSt]");
    LineDiffer df=new LineDiffer();
    df.init(tl,tl1);
    df.doDiff();

  }
}
