/*
 * Project node whose display string is trimmed to the text from the first opening parenthesis
 * onward.
 */
package editapp;

import java.io.File;

class JolantheProjectNodeLabel extends Jolanthe.ProjectNode
{
   private final Jolanthe.ProjectNode owner;
   JolantheProjectNodeLabel(Jolanthe.ProjectNode owner, File projectDir)
   {
      super(projectDir);
      this.owner = owner;
   }

   @Override
   public String getDisplayString()
   {
      String s;
      s = super.getDisplayString();
      // keep only the part starting at the first '('
      int IdxLeftBracket = s.indexOf("(");
      // indexOf gives -1 when there is no '(', so the whole string is kept; for example "app
      // (main)" becomes "(main)".
      if(IdxLeftBracket >= 0)
         s = s.substring(IdxLeftBracket);
      return s;
   }
};
