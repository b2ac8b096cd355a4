package unnamed;

import java.io.File;
import java.util.List;

import solsavo.FileData;
import solsavo.Language;

/**
 * Wraps a File and its Language array, implementing the FileData interface.
 */
public class FileLanguageData implements FileData {
    private File file;
    private Language[] languages;

    /**
     * Creates a new FileLanguageData with the given File instance.  This looks
     * up the language ids stored for the file's path and represents them
     * using NamedLanguage instances.
     */
    public FileLanguageData(File file) {
        this.file = file;
        List modifyableList = FileIndexCache.listCachedFilesByPath(file.getAbsolutePath());
        if (modifyableList == null) {
            languages = new Language[0];
        }
        else {
            languages = new Language[modifyableList.size()];

            for (int i = 0; i < modifyableList.size(); i++) {
                languages[i] = new NamedLanguage(
                        LanguageRegistry.getName(((Integer)modifyableList.get(i)).intValue()));
            }
        }
    }

    /**
     * Returns the File instance.
     */
    public File getFile() {
        return file;
    }

    /**
     * Returns a cloned copy of the list of languages for this file.
     */
    public Language[] getLanguages() {
        return languages.clone();
    }
}
