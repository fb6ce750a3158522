/*
 * Runtime exception that carries a title and one or more user-facing messages; the first message
 * also serves as the exception's own message.
 */
package de.synevia.anyj.application;

/**
 *  Exception carrying a title and one or more messages meant for the user.
 *
 */
public class AJUserMsgException extends RuntimeException {
   
   String title;
   String[] msgs;
   
   public AJUserMsgException(String msg) {
      super(msg);
      // A single-message exception without a title gets "Unexpected Exception".
      this.title="Unexpected Exception";
      this.msgs = new String[]{msg};
   }
   
   public AJUserMsgException(String aTitle, String msg) {
      super(msg);
      this.title=aTitle;
      this.msgs = new String[]{msg};
   }
   
   public AJUserMsgException(String aTitle, String[] msg) {
      // The array needs at least one element: an empty array throws ArrayIndexOutOfBoundsException
      // here.
      super(msg[0]);
      this.title=aTitle;
      this.msgs = msg;
   }
   
   public void setTitle(String title) {
      this.title=title;
   }
   
   public String getTitle() {
      return title;
   }
   
   public String[] getMessages() {
      return msgs;
   }
   
}
