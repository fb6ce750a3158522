/*
 * Serializable callback reporting whether its first object ranks at or above the second.
 */
package DalbeRen;

import java.io.Serializable;

public interface ISortFunc extends Serializable {
	public boolean isGreaterOrEqual(Object a,Object b);
}
