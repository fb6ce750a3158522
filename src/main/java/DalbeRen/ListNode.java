package DalbeRen;

/**
 * A node of a singly linked list.
 */
public class ListNode
{
  /**
   * Payload of this node; a null next marks the end of the list.
   */
  public Object cont;
  public ListNode next;

  public ListNode ()
  { }

  public ListNode (Object o, ListNode _next)
  { cont = o; next = _next; }
}
