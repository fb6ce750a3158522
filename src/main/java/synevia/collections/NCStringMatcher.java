package synevia.collections;

/**
 * Empty placeholder class.
 */
public class NCStringMatcher {

}
