/*
 * Groups four related files (source, target, backup and temporary) in public, mutable fields; the
 * constructor stores each argument as given, with no checks, so any of them may be null.
 */
package unnamed;

import java.io.File;

public class FileSet {
    public File sourceFile;
    public File targetFile;
    public File backupFile;
    public File tempFile;
    
    public FileSet(File sourceFile,
                    File targetFile,
                    File backupFile,
                    File tempFile) {
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.backupFile = backupFile;
        this.tempFile = tempFile;
    }
};
