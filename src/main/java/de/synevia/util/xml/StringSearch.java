package de.synevia.util.xml;

/**
 * class to simplify regular expression matches like foo*bar
 *         
 **/
public class StringSearch {
  /** 
   * matches a string with a simple regular expression pattern, i.e.
   * StringSearch.matches("abcd", "a*b???d")
   **/
  public static boolean matches(String str, String pattern) {
    if (str == null) return false;
    // A null pattern throws NullPointerException from toCharArray(); only a null string returns
    // false.
    return matchesInternal(str.toCharArray(), 0, pattern.toCharArray(), 0);
  }
  
  /** 
   * matches a string with a simple regular expression pattern, i.e.
   * StringSearch.matches("abcd", "a*b???d")
   **/
  public static boolean matches(char[] str, String pattern) {
   if (str == null) return false;
   return matchesInternal(str, 0, pattern.toCharArray(), 0);
  }

  /** 
   * matches a string with a simple regular expression pattern, i.e.
   * StringSearch.matches("abcd", "a*b???d")
   **/
  public static boolean matches(String str, char[] pattern) {
    if (str == null) return false;
    return matchesInternal(str.toCharArray(), 0, pattern, 0);
  }
  
  /** 
   * matches a string with a simple regular expression pattern, i.e.
   * StringSearch.matches("abcd", "a*b???d")
   **/
  public static boolean matches(char[] str, char[] pattern) {
   if (str == null) return false;
   return matchesInternal(str, 0, pattern, 0);
  }

  /**
   * internal magic, where the matching is done
   **/
  protected static boolean matchesInternal(char[] str, int soffset, char[] pattern, int poffset) {
    // Matches the literal run up to the next '*' or '?', then recurses on the rest once for each
    // possible skip width. Once the pattern is used up the match succeeds, whatever of the string
    // is left.
    if (str == null) return false;
    int idx = getSubPatternIdx(pattern, poffset);
    int len = idx - poffset;

    if (matchRegion(str, soffset, pattern, poffset, len)) {
      /* 
       * pattern matched, try if rest of string matches rest of pattern
       * 
       * we have do some account if there are simple patterns (* or ?)
       * after the matching region?
       */
      if (idx < pattern.length) {
        int min=0, max=0;

        switch (pattern[idx]) {
          // '*' tries skips from 0 up to the characters left after the matched run, e.g. soffset 0
          // in "abcd" gives 0..4.
          case '*':  min = 0; max = str.length - soffset - len; break;
          // '?' also accepts skipping nothing, so it matches zero or one character.
          case '?':  min = 0; max = 1; break;
          default:   min = 0; max = 0;
        }

        for (int i = min; i <= max; i++)
          if (matchesInternal(str, soffset + len + i, pattern, poffset + len + 1))
            return true;
        // end-for min to max
      }
      else return true;
      // end-if idx < pattern.length

      return false;
    }
  
    return false;

  // end-function matchesInternal(): boolean
  }
   
  /**
   * Returns the index of the first '*' or '?' at or after offset, or the array length if there is
   * none.
   */
  protected final static int getSubPatternIdx(char[] str, int offset) {
    for (int i = offset; i < str.length; i++)
      if (str[i] == '*' || str[i] == '?')
        return i;
    return str.length;

  // end-function getSubPatternIdx(): int
  }

  protected final static boolean matchRegion(char[] str1, int str1offset, 
                                             char[] str2, int str2offset, 
                                             int len)
  {
    int n1, n2;

    // Offsets past the end also fail below; a zero len always matches.
    if ((str1offset < 0) || (str2offset < 0)) return false;

    for (int i = 0; i < len; i++) {
      n1 = str1offset + i;
      n2 = str2offset + i;
      if (n1 >= str1.length) return false;
      if (n2 >= str2.length) return false;
      if (str1[n1] != str2[n2]) return false;
    }

    return true;
  // end-function matchRegion(): boolean
  }

// end-class StringSearch
}
