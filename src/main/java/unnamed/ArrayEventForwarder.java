/*
 * Passes each array of located names it receives to its panel's menu rebuild.
 */
package unnamed;

class ArrayEventForwarder
  implements ArrayListener
{
  final FileBrowserPanel owner;

  ArrayEventForwarder(FileBrowserPanel owner)
  {
    this.owner = owner;
  }

  public void accept(LocatedName[] names)
  {
    this.owner.rebuildMenu(names);
  }
}
