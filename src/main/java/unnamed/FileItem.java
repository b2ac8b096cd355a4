/*
 * Editor row for a file; serial reads the shared counter before each construction advances that
 * counter by two.
 */
package unnamed;

import java.io.File;

public class FileItem extends EditorRow {

  protected File file;
  protected String name;
  protected ProjectFile owner;
  protected int serial = LinkResolvingBase.instanceCount;
  final LinkResolvingBase outer;


  public FileItem(LinkResolvingBase outer) {
    super(outer);
    this.outer = outer;
    LinkResolvingBase.instanceCount += 2;
  }
}
