/*
 * Abstract logger whose convenience methods all funnel into println with a level, where ERROR 3 is
 * the highest; subclasses decide where output goes.
 */
package de.synevia.util.xml;

public abstract class Log {
  public final static String LINEFEED = "\r\n";
  public final static int ERROR = 3, WARNING = 2, INFO = 1;

  public abstract void println(int level, Throwable ex, String msg);
  /**
   * A false condition is logged at ERROR as an AssertionFailed carrying the comment, with no
   * separate message.
   */
  public void assertLog(boolean condition, String comment) {
    if (condition == false)
      println(ERROR, new AssertionFailed(comment), null);
  }
  public void info(String msg) { println(INFO, null, msg);  }
  public void info(Throwable ex, String msg) { println(INFO, ex, msg);  }
  public void warning(String msg) { println(WARNING, null, msg);  }
  public void warning(Throwable ex, String msg) { println(WARNING, ex, msg);  }
  public void error(String msg) { println(ERROR, null, msg); }
  public void error(Throwable ex) { println(ERROR, ex, null); }
  public void error(Throwable ex, String msg) { println(ERROR, ex, msg); }
  /**
   * Returns an empty name unless a subclass overrides it.
   */
  public String getFilename() { return ""; }
}
