/*
 * Loads XSL completion data from the fixed xsl.dtd in static data instead of reading the
 * document's DOCTYPE, then caches the parsed state in the document's completionEngineContext the
 * same way XmlCompleter does.
 */
package Jxe.completers;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.util.Tracer;

public class XSLCompleter extends XmlCompleter {

  protected void findAndLoadDtd(TextDocument doc) {
    try {
      new DocumentStream(doc, 0, 0);

      VFile dtdFile = new VFile("#staticdata/dtds/xsl.dtd");
      if (!dtdFile.exists()) {
        if (EditFrame.Host().getCurrentEditFrame() != null) {
          EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(), "File " + dtdFile.getAbsolutePath() + " not found, no assistance");
        }
        // A missing file or any exception stores the noDTD marker and clears the fields, so
        // setContext will not try loading again for this document.
        doc.completionEngineContext = noDTD;
        this.dtdFile = null;
        elemOrWhatEverToComment = null;
        dtd = null;
        parser = null;
        return;
      }

      setDtd(dtdFile);
      XmlCompletionContext ctx = new XmlCompletionContext();
      ctx.dtdFile = dtdFile;
      ctx.elemOrWhatEverToComment = elemOrWhatEverToComment;
      ctx.dtd = dtd;
      ctx.parser = parser;
      doc.completionEngineContext = ctx;
    } catch (Exception ex) {
      doc.completionEngineContext = noDTD;
      dtdFile = null;
      elemOrWhatEverToComment = null;
      dtd = null;
      parser = null;
      ex.printStackTrace(Tracer.This);
    }
  }

}
