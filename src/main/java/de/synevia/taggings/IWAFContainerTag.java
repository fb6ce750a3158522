package de.synevia.taggings;

/**
 * Interface for a WebApplication container. Only a tag in that group may contain
 * directly other tags within the page.
 */
public interface IWAFContainerTag
{
}
