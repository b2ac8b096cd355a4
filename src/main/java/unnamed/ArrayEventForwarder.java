package unnamed;

class ArrayEventForwarder
  implements ArrayListener
{
  final FileChooserPanel2 owner;

  ArrayEventForwarder(FileChooserPanel2 owner)
  {
    this.owner = owner;
  }

  public void accept(LocatedName[] names)
  {
    FileChooserPanel2.rebuildMenu(this.owner, names);
  }
}
