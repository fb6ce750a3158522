package synevia.collections;

public interface INCGenericTarget {
   /** accepts Meldung und ihre parameter.
   * Meldungen habe die form, die auch in JAVA ueblich ist:
   example:
   <code>
   
   with(ElementType|Property,Aktion) do (ggfs parameter)
   </code>
   
   where ElementType is the Gui element and property is the Properties
   this object holds.
   * Beispiel: bei ItemListen : item:select 12
   * beim Scrollbar:	scroll:to 88
   * am Text:			text:set <- text:get neuer Text|altertext
   **/
   public boolean accepts(String s,Object param1,Object param2);
   
   /**
    * Performs the message s with up to two parameters and returns the result.
    */
   public Object action(String s,Object param1,Object param2);
}
