package editapp;

/**
    Runs the install wizard and then replaces the class library archive.
 */
class JolantheInstallThread extends Thread
{
   private final Jolanthe owner;
   JolantheInstallThread(Jolanthe owner, String iWizard)
   {
      // The thread is named by the given string.
      super(iWizard);
      this.owner = owner;
   }

   public void run()
    {
        // Library.Classes is read only after the install wizard has returned.
        EditApp.App.runInstallWiz();
        // replace the CLZIP archive ....
        EditApp.App.replaceCLZIP(""+EditApp.App.getGlobalProperty("Library.Classes"));
    }
};
