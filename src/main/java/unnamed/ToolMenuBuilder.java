/*
 * Builds a menu and toolbar buttons from a tool's actions, registers one listener built with this
 * builder on all of them, and maps each created component to its ToolAction in componentActions.
 * Menu entries follow action order, with a separator for each action that has no menu name;
 * toolbar buttons are made only for actions with an icon URL. applyConditions passes the
 * conditions to the tool, then shows or hides each component according to its action, and hides
 * the whole menu when no menu component stays visible.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;

import solsavo.Tool;
import solsavo.tool.Conditions;
import solsavo.tool.ToolAction;

public class ToolMenuBuilder
{

   public ToolMenuBuilder(Tool tool, ActionProvider actionprovider)
   {
      // Created first so that the same listener instance is attached to every menu entry and
      // button below.
      actionListener = new ToolActionListener(this);
      this.tool = tool;
      owner = actionprovider;
      menu = new ShortcutMenu(tool.getMenuName());
      componentActions = new HashMap();
      ToolAction atoolaction[] = tool.getToolActions();
      for (int i = 0; i < atoolaction.length; i++)
      {
         String s = atoolaction[i].getMenuName();
         JComponent jcomponent;
         if (s == null)
            jcomponent = new JSeparator();
         else
            jcomponent = new AcceleratedMenuItem(s);
         menu.addItem(jcomponent, actionListener, false);
         // Separators are mapped as well, so applyConditions toggles them along with the items.
         componentActions.put(jcomponent, atoolaction[i]);
      }

      toolbarButtons = new ArrayList();
      atoolaction = this.tool.getToolActions();
      for (int j = 0; j < atoolaction.length; j++)
      {
         URL url = atoolaction[j].getToolbarIconURL();
         if (url != null)
         {
            // Icons are loaded at 20 by 20.
            ToolbarButton toolbarbutton = new ToolbarButton(atoolaction[j].getToolbarLabel(), atoolaction[j].getToolbarHint(), ImageCache.loadIcon(url, 20, 20));
            componentActions.put(toolbarbutton, atoolaction[j]);
            toolbarbutton.addActionListener(actionListener);
            toolbarButtons.add(toolbarbutton);
         }
      }

   }

   public JMenu getMenu()
   {
      return menu;
   }

   public List getToolbarButtons()
   {
      return toolbarButtons;
   }

   public void applyConditions(Conditions conditions)
   {
      tool.applyConditions(conditions);
      boolean flag = false;
      Iterator<Map.Entry> iterator = componentActions.entrySet().iterator();
      do
      {
         if (!iterator.hasNext())
            break;
         Map.Entry entry = iterator.next();
         JComponent jcomponent = (JComponent)entry.getKey();
         // Buttons follow showToolbarItem and have no effect on the menu's own visibility; every
         // other component, separators included, follows showMenuItem.
         if (jcomponent instanceof ToolbarButton)
            jcomponent.setVisible(((ToolAction)entry.getValue()).showToolbarItem());
         else
         {
            boolean flag1 = ((ToolAction)entry.getValue()).showMenuItem();
            jcomponent.setVisible(flag1);
            flag |= flag1;
         }
      } while (true);
      // If every menu component is hidden, or the tool has no actions, the menu itself is hidden.
      menu.setVisible(flag);
   }

   ActionProvider owner;
   private Tool tool;
   private ShortcutMenu menu;
   private List toolbarButtons;
   Map componentActions;
   private ActionListener actionListener;
}
