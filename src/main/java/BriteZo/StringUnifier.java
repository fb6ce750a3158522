package BriteZo;

import DalbeRen.JUnsafeTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Enumeration;

public class StringUnifier
{
  JUnsafeTable ht;
  private JUnsafeTable ids;
  int idCnt;

  public StringUnifier (int size)
  {
    ht = new JUnsafeTable (size);
    ids = new JUnsafeTable (size);
    // Ids start at 1, so 0 is never handed out.
    idCnt = 1;
  }

  public StringUnifier ()
  {
    this (3);
  }

  /** returns a number between 1 and 2^31-1, that can be used to identify the given string */
  public int unify (String s)
  {
    Object o;
    // A string seen for the first time gets the next id, and later calls return the same id.
    if ( (o = ht.get (s)) == null)
    {
      ht.put (s, o = new Integer (idCnt++));
      ids.put (o, s);
    }
    return ((Integer)o);
  }

  /** returns a String that has been previously unified with that number. */
  public String deUnify (int i)
  {
    return ((String) ids.get (new Integer (i)));
  }

  /** saves the map to a stream */
  public void saveToStream (DataOutput dos)
  {
    try
    { // save the count, then all strings with their id numbers
      Enumeration e = ht.keys ();
      // Stream format: an int count, then for each entry a UTF string followed by its int id.
      // loadFromStream reads the same order.
      dos.writeInt (ht.size ());
      while (e.hasMoreElements ())
      {
        String s =  (String) e.nextElement ();
        dos.writeUTF (s);
        dos.writeInt (unify (s));
      }
    }
    catch (Exception e)
    { e.printStackTrace (); }
  }

  /** loads this map from a stream, replacing the current contents */
  public void loadFromStream (DataInput dis)
  {
    try
    { // read all strings with their id numbers
      int length = dis.readInt ();
      // Strings map to their ids in ht, and ids map back to strings in ids, the table
      // deUnify looks up. Errors are printed, and any entries read so far remain.
      ht = new JUnsafeTable (length * 3 / 2);
      ids = new JUnsafeTable (length * 3 / 2);
      for (int n=0; n<length; n++)
      {
        String s = dis.readUTF ();
        Integer id = new Integer (dis.readInt ());
        ht.put (s, id);
        ids.put (id, s);
        idCnt = Math.max (idCnt, id.intValue () + 1);
      }
    }
    catch (Exception e)
    { e.printStackTrace (); }
  }
}
