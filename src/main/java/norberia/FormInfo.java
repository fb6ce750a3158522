package norberia;

/**
 * This class stores further information about a layout form.
 * Currently, the layout form means a LayoutableContainer and
 * its other attributes.
 */

public class FormInfo {
   /**
    * Any of these may be null; a null targetDir means default paths are used when the form's
    * source is saved.
    */
   String formName,targetDir,pack;

   /**
    * @param targetDir The directory to save the source of this form
    * to or null if default pathes should be used.
    */
   public FormInfo(String fname,String targetDir){
      this.formName = fname;
      this.targetDir = targetDir;
   }

   /**
    * The value is stored as the target directory; null switches back to default paths.
    */
   public void setTargetDir(String targetFile){
      this.targetDir = targetFile;
   }

   public String getTargetDir(){
      return targetDir;
   }

   public void setFormName(String formName){
      this.formName = formName;
   }

   public String getFormName(){
      return formName;
   }

   public void setPack(String pack){
      this.pack = pack;
   }

   public String getPack(){
      return pack;
   }
}
