package synevia.collections;

public interface INCTarget {
   /** accepts Meldung und ihre parameter.
   * examples:
   example:
   
   
   with(ElementType|Property,Aktion) do (ggfs parameter)
   
   where ElementType is the Gui element and property is the Property
   this object holds.
   * Beispiel: bei ItemListen : item:select 12
   * beim Scrollbar:	scroll:to 88
   * am Text:			text:set <- text:get neuer Text|altertext
   **/
   public void action(String s,Object param1,Object param2);
}
