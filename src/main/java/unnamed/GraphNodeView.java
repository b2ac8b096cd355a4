/*
 * Draws one node of a dependency graph as a MutableShapeNode and keeps the FileRecord behind it.
 * The GML constructor reads paths (resolved against view.currentFile), timestamps, status, class
 * name, 64-bit flags, suffix, signature and members into a new FileRecord, links it to this node
 * and calls applyNodeData, which turns flags and status into background colour, label, font and
 * texture. setGMLvalues writes the same fields back, so reading and writing must stay in step.
 * Stroke width, font and node width follow the view's displayFlags and font size.
 */
package unnamed;

import flgl.graph.GMLobject;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;

import solsavo.viewer.flgl.MutableShapeNode;

/**
 * Is a MutableShapeNode that carries FileRecord data.
 */
class GraphNodeView extends MutableShapeNode
{
  /**
   * Null after the one-argument constructor; it must be assigned before setGMLvalues, which reads
   * its fields without a null check.
   */
  FileRecord nodeData;
  final DependencyView view;


  public GraphNodeView(DependencyView view)
  {
    super(1, view.nodeProperties);
    this.view = view;
  }

  public GraphNodeView(DependencyView view, GMLobject gml)
  {
    super(gml, view.nodeProperties);
    this.view = view;
    setShape(1);
    nodeData = new FileRecord();
    Object value;
    // The second argument picks the value type read: 2 for strings, 6 for Long timestamps, 0 for
    // Integer values, matching the casts below.
    if ((value = gml.getValue(gmlKeys[1], 2)) != null)
      nodeData.file = RelativeFile.parse((String)value, view.currentFile);
    if ((value = gml.getValue(gmlKeys[2], 2)) != null)
      nodeData.classFile = RelativeFile.parse((String)value,
        view.currentFile);
    if ((value = gml.getValue(gmlKeys[8], 2)) != null)
      nodeData.sourceFile = RelativeFile.parse((String)value,
        view.currentFile);
    if ((value = gml.getValue(gmlKeys[10], 6)) != null)
      nodeData.fileTime = (Long)value;
    if ((value = gml.getValue(gmlKeys[9], 6)) != null)
      nodeData.sourceTime = (Long)value;
    if ((value = gml.getValue(gmlKeys[5], 0)) != null)
      nodeData.status = (Integer)value;
    // Class names are stored with slashes and held with dots; without the attribute the name falls
    // back to gmlKeys[7].
    if ((value = gml.getValue(gmlKeys[3], 2)) != null)
      nodeData.className = ((String)value).replace('/', '.');
    else
      nodeData.className = gmlKeys[7];
    // The 64-bit flags come from two int attributes: gmlKeys[4] fills the low word and gmlKeys[0]
    // is shifted into the high word, so a high value of 1 sets bit 32 (0x100000000).
    if ((value = gml.getValue(gmlKeys[4], 0)) != null)
      nodeData.flags = ((Integer)value).intValue();
    if ((value = gml.getValue(gmlKeys[0], 0)) != null)
      nodeData.flags |= (long)((Integer)value).intValue() << 32;
    if ((value = gml.getValue(gmlKeys[6], 2)) != null)
      nodeData.suffix = (String)value;
    if ((value = gml.getValue(gmlKeys[12], 2)) != null)
    {
      nodeData.signature = (String)value;
      if (nodeData.signature.startsWith(""))
      {
        ClassSignature sig = ClassSignature.parse(nodeData.signature);
        if (sig != null)
          nodeData.typeParameters = sig.getTypeArguments();
      }
    }
    if ((value = gml.getValue(gmlKeys[11], 2)) != null)
    {
      nodeData.members = new ArrayList();
      // The stored string is split over its whole length, empty pieces are dropped, and each
      // remaining piece becomes a DocItem bound to the view.
      String[] str = StringUtil.splitRange((String)value, 0,
        ((String)value).length());
      for (int i = 0; i < str.length; i++)
        if (str[i].length() > 0)
          nodeData.members.add(new DocItem(view, str[i]));
    }
    nodeData.node = this;
    applyNodeData(nodeData);
  }


  @Override
  public void setGMLvalues(GMLobject gml)
  {
    // Only paths that are set are written, each timestamp only together with its own path, and the
    // class name goes back to slash form.
    super.setGMLvalues(gml, true);
    if (nodeData.file != null)
      gml.setValue(gmlKeys[1], 2, nodeData.file.getPath());
    if (nodeData.classFile != null)
    {
      gml.setValue(gmlKeys[2], 2, nodeData.classFile.getPath());
      gml.setValue(gmlKeys[10], 6, nodeData.fileTime);
    }
    if (nodeData.sourceFile != null)
    {
      gml.setValue(gmlKeys[8], 2, nodeData.sourceFile.getPath());
      gml.setValue(gmlKeys[9], 6, nodeData.sourceTime);
    }
    gml.setValue(gmlKeys[3], 2,
      nodeData.className.replace('.', '/'));
    // Splits flags the way the constructor joins them: the int cast keeps the low 32 bits and the
    // shift gives the high ones, so 0x100000200 writes 0x200 and 1.
    gml.setValue(gmlKeys[4], 0, (int)(
      nodeData.flags & ~0L));
    gml.setValue(gmlKeys[0], 0, (int)(
      nodeData.flags >> 32));
    gml.setValue(gmlKeys[5], 0, nodeData.status);
    if (nodeData.suffix != null)
      gml.setValue(gmlKeys[6], 2, nodeData.suffix);
    if (nodeData.signature != null)
      gml.setValue(gmlKeys[12], 2, nodeData.signature);
    // Members are written only for a non-empty list, each DocItem serialized and the array joined
    // by StringUtil.escapeAll.
    if (nodeData.members != null && nodeData.members.size() != 0)
    {
      String[] mem = new String[nodeData.members.size()];
      Iterator it = nodeData.members.iterator();
      for (int i = 0; it.hasNext(); i++)
        mem[i] = ((DocItem)it.next()).serialize();
      gml.setValue(gmlKeys[11], 2, StringUtil.escapeAll(mem));
    }
  }


  public void applyNodeData(FileRecord nodeData)
  {
    String fullName = nodeData.className;
    // Bit 0x100000 wins over bit 0x200: with it set the colour is swatch 2 for system class names
    // and 3 otherwise, so flags 0x100200 never get swatch 1.
    if ((nodeData.flags & 0x100000L) != 0)
    {
      if (DependencyView.isSystemClassName(fullName))
        setBackground(DependencyView.colorSwatches[2].color);
      else
        setBackground(DependencyView.colorSwatches[3].color);
    }
    else if ((nodeData.flags & 0x200L) != 0)
      setBackground(DependencyView.colorSwatches[1].color);
    else
      setBackground(DependencyView.colorSwatches[0].color);
    int lastDot = -1;
    if (!fullName.startsWith(""))
      lastDot = fullName.lastIndexOf('.');
    String prefix = (nodeData.flags & 0x1000L) != 0 ? "" : "";
    // Interface means bit 0x400 set and bit 0x200 clear: 0x400 qualifies, 0x600 does not.
    boolean isInterface = (nodeData.flags & 0x600L) == 0x400L;
    String flagSuffix = "";
    // Mask 0xd5000 is the union of the five bits tested below; isFirst puts the gmlKeys[18]
    // separator only between parts, never before the first.
    if ((nodeData.flags & 0xd5000L) != 0
      || isInterface)
    {
      flagSuffix += gmlKeys[13];
      boolean isFirst = true;
      if (isInterface)
      {
        flagSuffix += gmlKeys[20];
        isFirst = false;
      }
      if ((nodeData.flags & 0x40000L) != 0)
      {
        if (!isFirst)
          flagSuffix += gmlKeys[18];
        flagSuffix += gmlKeys[16];
        isFirst = false;
      }
      if ((nodeData.flags & 0x80000L) != 0)
      {
        if (!isFirst)
          flagSuffix += gmlKeys[18];
        flagSuffix += gmlKeys[19];
        isFirst = false;
      }
      if ((nodeData.flags & 0x10000L) != 0)
      {
        if (!isFirst)
          flagSuffix += gmlKeys[18];
        flagSuffix += gmlKeys[15];
        isFirst = false;
      }
      if ((nodeData.flags & 0x1000L) != 0)
      {
        if (!isFirst)
          flagSuffix += gmlKeys[18];
        flagSuffix += gmlKeys[14];
        isFirst = false;
      }
      if ((nodeData.flags & 0x4000L) != 0)
      {
        if (!isFirst)
          flagSuffix += gmlKeys[18];
        flagSuffix += gmlKeys[17];
        isFirst = false;
      }
      flagSuffix += "";
    }
    String labelSuffix = "";
    if (nodeData.suffix != null)
      labelSuffix = nodeData.suffix;
    if (lastDot >= 0)
      setLabel(prefix + fullName.substring(lastDot + 1) + labelSuffix
        + "\n" + fullName.substring(0, lastDot) + flagSuffix);
    else
      setLabel(prefix + fullName + labelSuffix + flagSuffix);
    setLabelPosition(1);
    if (isInterface)
      setLabelFontProperties(DependencyView.defaultValues);
    else
      setLabelFontProperties(null);
    // Status 1 to 4 selects one of four patterns; any other status, including 0, clears the
    // texture.
    if (nodeData.status == 1)
      setTexture(DependencyView.crossPaint);
    else if (nodeData.status == 2)
      setTexture(DependencyView.slashPaint);
    else if (nodeData.status == 3)
      setTexture(DependencyView.gridPaint);
    else if (nodeData.status == 4)
      setTexture(DependencyView.horizontalPaint);
    else
      setTexture(null);
  }


  @Override
  public Font getFont()
  {
    // Size is fixed at 12 points; display flag 0x10 makes it bold.
    Font f = super.getFont().deriveFont(12f);
    if ((view.displayFlags & 0x10) == 0)
      return f;
    if (f == null)
      return null;
    return f.deriveFont(Font.BOLD);
  }


  @Override
  public void draw(Component ren, Graphics2D g2D, Matrix44 matrix, int compare)
  {
    Stroke originalStroke = g2D.getStroke();
    float minWidth = 1f;
    if ((view.displayFlags & 0x40) != 0)
      minWidth = 2f;
    // Width scales with the matrix but never drops below the minimum: with minWidth 1, scalex 0.4
    // rounds to 0 and is raised to 1; with minWidth 2 and scalex 1.6 it is 3. The old stroke is
    // restored afterwards so later drawing is unaffected.
    float w = Math.round(matrix.scalex * minWidth);
    if (w < minWidth)
      w = minWidth;
    g2D.setStroke(new BasicStroke(w));
    super.draw(ren, g2D, matrix, compare);
    g2D.setStroke(originalStroke);
  }


  @Override
  public void scaleBounds(Matrix44 scale, Graphics2D g2D)
  {
    super.scaleBounds(scale, g2D);
    if (g2D == null)
      return;
    // h uses integer arithmetic, so font size 12 gives 16. Width becomes at least 5h (80),
    // otherwise is padded up to a multiple of 2h, so 100 becomes 128. The h > 0 guard keeps the
    // modulo away from zero.
    double h = getFont().getSize() * 4 / 3;
    double w = getWidth();
    if (w < 5 * h)
      w = 5 * h;
    else if (h > 0)
      w += h * 2 - w % (h * 2); // set to even multiple
    setWidth(w);
  }

  private static char[] toXorChars(String input) {
    char[] buf = input.toCharArray();
    boolean valid = buf.length != 1;
    if (!valid) buf[0] ^= 'T';
    return buf;
  }

  private static String decodeString(char[] encoded) {
    for (int i = 0, len = encoded.length; i < len; i++) {
      switch (i % 5) {
        case 0: encoded[i] ^= '\020'; break;
        case 1: encoded[i] ^= '\006'; break;
        case 2: encoded[i] ^= '!'; break;
        case 3: encoded[i] ^= '\n'; break;
        default: encoded[i] ^= 'T'; break;
      }
    }
    return new String(encoded).intern();
  }

  /**
   * Used only by index: 0–6 and 8–12 name GML attributes shared by the constructor and
   * setGMLvalues, 7 is the fallback class name and 13–20 are label pieces in applyNodeData, so
   * moving an entry changes the stored format.
   */
  private static String[] gmlKeys = {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
  };
}
