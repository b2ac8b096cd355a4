/*
 * Holds the file type, the file name and the parent component as final fields, all set once, for
 * the session to read when it opens the file after start-up.
 */
package unnamed;

import java.awt.Component;

/**
 * A file to open in the interactions session that is still being started: DocumentFrame
 * hands it to ActionManager.setOpenRequest before it starts the program, for the session to
 * open (as it opens one directly when it already runs) once it is up.
 */
class OpenRequest {
    final String typeOfFile;
    final String fileName;
    final Component parentFrame;

    OpenRequest(String typeOfFile, String fileName, Component parentFrame) {
        this.typeOfFile = typeOfFile;
        this.fileName = fileName;
        this.parentFrame = parentFrame;
    }
}
