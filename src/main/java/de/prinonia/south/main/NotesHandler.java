/*
 * Holds the single plain-text document shared by all notes frames; the constructor makes the
 * newest instance current.
 */
package de.prinonia.south.main;

import javax.swing.text.PlainDocument;

public class NotesHandler {
    private static NotesHandler current;
    private PlainDocument document;

    public NotesHandler() {
        document = new PlainDocument();
        current = this;
    }

    public static NotesHandler current() {
        return current;
    }

    public PlainDocument getDocument() {
        return document;
    }
}
