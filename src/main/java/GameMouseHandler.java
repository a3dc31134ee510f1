/*
 * Routes mouse presses and releases to the widgets of the screen the shared MainPanel shows,
 * reading its screen field on each event. A press calls activate on that screen's buttons, and a
 * release calls handleRelease on the same ones, pairing the two. During play, a press goes to
 * game.game and a release clears its pending mouse state.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Handles mouse events
final class GameMouseHandler extends MouseAdapter
{
	GameMouseHandler(MainPanel v) { game = v; }
	
	@Override public final void mousePressed(MouseEvent e)
	{
		switch(game.screen)
		{
			case ssMainMenu:
				for(int i=0; i<game.menuButtons.length; ++i)
					game.menuButtons[i].activate();
			break;
			case ssAiuto:
				for(int i=0; i<game.backButtons.length; ++i)
					game.backButtons[i].activate();
			break;
			case ssInfo:
				for(int i=0; i<game.infoButtons.length; ++i)
					game.infoButtons[i].activate();
			break;
			case ssOpzioni:
				// Any active key binding or special key swallows the press, so no option button,
				// binding or piece gets activated by it.
				for(int i=0; i<game.keyBindings.length; ++i)
					if(game.keyBindings[i].isActive()) return;
				if(game.specialKey.isActive()) return;
				for(int i=0; i<game.optionButtons.length; ++i)
					game.optionButtons[i].activate();
				for(int i=0; i<game.keyBindings.length; ++i)
					game.keyBindings[i].handleMouseClick(e);
				game.specialKey.handleMouseClick(e);
				ObjectListIterator iter = game.optionGroup.iterator();
				// Walks optionGroup until currentValue returns null, so a null stored in the list
				// would end the walk early.
				while(iter.currentValue() != null)
				{
					((Piece) iter.currentValue()).activate();
					iter.advance();
				}
			break;
			case ssPartita:
				game.game.onMousePressed(e);
		}
	}
	
	@Override
	public final void mouseReleased(MouseEvent e)
	{
		switch(game.screen)
		{
			case ssMainMenu:
				for(int i=0; i<game.menuButtons.length; ++i)
					game.menuButtons[i].handleRelease(e);
				break;
			case ssAiuto:
				for(int i=0; i<game.backButtons.length; ++i)
					game.backButtons[i].handleRelease(e);
				break;
			case ssInfo:
				for(int i=0; i<game.infoButtons.length; ++i)
					game.infoButtons[i].handleRelease(e);
				break;
			case ssOpzioni:
				for(int i=0; i<game.optionButtons.length; ++i)
					game.optionButtons[i].handleRelease(e);
				ObjectListIterator iter = game.optionGroup.iterator();
				while(iter.currentValue() != null)
				{
					((Piece) iter.currentValue()).handleRelease(e);
					iter.advance();
				}
			break;
			case ssPartita:
				game.game.clearPendingMouse();
		}
	}
	
	private MainPanel game;
}
