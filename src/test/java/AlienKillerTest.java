/*
 * End-to-end tests that drive the game through the shared window inherited from Player, feeding
 * mouse and key events straight into the panel's listeners while the panel's own thread runs the
 * game. Each test reads the screen and the game's private fields by reflection and polls with
 * waitFor until the running game catches up. Tests cover the menus, a level's start, scoring,
 * level change and game over, the weapons, pause, the finale, options, the cheat code, quitting
 * and help. Because every test shares one game, each starts again from the main menu with cheats
 * off.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.sound.sampled.Clip;
import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// One test a job of the game, played through the window's listeners.
class AlienKillerTest extends Player {

    @BeforeEach
    void mainMenu() throws Exception {
        // The window outlives each test, so whatever screen the last test left is overwritten
        // here; turning cheats off undoes tests that turned them on.
        toMainMenu();
        game().setCheatMode(false);
    }

    @Test
    void startGoesFromTheLogoThroughLoadingToTheMainMenu() {
        // firstScreen was captured in start() before it waited for the menu, so this checks that
        // the logo came first.
        assertEquals(Screen.ssLogo, firstScreen);
        assertEquals(Screen.ssMainMenu, panel.screen);
        assertNotNull(Resources.getImage("menu/bg.jpg"));
        // A key missing from the strings table comes back as itself, as RulesTest shows, so a
        // different result means the language's strings were loaded.
        assertNotEquals("KNIFE_desc", Resources.getString("KNIFE_desc"));
        assertNotNull(game());
    }

    @Test
    void mainMenuOpensEachScreenAndBackReturns() {
        // The menu buttons, as these checks show, are 0 new game, 1 help, 2 info and 3 options;
        // each sub-screen has its own back button.
        click(panel.menuButtons[1]);
        assertEquals(Screen.ssAiuto, panel.screen);
        click(panel.backButtons[0]);
        assertEquals(Screen.ssMainMenu, panel.screen);
        click(panel.menuButtons[2]);
        assertEquals(Screen.ssInfo, panel.screen);
        click(panel.infoButtons[0]);
        assertEquals(Screen.ssMainMenu, panel.screen);
        click(panel.menuButtons[3]);
        assertEquals(Screen.ssOpzioni, panel.screen);
        click(panel.optionButtons[1]);
        assertEquals(Screen.ssMainMenu, panel.screen);
        click(panel.menuButtons[0]);
        assertEquals(Screen.ssPartita, panel.screen);
        assertEquals(1, level());
    }

    @Test
    void aLevelStartsOnAKeyAndAKnifeKillsAnAlienAndMissesCostPoints() throws Exception {
        newGame();
        key(KeyEvent.VK_SPACE);
        // The key is pressed while levelCountdown still runs, so the game stays on the level's
        // rules instead of starting.
        assertEquals(GameState.sgCambioLivello, state(), "a key during the countdown waits");
        play();
        shoot(waitForAlien());
        waitFor("a kill", 2, () -> kills() == 1);
        // At level 1 one knife kill is worth 6 points, from 0 to 6.
        assertEquals(6, score());
        sleep(500);
        int[] spot = emptySpot();
        // A click far from every enemy is a miss and costs one point, 6 to 5, without adding a
        // kill.
        click(spot[0], spot[1]);
        waitFor("a miss", 2, () -> score() == 5);
        assertEquals(1, kills());
    }

    @Test
    void enoughPointsLeadToTheNextLevelTooFewOrEscToGameOver() throws Exception {
        newGame();
        play();
        set(game(), "killCount", 29);
        set(game(), "score", 94);
        shoot(waitForAlien());
        waitFor("level 2", 2, () -> level() == 2);
        assertEquals(GameState.sgCambioLivello, state());

        play();
        set(game(), "killCount", 44);
        set(game(), "score", 0);
        shoot(waitForAlien());
        waitFor("game over", 2, () -> state() == GameState.sgGameOver);
        waitFor("the main menu", 10, () -> panel.screen == Screen.ssMainMenu);

        newGame();
        play();
        // Escape during play ends the game at once.
        key(KeyEvent.VK_ESCAPE);
        waitFor("game over", 2, () -> state() == GameState.sgGameOver);
    }

    @Test
    void weaponKeysWorkFromTheLevelThatUnlocksThem() throws Exception {
        newGame();
        play();
        // Slot 5 of the key bindings is ignored at level 1 and weapon 0 stays chosen, while slot 3
        // is already open.
        key(Preferences.getKeyCode(5));
        assertEquals(0, weapon(), "no mine at level 1");
        key(Preferences.getKeyCode(3));
        assertEquals(3, weapon());
        set(game(), "level", 4);
        game().setCheatMode(true);
        // With cheats on, Shift+U skips the rest of the level, taking level 4 to 5.
        shiftKey(KeyEvent.VK_U);
        play();
        assertEquals(5, level());
        key(Preferences.getKeyCode(6));
        assertEquals(3, weapon(), "no laser at level 5");
        key(Preferences.getKeyCode(5));
        assertEquals(5, weapon());
    }

    @Test
    void machineGunKeepsFiringWhileHeldKnifeDoesNot() throws Exception {
        newGame();
        play();
        int[] spot = emptySpot();
        // With the knife a 600 ms hold fires once, so the score goes from 0 to -1.
        click(spot[0], spot[1], 600);
        sleep(100);
        assertEquals(-1, score());
        key(Preferences.getKeyCode(1));
        spot = emptySpot();
        click(spot[0], spot[1], 600);
        sleep(100);
        // The machine gun fires on each tick while the button is held, so the same hold costs at
        // least four more points.
        assertTrue(score() <= -5, "machine gun fired " + (-1 - score()) + " times");
    }

    @Test
    void minesArePlacedFourAtMostAndGoOffUnderAnAlien() throws Exception {
        newGame();
        play();
        game().setCheatMode(true);
        // With cheats on, Shift+W unlocks every weapon, so the mine can be chosen at level 1.
        shiftKey(KeyEvent.VK_W);
        key(Preferences.getKeyCode(5));
        assertEquals(5, weapon());
        // Clicking on an alien lays a mine under it; the mine goes off, kills it and leaves
        // mineCount at 0.
        shoot(waitForAlien());
        waitFor("a mine going off", 2, () -> kills() == 1);
        assertEquals(0, getInt(game(), "mineCount"));
        int most = 0;
        for (int i = 0; i < 6; i++) {
            int[] spot = emptySpot();
            click(spot[0], spot[1]);
            // Six mines are laid on open ground 350 ms apart, and mineCount is sampled every 5 ms
            // to catch its peak.
            for (long end = System.currentTimeMillis() + 350; System.currentTimeMillis() < end; sleep(5))
                most = Math.max(most, getInt(game(), "mineCount"));
        }
        // The peak must be exactly four: a fifth or sixth mine never raises the count.
        assertEquals(4, most);
    }

    @Test
    void laserBeamFliesAndHits() throws Exception {
        newGame();
        play();
        set(game(), "level", 5);
        game().setCheatMode(true);
        shiftKey(KeyEvent.VK_U);
        play();
        key(Preferences.getKeyCode(6));
        assertEquals(6, weapon());
        // Waits for an alien with direction 5, which RulesTest shows does not move, within reach
        // of the pointer.
        Sprite alien = waitForEnemy("a still alien", 10, s -> getInt(s, "direction") == 5 && getInt(s, "speed") > 30 && s.getX() < 650 && s.getY() < 480);
        // The pointer is moved over the alien and two ticks pass before the press.
        move(alien.getX() + 20, alien.getY() + 20);
        sleep(100);
        int kills = kills();
        click(alien.getX() + 20, alien.getY() + 20);
        ObjectList lasers = (ObjectList)get(game(), "lasers");
        waitFor("a beam", 1, () -> lasers.iterator().currentValue() != null);
        Object beam = lasers.iterator().currentValue();
        double y = (Double)get(beam, "posY");
        // A falling posY shows the beam moving up the screen from where it was first seen.
        waitFor("the beam to fly", 1, () -> (Double)get(beam, "posY") < y);
        waitFor("a hit", 2, () -> kills() > kills);
        // Once the beam has left, the lasers list is empty again.
        waitFor("the beam to leave", 3, () -> lasers.iterator().currentValue() == null);
    }

    @Test
    void pauseKeyStopsAndResumesTheGame() throws Exception {
        newGame();
        play();
        Sprite alien = waitForEnemy("an alien", 3, s -> true);
        key(Preferences.getPauseKey());
        assertEquals(GameState.sgPausa, state());
        // While paused, the alien's position must not change over 200 ms.
        int x = alien.getX(), y = alien.getY();
        sleep(200);
        assertEquals(x, alien.getX());
        assertEquals(y, alien.getY());
        BufferedImage shown = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        game().render(shown.getGraphics());
        // Rendered while paused, the play area is black at (400, 400).
        assertEquals(Color.black.getRGB(), shown.getRGB(400, 400));
        key(Preferences.getPauseKey());
        assertEquals(GameState.sgGioco, state());
    }

    @Test
    void finaleAfterLevelTenPlaysToItsLinesThenAKeyReturnsToTheMenu() throws Exception {
        newGame();
        play();
        set(game(), "level", 10);
        game().setCheatMode(true);
        shiftKey(KeyEvent.VK_U);
        // From level 10, skipping the level starts the finale instead of level 11.
        assertEquals(GameState.sgFinale, state());
        FinaleScreen finale = (FinaleScreen)get(game(), "finale");
        waitFor("the aliens", 10, () -> get(finale, "phase") == ScenePhase.saArrivoAlieni);
        key(KeyEvent.VK_SPACE);
        // Before the closing lines a key neither ends the finale nor leaves the game screen.
        assertEquals(Screen.ssPartita, panel.screen, "a key before the closing lines does nothing");
        waitFor("the closing lines", 60, () -> get(finale, "phase") == ScenePhase.saScritteFinaliWaitTasto);
        key(KeyEvent.VK_SPACE);
        waitFor("the main menu", 1, () -> panel.screen == Screen.ssMainMenu);
    }

    @Test
    void optionsBindKeysAndSaveThemWithTheScreenModeAndCancelRestores() throws Exception {
        click(panel.menuButtons[3]);
        // Key binding rows start at y 182 and are 32 pixels apart; clicking 10 pixels into the
        // second row makes binding 1 wait for a key.
        click(220, 182 + 32 + 10);
        assertTrue(panel.keyBindings[1].isActive());
        key(KeyEvent.VK_M);
        // This point is the pause key's box, as the check after the reload shows that Q became the
        // pause key.
        click(650, 335);
        key(KeyEvent.VK_Q);
        Piece fullScreen = null;
        // Finds the option piece whose index is 3, the full-screen choice, by walking the panel's
        // option group.
        for (ObjectListIterator it = panel.optionGroup.iterator(); it.currentValue() != null; it.advance())
            if (((Piece)it.currentValue()).getIndex() == 3)
                fullScreen = (Piece)it.currentValue();
        // A click at y 194 selects full screen; a click at y 226 later clears it.
        click(fullScreen.getX() + 8, 202 - 8);
        assertTrue(fullScreen.isSelected());
        click(panel.optionButtons[0]);
        assertEquals(Screen.ssMainMenu, panel.screen);

        // Reloading from the saved file shows that OK wrote the bindings and the screen mode to
        // disk.
        Preferences.load();
        assertEquals(KeyEvent.VK_M, Preferences.getKeyCode(1));
        assertEquals(KeyEvent.VK_Q, Preferences.getPauseKey());
        assertTrue(Preferences.isFullScreen());

        newGame();
        play();
        // The saved bindings take effect in a new game: M chooses weapon 1 and Q pauses.
        key(KeyEvent.VK_M);
        assertEquals(1, weapon());
        key(KeyEvent.VK_Q);
        assertEquals(GameState.sgPausa, state());

        toMainMenu();
        click(panel.menuButtons[3]);
        click(220, 182 + 10);
        key(KeyEvent.VK_J);
        assertEquals(KeyEvent.VK_J, panel.keyBindings[0].getKeyCode());
        click(fullScreen.getX() + 8, 234 - 8);
        assertFalse(fullScreen.isSelected());
        // Cancel restores both binding 0 and the full-screen choice on screen, and leaves the
        // saved preferences untouched.
        click(panel.optionButtons[1]);
        assertEquals(KeyEvent.VK_1, panel.keyBindings[0].getKeyCode());
        assertTrue(fullScreen.isSelected());
        assertEquals(KeyEvent.VK_1, Preferences.getKeyCode(0));
    }

    static void typeCheatCode() {
        // Backspace comes before the letters; the same sequence typed twice turns cheats on and
        // then off again.
        key(KeyEvent.VK_BACK_SPACE);
        for (char c : "thereisanalienontheroof".toCharArray())
            key(KeyEvent.getExtendedKeyCodeForChar(c));
        key(KeyEvent.VK_ENTER);
    }

    @Test
    void cheatCodeTogglesCheatsThatSkipLevelsAndUnlockWeapons() throws Exception {
        typeCheatCode();
        assertTrue(game().isCheatMode());

        newGame();
        play();
        shiftKey(KeyEvent.VK_U);
        // With cheats on, Shift+U moves level 1 to 2.
        assertEquals(2, level());
        play();
        shiftKey(KeyEvent.VK_W);
        key(Preferences.getKeyCode(7));
        assertEquals(7, weapon());

        toMainMenu();
        typeCheatCode();
        assertFalse(game().isCheatMode());
        newGame();
        play();
        shiftKey(KeyEvent.VK_U);
        // With cheats off, Shift+U does nothing and weapon 7 stays locked.
        assertEquals(1, level());
        key(Preferences.getKeyCode(7));
        assertEquals(0, weapon());
    }

    @Test
    void quitStopsTheSoundsAndLeavesFullScreen() throws Exception {
        JFrame window = new JFrame();
        FullScreen.init(window);
        FullScreen.enterFullScreen();
        // Only the first screen device is checked, since FullScreen.init was given this new
        // window.
        assertSame(window, GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getFullScreenWindow());
        Actor knife = ((Actor[])get(game(), "weapons"))[0];
        knife.playShotSound();
        Clip playing = (Clip)((ObjectList)get(get(knife, "shotSound"), "sounds")).iterator().currentValue();
        assertTrue(playing.isActive());

        // A single update of all entities carries out the quit: it stops the playing shot sound,
        // leaves full screen and disposes of the window.
        EntityManager.updateAll();
        assertFalse(playing.isActive());
        assertNull(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getFullScreenWindow());
        assertFalse(window.isDisplayable());
        // Puts the shared frame back so that later tests use the game's own window.
        FullScreen.init(frame);
    }

    @Test
    void moreInfoOpensTheHelpPageThatExists() {
        click(panel.menuButtons[2]);
        click(panel.infoButtons[1]);
        assertEquals(Screen.ssInfo, panel.screen);
        // The help page is looked up under the current language's folder in ./resources.
        assertTrue(new File("./resources/" + Resources.getLanguage() + "/AlienKillerHelp/AlienKillerHelp.html").isFile());
    }

}
