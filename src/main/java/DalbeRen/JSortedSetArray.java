package DalbeRen;

public class JSortedSetArray extends JSortedArray
{
  /** new array with backing collection _base */
  public JSortedSetArray (JOrderedCollection _base, ISortFunc _ge)
  {
    super (_base, _ge);
  }

  public JSortedSetArray (int size)
  {
    this (new JArray (size), JArray.StringSortFunc ());
  }

  /** adds an object, replacing old equivalent objects. */
  public void add (Object o)
  {
    int i = indexOf (o);
    // Replacement is decided by equals (), not by ge. An equivalent element that is not equals ()
    // to o stays, and o is inserted next to it.
    if (i < size () && o.equals (at (i))) base.setAt (i, o); else base.addAt (i, o);
  }
}
