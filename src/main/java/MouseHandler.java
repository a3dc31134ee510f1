import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseHandler extends MouseMotionAdapter {
   // Panel whose components receive the events.
   private MainPanel panel;
   
   // Constructor.
   MouseHandler(MainPanel panel) {
      this.panel = panel;
   }
   // MouseMoved.
   @Override
   public final void mouseMoved(MouseEvent e) {
      switch (panel.screen) {
         case ssMainMenu :
            // Compare to menu buttons.
            for (int i = 0; i < panel.menuButtons.length; i ++)
               panel.menuButtons[i].handleMove(e);
            break;
         case ssAiuto : 
            // Compare to back button.
            for (int i = 0; i < panel.backButtons.length; i ++)
               panel.backButtons[i].handleMove(e);
            break;
         case ssInfo :
            // Compare to back button.
            for (int i = 0; i < panel.infoButtons.length; i ++)
               panel.infoButtons[i].handleMove(e);
            break;
         case ssOpzioni :
            // Compare to buttons.
            for (int i = 0; i < panel.optionButtons.length; i ++)
               panel.optionButtons[i].handleMove(e);
            // Handle the option group.
            for (ObjectListIterator iter = panel.optionGroup.iterator(); iter.currentValue() != null; iter.advance())
               ((Piece)iter.currentValue()).handleMove(e);
            break;
         case ssPartita :
            // Forward to the game.
            panel.game.onMouseMoved(e);
            break;
         default:
            break;
      }
   }
   // Mouse dragged.
   @Override
   public final void mouseDragged(MouseEvent e) {
      switch (panel.screen) {
         case ssPartita :
            // Forward to the game.
            panel.game.onMouseDragged(e);
            break;
         default:
            break;
      }
   }
}
