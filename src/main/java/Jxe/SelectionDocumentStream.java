/*
 * Document stream that records a start and an end position and reports them through accessors:
 * startY as docStart, startX as firstXStart, endX as lastXSize and endY as endY.
 */
package Jxe;

public class SelectionDocumentStream extends DocumentStream {
  int startX,startY;
  int endX,endY;
  public SelectionDocumentStream(TextDocument doc,int sX,int sY,int eX,int eY) {
    super(doc,sX,sY);
    setRange(sX,sY,eX,eY);
  }
  
  public void setRange(int sX,int sY,int eX,int eY) {
    this.startX = sX;
    this.startY = sY;
    this.endX = eX;
    this.endY = eY;
  }
  public int endY() { return this.endY; }
  public int docStart() { return this.startY; }
  public int firstXStart() { return this.startX; }
  public int lastXSize() { return this.endX; }
}
