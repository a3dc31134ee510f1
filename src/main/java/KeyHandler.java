/*
 * Routes key events by the screen MainPanel is showing. On the main menu it collects typed key
 * names and toggles cheat mode when they match a fixed phrase. On the options screen it passes
 * each press to every key binding and the special key. During play it forwards presses to the game
 * and clears the pending key on any release.
 */
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyHandler extends KeyAdapter {
    
    private MainPanel game;
    
    
    KeyHandler(MainPanel gameVar) {
        game = gameVar;
    }
    
    
    @Override
    public final void keyReleased(KeyEvent e) {
        switch (game.screen) {
            case ssPartita:
                game.game.clearPendingKey();
                break;
        }
    }
    
    
    @Override
    public final void keyPressed(KeyEvent e) {
        switch (game.screen) {
            case ssMainMenu:
                if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    game.typedText = "";
                } else
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Text is built from getKeyText names and compared ignoring case. A match
                        // sets typedText to null, so nothing more is recorded until Backspace
                        // resets it to empty.
                        if (game.typedText != null && game.typedText.equalsIgnoreCase("thereisanalienontheroof")) {
                            game.game.setCheatMode(!game.game.isCheatMode());
                            Toolkit.getDefaultToolkit().beep();
                            game.typedText = null;
                        } else {
                            if (game.typedText != null)
                                game.appendTypedText(KeyEvent.getKeyText(e.getKeyCode()));
                        }
                    } else {
                        if (game.typedText != null)
                            game.appendTypedText(KeyEvent.getKeyText(e.getKeyCode()));
                    }
                
                // Going past 30 characters also switches recording off until Backspace.
                if (game.typedText != null && game.typedText.length() > 30)
                    game.typedText = null;
                break;
                
            case ssOpzioni:
                for (int i = 0, l = game.keyBindings.length; i < l; ++i)
                    game.keyBindings[i].handleKeyPress(e);
                game.specialKey.handleKeyPress(e);
                break;
                
            case ssPartita:
                game.game.onKeyPressed(e);
                break;
        }
    }
    
}
