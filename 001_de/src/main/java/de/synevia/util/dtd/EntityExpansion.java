package de.synevia.util.dtd;

public interface EntityExpansion {
    /**
     * Looks up an entity by its name when it is expanded.
     */
    public DTDEntity expandEntity( String name );
}
