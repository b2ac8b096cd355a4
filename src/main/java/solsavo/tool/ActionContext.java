/*
 * Gives a tool action the same file and project queries as Conditions, plus a frame to parent its
 * dialogs and a command runner that takes a PostExecAction.
 */
package solsavo.tool;

import java.awt.Frame;
import java.util.List;

import solsavo.FileData;

public interface ActionContext
{
    public FileData getActiveFile();

    public List getActiveClassFiles();

    public FileData[] getProjectFiles();

    public List getProjectClassAndJarFiles();

    public boolean isInProject();

    public Frame getDialogParent();

    public void executeCommand( String commandLine, String defaultDir,
            String messageHeader, String messageTail,
            String clickTypeLabels, PostExecAction action );
}
