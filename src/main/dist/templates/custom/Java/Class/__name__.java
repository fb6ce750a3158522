($packageStatement)

public class ($objectname) {

    // Empty no-argument constructor, since the class has no state to set up.
    public ($objectname)() {
    }
}
