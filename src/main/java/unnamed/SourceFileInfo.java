/*
 * Splits a source file path into directory, file name, base name and extension-free absolute path
 * at construction. The package name and package-root directory are derived lazily on first request
 * and cached. The full path is that root directory plus the tag when a tag is present. A null path
 * leaves every path field empty, which also makes the derived package empty.
 */
package unnamed;

import java.io.File;

public class SourceFileInfo {
   public String absolutePath;
   private String packageName;

   private String tag;
   public String baseName;
   public String pathWithoutExtension;
   public String fileName;
   public String directory;
   public String group;
   private String qualifiedPath;

   public SourceFileInfo(String path, String packageName, String group, String tag) {
      this.tag = tag;
      // A null path yields empty strings, so later string calls and comparisons still work.
      if (path == null) {
         this.directory = "";
         this.baseName = "";
         this.pathWithoutExtension = "";
         this.fileName = "";
         this.absolutePath = "";
      } else {
         File file = new File(path);
         this.directory = FileUtils.getParentPath(file);
         // A file with no parent path gets an empty directory.
         if (this.directory == null) {
            this.directory = "";
         }

         this.absolutePath = file.getAbsolutePath();
         this.fileName = file.getName();
         // 46 is '.', and only the last dot counts, so Foo.test.java gives base name Foo.test.
         int dotIndex = this.fileName.lastIndexOf(46);
         if (dotIndex == -1) {
            this.baseName = this.fileName;
            this.pathWithoutExtension = this.absolutePath;
         } else {
            this.baseName = this.fileName.substring(0, dotIndex);
            // The last dot of the absolute path lies in the file name, since the name ends the
            // path, so /src/a/Foo.java becomes /src/a/Foo.
            int pathDotIndex = this.absolutePath.lastIndexOf(46);
            this.pathWithoutExtension = this.absolutePath.substring(0, pathDotIndex);
         }
      }

      this.packageName = packageName;
      this.group = group;
   }

   public String getPackageName() {
      // A null package from the constructor is looked up from the absolute path on first call, or
      // set empty when there is no path; a non-null package, even empty, is kept as given.
      if (this.packageName == null) {
         if ("".equals(this.absolutePath)) {
            this.packageName = "";
         } else {
            this.packageName = DocumentFrame.findPackageName(this.absolutePath);
         }
      }

      return this.packageName;
   }

   public String getQualifiedPath() {
      if (this.qualifiedPath == null) {
         String pkg = this.getPackageName();
         // Without a package the directory is used as is; otherwise the directory and package go
         // to ClassPathUtil.stripPackage.
         if ("".equals(pkg)) {
            this.qualifiedPath = this.directory;
         } else {
            this.qualifiedPath = ClassPathUtil.stripPackage(this.directory, pkg);
         }
      }

      return this.qualifiedPath;
   }

   public String getFullPath() {
      String qualified = this.getQualifiedPath();
      String currentTag = this.tag;
      // A null or empty tag adds nothing; otherwise the tag follows the platform separator, so
      // /src with tag x gives /src/x on Unix.
      return currentTag != null && currentTag.length() != 0 ? qualified + File.separatorChar + currentTag : qualified;
   }

   public String getTag() {
      return this.tag;
   }
}
