/*
 * Keeps objects attached to line numbers in an array sorted by line, so entries can be read back
 * by index or by object. The sorted view wraps a plain backing array, which the size checks and
 * clearing act on directly. Callers report line insertions and removals so that stored lines from
 * the edited line onward shift by one.
 */
package Jxe;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JSortedArray;

public class PositionTracker {
  TextDocument doc;
  JSortedArray positions;
  JArray positionBase;

  public PositionTracker(TextDocument _doc) {
    this.doc = _doc;
    // Orders entries by line only; the attached objects play no part in sorting.
    this.positions = new JSortedArray(this.positionBase = new JArray(),new ISortFunc() {
      public boolean isGreaterOrEqual(Object a,Object b) { 
        return ((TrackablePos)a).line >= ((TrackablePos)b).line; 
      }
    });
  }

  class TrackablePos {
    int line;
    Object obj;
    public TrackablePos(int _line,Object _toStringImplementor) {
      this.line = _line;
      this.obj = _toStringImplementor;
    }
    /**
     * Two positions are equal when their lines match and, unless either side carries no object,
     * their objects are equal as well.
     */
    public boolean equals(Object o) {
      if (o instanceof TrackablePos) {
        TrackablePos p = (TrackablePos)o;
        return p.line == this.line && (p.obj == null || this.obj == null || this.obj.equals(p.obj));
      }
      return super.equals(o);
    }
  }

  public void addTrackablePosition(int line,Object toStringImplementor) {
    this.positions.add(new TrackablePos(line,toStringImplementor));
  }

  public void remTrackablePosition(int line,Object toStringImplementor) {
    // Matching goes through TrackablePos.equals, so passing a null object makes the probe equal to
    // any entry on that line.
    this.positions.remByEqualness(new TrackablePos(line,toStringImplementor));
  }
 
  public void clearTrackablePosition(int line,Object toStringImplementor) {
    this.positionBase.remAll();
  }

  public void notifyInsert(int line) {
    if (this.positionBase.size() > 0) {
      // The probe carries only the line, and its index is where the scan starts; the line check
      // below still skips any entry on an earlier line.
      int i = this.positions.indexOf(new TrackablePos(line,null));
      int n;
      for (n=i; n<this.positions.size(); n++) {
        if (((TrackablePos)this.positions.at(n)).line >= line) {
          ((TrackablePos)this.positions.at(n)).line ++;
        }
      }
    }
  }
  
  public int size() {
    return this.positions.size();
  }
  
  public Object objectAt(int n) {
    return ((TrackablePos)this.positions.at(n)).obj;
  }

  public int lineAt(int n) {
    return ((TrackablePos)this.positions.at(n)).line;
  }

  public int lineAt(Object obj) {
    int n;
    for (n=0; n<this.positionBase.size(); n++) {
      if (((TrackablePos)this.positions.at(n)).obj.equals(obj)) return ((TrackablePos)this.positions.at(n)).line;
    }
    return -1;
  }

  public void notifyRemove(int line) {
    if (this.positionBase.size() > 0) {
      int i = this.positions.indexOf(new TrackablePos(line,null));
      int n;
      for (n=i; n<this.positions.size(); n++) {
        // Mirrors notifyInsert but decrements, so an entry exactly on the removed line also moves
        // up by one.
        if (((TrackablePos)this.positions.at(n)).line >= line) {
          ((TrackablePos)this.positions.at(n)).line --;
        }
      }
    }
  }
}
