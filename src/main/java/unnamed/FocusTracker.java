/*
 * Restores keyboard focus inside registered containers. Each registered container maps to a
 * ComponentHolder that remembers the last component in it to gain focus. A toolkit-wide listener
 * for focus, mouse and motion events is installed only while tracking is not disabled, and
 * handleEvent applies the rules. When the mouse enters a registered container, or a button held
 * while entering is released, focus is requested back for the remembered component, or for the
 * container itself. The suppressed flag pauses this until the next mouse press.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public final class FocusTracker {
   /**
    * Maps each registered container to its ComponentHolder; created lazily by register, so it
    * stays null until the first registration.
    */
   private static Map containerStates;
   /**
    * Component a mouse entered with a button held; read by the next release and cleared by a plain
    * entry or by unregistering its container.
    */
   private static Component focusedComponent;
   private static AWTEventListener globalListener = new EventForwarder3();
   /**
    * While true the global listener is not installed; it starts equal to Platform.isWindows(), so
    * there it stays off until setDisabled(false).
    */
   private static boolean disabled = (Platform.isWindows());
   /**
    * While set, entries and releases do not move focus; a mouse press clears it.
    */
   static boolean suppressed;
   private static MouseListener mouseListener;
   private static MouseMotionListener mouseMotionListener;

   private FocusTracker() {
   }

   /**
    * Registering again replaces the holder, which drops any remembered component for that
    * container.
    */
   public static void register(Container container) {
      if(containerStates == null) {
         containerStates = new HashMap();
      }

      ComponentHolder state = new ComponentHolder(null);
      containerStates.put(container, state);
      container.addMouseListener(mouseListener);
      container.addMouseMotionListener(mouseMotionListener);
   }

   public static void unregister(Container container) {
      if(containerStates != null) {
         containerStates.remove(container);
      }

      // A pending drag inside the removed container is forgotten so a later release cannot act on
      // it.
      if(focusedComponent != null && javax.swing.SwingUtilities.isDescendingFrom(focusedComponent, container)) {
         focusedComponent = null;
      }

      container.removeMouseListener(mouseListener);
      container.removeMouseMotionListener(mouseMotionListener);
   }

   /**
    * Walks up the parent chain, starting with the component itself, to the nearest registered
    * ancestor; the cast holds because register only stores Containers. Returns null if nothing is
    * registered.
    */
   static Container findRegisteredContainer(Component component) {
      if(containerStates == null) {
         return null;
      } else {
         Component c;
         for(c = component; c != null && !containerStates.containsKey(c); c = c.getParent()) {
            ;
         }

         return (Container)c;
      }
   }

   // Event ids: 501 pressed, 502 released, 503 moved, 504 entered, 1004 focus gained, 1005 focus lost.
   private static void handleEvent(AWTEvent event) {
      int id = event.getID();
      // Entering with non-zero modifiers, i.e. with a button held, is taken as a drag reaching
      // this component; it is recorded for the later release and nothing else happens for this
      // event.
      if(id == 504 && ((MouseEvent)event).getModifiers() != 0) {
         focusedComponent = ((ComponentEvent)event).getComponent();
         return;
      }

      if(id == 504) {
         focusedComponent = null;
      }

      // A release is handled only after a button-held entry recorded a component; other releases
      // are ignored.
      if(id == 502 && focusedComponent == null) {
         return;
      }

      // Clearing here lets the events after this press restore focus again.
      if(suppressed && id == 501) {
         suppressed = false;
      }

      // When the pointer moves, enters or presses over a component that reports focus while its
      // window's focus owner is another component, a focus-lost event is sent to it so its state
      // agrees with the window.
      if(id == 503 || id == 504 || id == 501) {
         Component source = ((MouseEvent)event).getComponent();
         if(source.hasFocus()) {
            Component owner = focusOwnerOf(source);
            if(owner != null && owner != source) {
               source.dispatchEvent(new FocusEvent(source, 1005));
            }
         }
      }

      // Only focus gained, entered and released go on; pressed and moved end here.
      if(id != 1004 && id != 504 && id != 502) {
         return;
      }

      // A release acts on the component the drag entered, not on the event's source.
      Component component = id == 502?focusedComponent:((ComponentEvent)event).getComponent();
      Container container = findRegisteredContainer(component);
      if(container == null) {
         return;
      }

      ComponentHolder state = (ComponentHolder)containerStates.get(container);
      if(id == 1004) {
         state.component = component;
      } else if(id == 504 || id == 502) {
         // Example: a text field in registered panel P gained focus earlier, then the pointer
         // enters P while a button in P owns focus; the owner differs from the remembered field,
         // so the field is asked for focus. No owner, suppression or a root-pane owner stops this.
         Component owner = focusOwnerOf(component);
         if(owner == null) {
            return;
         }

         if(suppressed) {
            return;
         }

         if(owner instanceof JRootPane) {
            return;
         }

         // The request runs later on the event thread; a remembered component that is gone or
         // hidden falls back to the container, with a different flag passed to FocusRequester.
         if(state.component != null && state.component.isVisible()) {
            if(owner == state.component) {
               return;
            }

            SwingUtilities.invokeLater(new FocusRequester(state.component, false));
         } else {
            SwingUtilities.invokeLater(new FocusRequester(container, true));
         }
      }
   }

   /**
    * Uses the component itself when it is a Window, otherwise its window ancestor; returns null
    * when there is no window or nothing in it has focus.
    */
   private static Component focusOwnerOf(Component component) {
      Window window = null;
      if(component instanceof Window) {
         window = (Window)component;
      } else {
         window = SwingUtilities.getWindowAncestor(component);
      }

      if(window == null) {
         return null;
      } else {
         Component owner = window.getFocusOwner();
         return owner;
      }
   }

   public static void setSuppressed(boolean value) {
      suppressed = value;
   }

   /**
    * Acts only on a real change, so the listener is never added twice or removed when absent.
    */
   public static void setDisabled(boolean value) {
      if(disabled != value) {
         disabled = value;
         if(!disabled) {
            Toolkit.getDefaultToolkit().addAWTEventListener(globalListener, 52L);
         } else {
            Toolkit.getDefaultToolkit().removeAWTEventListener(globalListener);
         }
      }
   }

   public static boolean isDisabled() {
      return disabled;
   }

   /**
    * Gives other classes in the package access to the private focusOwnerOf.
    */
   static Component callFocusOwnerOf(Component component) {
      return focusOwnerOf(component);
   }

   /**
    * Gives other classes in the package access to the private handleEvent.
    */
   static void callHandleEvent(AWTEvent event) {
      handleEvent(event);
   }

   static {
      // 52 = focus, mouse and mouse motion event masks
      if(!disabled) {
         // Runs after the field initializers, so disabled and globalListener are already set here.
         Toolkit.getDefaultToolkit().addAWTEventListener(globalListener, 52L);
      }

      mouseListener = new DismissMouseListener();
      mouseMotionListener = new MouseDragAdapter();
   }
}
