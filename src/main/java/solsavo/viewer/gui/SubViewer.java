/*
 * Holds static registries of sub viewers for each Viewer: the constructor adds each instance to
 * its viewer's list and closed removes it. releaseAll drops a viewer's link and closes every sub
 * viewer it owns. getSubViewers follows a viewer's link, if any, and reads the other viewer's list
 * instead.
 */
package solsavo.viewer.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.ValueViewer;

public abstract class SubViewer {

   private static Map subViewersByViewer = new HashMap();
   /**
    * Maps a viewer to the viewer whose sub viewers it should see. Each viewer has at most one
    * link, and a later link replaces an earlier one.
    */
   private static Map linkedViewers = new HashMap();

    private Viewer viewer;

   protected SubViewer(Viewer viewer) {
      this.viewer = viewer;

      List list = (List)subViewersByViewer.get(viewer);
      if (list == null) {
         list = new ArrayList();
         subViewersByViewer.put(viewer, list);
      }
      list.add(this);
   }

   /**
    * Always builds a ValueViewer, which registers itself with viewer through this class's
    * constructor.
    */
   public static SubViewer createSubViewer(Viewer viewer, ViewerInitData initData) {
      return new ValueViewer(viewer, initData);
   }


    public static void linkSubViewers(Viewer viewer1, Viewer viewer2) {
        linkedViewers.put(viewer1, viewer2);
    }


    public static void unlinkSubViewers(Viewer viewer) {
        linkedViewers.remove(viewer);
    }

    public static void releaseAll(Viewer viewer) {
        unlinkSubViewers(viewer);
        List list = (List)subViewersByViewer.get(viewer);
        if (list == null) return;
        // closed() removes the sub viewer from this list, so walk it backwards
        for (int i = list.size() - 1 ; i >= 0 ; --i) {
            ((SubViewer)list.get(i)).closed();
        }
        subViewersByViewer.remove(viewer);
    }



   /**
    * Returns null, not an empty list, when nothing is registered. The result is a read-only view
    * of the live list, so later additions and closings show through it.
    */
   public static List getSubViewers(Viewer viewer) {
      Viewer linkedViewer = (Viewer)linkedViewers.get(viewer);
      Viewer v = (linkedViewer != null) ? linkedViewer : viewer;
      List list = (List)subViewersByViewer.get(v);
      if (list == null || list.size() == 0) {
         return null;
      }
      return Collections.unmodifiableList(list);
   }


    public abstract void setValue(Value value, DebugContext botContext, String baseName, String childName, boolean childIsArray);

    public abstract void update();

    public abstract void update(DebugContext botContext);

    public abstract JComponent getComponent();

    public void closed() {
        List list = (List)subViewersByViewer.get(viewer);
        if (list != null) {
            list.remove(this);
        }
    }
}
