/*
 * Stand-in for the editor's view of a document: it holds the document and the pane that shows it.
 */
package com.obdelio.xmledit.view;

import com.obdelio.xml.doc.Document;

public final class DocumentView {
    private final Document document;
    private final DocumentPane documentPane = new DocumentPane();

    public DocumentView(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public DocumentPane getDocumentPane() {
        return documentPane;
    }
}
