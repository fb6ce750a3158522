package de.synevia.anyj.application;

/**
 * Declares no methods; implementing it only tags a type.
 */
public interface ICloseable {
    // Marker interface.
}
