/*
 * Serializable per-object callback returning a boolean, accepted by JCollection.forAll.
 */
package DalbeRen;

import java.io.Serializable;

public interface JIterationFunc extends Serializable {
	public boolean func(Object o);
}
