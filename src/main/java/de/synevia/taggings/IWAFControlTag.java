package de.synevia.taggings;

/**
 * Interface for a "controller" tag which may be contained directly in a WebApp
 * container tag.
 */
public interface IWAFControlTag
{
}
