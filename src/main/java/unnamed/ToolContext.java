/*
 * Gives an external tool the state of the current editing session: the active file, the project's
 * files, the frame to use as dialog parent, and lists of compiled files. Each list is built on
 * first request and cached in a field, so later calls return the same list object. executeCommand
 * starts a session through RunController with the active file's path and the project, wrapping an
 * optional post-exec action in a PostExecListener.
 */
package unnamed;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import solsavo.FileData;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.PostExecAction;

public class ToolContext implements ActionContext, Conditions
{
  private FileData activeFile;
  private FileData[] projectFiles;
  private List activeClassFiles;
  private List projectClassAndJarFiles;
  private ProjectFile project;
  private Frame dialogParent;
  
  public ToolContext(FileData paramFileData, FileData[] paramArrayOfFileData, ProjectFile paramProjectFile, Frame paramFrame)
  {
    activeFile = paramFileData;
    projectFiles = paramArrayOfFileData;
    project = paramProjectFile;
    dialogParent = paramFrame;
  }
  
  public FileData getActiveFile()
  {
    return activeFile;
  }
  

  public List getActiveClassFiles()
  {
    // When there is no active file, an empty list is cached and returned.
    if (activeClassFiles != null) return activeClassFiles;
    activeClassFiles = new ArrayList();
    if (activeFile != null)
    {
      File localFile;
      // Collects the class files compiled from the active file, using the project found to contain
      // that file rather than the project given to the constructor.
      ProjectFile.collectCompiledFiles(localFile = activeFile.getFile(), false, activeClassFiles, new Object[2], 
        ProjectFile.findProjectContaining(localFile));
    }
    return activeClassFiles;
  }
  

  public List getProjectClassAndJarFiles()
  {
    if (projectClassAndJarFiles != null) { return projectClassAndJarFiles;
    }
    // The class and jar list also comes from the project containing the active file. If no project
    // contains it, or getClassFiles returns null, an empty list is cached instead.
    if (activeFile != null)
    {
      ProjectFile localProjectFile;
      if ((localProjectFile = ProjectFile.findProjectContaining(activeFile.getFile())) != null)
        projectClassAndJarFiles = localProjectFile.getClassFiles();
    }
    if (projectClassAndJarFiles == null) projectClassAndJarFiles = new ArrayList();
    return projectClassAndJarFiles;
  }
  
  public FileData[] getProjectFiles()
  {
    return projectFiles;
  }
  
  public boolean isInProject()
  {
    // Tests only the project passed to the constructor.
    return project != null;
  }
  
  public Frame getDialogParent()
  {
    return dialogParent;
  }
  
  public void executeCommand(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, PostExecAction paramPostExecAction) {
    PostExecListener localPostExecListener = null;
    if (paramPostExecAction != null) localPostExecListener = new PostExecListener(this, paramPostExecAction);
    // The third string is passed after the active file's path, not in its own position; the path
    // is null when no file is active.
    RunController.launchSession(paramString1, paramString2, paramString4, paramString5, 
      getActiveFile() == null ? null : getActiveFile().getFile().getAbsolutePath(), paramString3, null, project, localPostExecListener);
  }
}
