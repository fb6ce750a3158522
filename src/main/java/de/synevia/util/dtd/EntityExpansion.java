/*
 * Declares a lookup from an entity name to a DTDEntity.
 */
package de.synevia.util.dtd;

import com.wutka.dtd.DTDEntity;

public interface EntityExpansion {
    public DTDEntity expandEntity( String name );
}
