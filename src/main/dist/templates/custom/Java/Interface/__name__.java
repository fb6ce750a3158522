($packageStatement)

public interface ($objectname) {
}
