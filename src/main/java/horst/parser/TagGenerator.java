/*
 * Maps a tag name to the Tag object that represents it.
 */
package horst.parser;

public interface TagGenerator {
   public Tag getTag(String tagName);
}
