/*
 * Reuses the whole WL61AppWiz creation flow, changing only the name, description, template path
 * and the "7.0" version passed to the BEA setup.
 */
package editapp.appwizards;

public class WL70AppWiz extends WL61AppWiz
{
  public String   getName()
  {
    return "Weblogic 7.0 J2EE Application";
  }
  
  public String   getDescription()
  {
    return "This will create a J2EE Application Workspace (using BEA Weblogic 7.0). Enables you to create EJB's, JSPs, Java Servlets. Requires a BEA Weblogic Server 7.0 and a JDK1.3.1 (included with WebLogic 7.0).";
  }
  
  public String getWLTemplate()
  {
    return "#templates/predefined/weblogic7.0_ejbweb";
  }
  
  public String getBEAVersion()
  {
    return "7.0";
  }
}
