/*
 * A CCCCheckIn that differs only by passing true to its constructor.
 */
package sydelio.scripts;

public class CCCRelease extends CCCCheckIn {

    public CCCRelease() {
        super(true);
    }
}
