/*
 * Runs the ToolAction that the builder's componentActions map holds for the event's source
 * component, passing the context fetched from the builder's owner at the time of the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solsavo.tool.ActionContext;
import solsavo.tool.ToolAction;

class ToolActionListener implements ActionListener {
  ToolActionListener(final ToolMenuBuilder builder) {
    super();
    this.builder = builder;
  }

  public void actionPerformed(ActionEvent event) {
    ActionContext context = this.builder.owner.getActionContext();
    ToolAction action = (ToolAction)this.builder.componentActions.get(event.getSource());
    action.execute(context);
  }

  final ToolMenuBuilder builder;
}
