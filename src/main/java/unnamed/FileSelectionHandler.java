/*
 * Callback contract for chosen files, reporting either one file or an array; one array variant
 * also receives a parent component and two ints.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

/**
 * Interface for handling file selections.
 */
public interface FileSelectionHandler
{
    void onFileChosen(File file);
    void onFilesChosen(File[] file, Component parent, int xEvent, int yEvent);
    void onFilesSelected(File[] files);
}
