/*
 * A scripting service that accepts any selection and prints "Hello: " followed by it to the output
 * panel named Scripting.
 */
import de.synevia.anyj.scripting.AJExternalService;
import de.synevia.anyj.scripting.AnyJAPI;

public class HelloScript extends AJExternalService {
    public boolean canProcessSelection(Object selection) {
        return true;
    }

    public void doProcess(Object selection) {
        AnyJAPI.This().getOrCreateOutputPanel("Scripting").printLine("Hello: " + selection);
    }
}
