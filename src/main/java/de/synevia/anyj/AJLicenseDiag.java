/*
 * Shows a panel with name, company and key fields, and keeps its OK button enabled only while the
 * typed key matches the one computed from name and company. initGui has the builder class fill the
 * widget fields, then attaches one listener to all three documents so that every edit re-runs
 * chkLc through checkOKBtn. chkLc either accepts a fixed temporary pair or compares the typed key
 * with the result of mkKeyCorrect. okBtn_actionPerformed repeats the check, stores the three
 * values as workspace properties and closes the window.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * License dialog: checks a license key against license name and company.
 */

public class AJLicenseDiag extends NCPanel 
{
  NCButton orderBtn;
  JTextField keyTxt;
  JTextField companyTxt;
  JTextField emailTxt;
  NCButton okBtn;
  NCButton cancelBtn;
  /**
   * Set only by okBtn_actionPerformed; cancelling leaves it at its previous value, false if OK was
   * never pressed.
   */
  public boolean rs; // result of dialog
  
  //---- constructor: -------------------------------------------------------//
  //---- constructor: initialize class: 
  public AJLicenseDiag()
  {             
    initGui();
  }

  //---- initialize GUI: ----------------------------------------------------//
  public void initGui()
  {
    new AJLicenseDiagGUI().createGui(this); // let UI-Builder(ncUIB) build our GUI
    // Sets the initial button state before any listener exists; it needs the fields that createGui
    // assigned, so it must run after the builder call.
    checkOKBtn();
    // A single listener is shared by all three fields, so any insert, remove or attribute change
    // in any field rechecks all three values together.
    DocumentListener dl = new DocumentListener() {
      public void insertUpdate(DocumentEvent e)  { checkOKBtn(); };
      public void removeUpdate(DocumentEvent e)  { checkOKBtn(); };
      public void changedUpdate(DocumentEvent e) { checkOKBtn(); };
    };
    keyTxt.getDocument().addDocumentListener(dl);
    emailTxt.getDocument().addDocumentListener(dl);
    companyTxt.getDocument().addDocumentListener(dl);
  }

  public void checkOKBtn()
  {
    okBtn.setEnabled(chkLc(keyTxt.getText(), emailTxt.getText(), companyTxt.getText()));
  }

  /**
   * Accepts the exact pair "unknown"/"unregistered" whatever the key; that pair is compared
   * case-sensitively and untrimmed, unlike the key. Because checkOKBtn calls this on every
   * keystroke, typing a key that ends in "PE" already sets EditApp.IsPE to true, and this method
   * only ever sets it to true.
   */
  public static boolean chkLc(String userkey, String email, String company)
  {
    if (email.equals("unknown") && company.equals("unregistered")) return true;
    userkey = userkey.trim().toUpperCase(); // compensate user typing errors
    if (userkey.endsWith("PE")) {
      // For example, " abcdefghxpe " becomes "ABCDEFGHX" after trimming, uppercasing and stripping
      // the two-character suffix.
      userkey = userkey.substring(0, userkey.length()-2);
      editapp.EditApp.IsPE = true;
    }
    String k = mkKeyCorrect(email, company);
    return k.equals(userkey);
  }

  // initial key characters; the last one is always 'X'
  public static char[] tryst = { '0','0','0','0','0','0','0','0','X' };
  /**
   * Builds a 9-character key from name and company, trimmed and uppercased first, so case and
   * surrounding spaces don't change the key. All the sums go into char slots, so each += wraps
   * modulo 65536.
   */
  public static String mkKeyCorrect(String email, String company)
  {
    char[] key = new char[tryst.length];
    for(int n=0;n<tryst.length;n++)
      key[n] = tryst[n];
    email = email.trim().toUpperCase(); // compensate user typing errors
    company = company.trim().toUpperCase();
    // Character n adds (c1+c2)*n into slot n%8; past the end of the shorter string, its index n
    // stands in for the character. n=0 adds nothing, and slot 8 is not touched.
    for(int n=0; n<Math.max(email.length(),company.length()); n++) {
      int c1 = n < email.length() ? (int)email.charAt(n) : n;
      int c2 = n < company.length() ? (int)company.charAt(n) : n;
      key[n%8] += (c1+c2)*n;
    }
    String all = email+company;
    while(all.length()<8) all = all+"."+all;
    // Each character adds 1.5 times its code, rounded down; 'A' (65) adds 97.
    for(int n = 0; n < all.length(); n++) key[n % 8] += (all.charAt(n)*3)/2;
    // Twenty rounds of mixing in place: slot 7 reads slot 0 after slot 0 has already been updated
    // in the same round, so the order of the updates shapes the key.
    for(int nn = 0; nn < 20; nn++) {
      for(int n = 0; n < 8; n++) key[n] += (key[n]-key[(n+1)%8])*(n+1);
    }
    // char is unsigned, so Math.abs changes nothing; %24 maps each slot to a letter from 'A' to
    // 'X'.
    for(int n = 0; n < key.length; n++) key[n] = (char)(Math.abs(key[n])%24+'A');
    // The mapping above turns the initial 'X' (88) into 'Q' (88%24=16), so the last character is
    // set back here.
    key[8] = 'X';
    // When the system property "expired" is set, prints the key with its inputs and the current
    // time to standard output.
    if (System.getProperty("expired")!=null) {
      System.out.println(new String(key)+" \t:"+email+" "+company); // generate keys
      System.out.println(editapp.EditApp.vstst+" "+System.currentTimeMillis());
    }
    return new String(key);
  }

  // test main method for generating licence keys:
  public static void main(String[] args)
  {
    System.out.println(AJLicenseDiag.mkKeyCorrect("x","x"));
  }


  /**
   * Ignores packageAsPath and loads "images/<name>" relative to this class through
   * ApplicationHelper.
   */
  public Image getImageForBuilder(String imageName, String packageAsPath)
  {         
    return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
  }
  
public void orderBtn_actionPerformed(java.awt.event.ActionEvent evt) 
{
   EditApp.App.openBrowserOn("http://www.vendor.example/html/order.html");
}
public void cancelBtn_actionPerformed(java.awt.event.ActionEvent evt) 
{
   ((java.awt.Window)getFrame()).dispose();
}
public void okBtn_actionPerformed(java.awt.event.ActionEvent evt) 
{
  // Checks the fields again rather than relying on the button state.
  rs = chkLc(keyTxt.getText(), emailTxt.getText(), companyTxt.getText());
  if (rs) {  
    // Values are stored trimmed but not uppercased, and the key keeps any "PE" suffix.
    EditApp.App.setWorkspaceProperty("License.Key",keyTxt.getText().trim().toString());
    EditApp.App.setWorkspaceProperty("License.Email",emailTxt.getText().trim().toString());
    EditApp.App.setWorkspaceProperty("License.Name",companyTxt.getText().trim().toString());
    ((java.awt.Window)getFrame()).dispose();
  }
}
}
