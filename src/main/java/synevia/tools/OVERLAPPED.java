/*
 * Plain mutable holder of five public int fields, all starting at zero.
 */
package synevia.tools;

class OVERLAPPED {
  public int Internal;
  public int InternalHigh;
  public int Offset = 0;
  public int OffsetHigh = 0;
  public int hEvent = 0;
}
