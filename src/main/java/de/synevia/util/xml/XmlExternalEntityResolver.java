package de.synevia.util.xml;

/**
 * Supplies the content of an external entity, e.g. an InputStream, for a system id seen from the
 * document at baseId.
 */
public interface XmlExternalEntityResolver {
  public Object resolveExternalEntity(String baseId, String systemId);
}
