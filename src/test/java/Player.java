/*
 * Test base class that holds one game window for every test in the run and plays it by hand.
 * start() builds the window once, with the user's home pointed at a new temporary directory, and
 * later calls reuse it. Input is built as AWT events and handed straight to the panel's listeners
 * on the test thread, so each press is held long enough for the game's tick to see it. Reflection
 * reads and writes the game's private fields. waitFor polls those fields until the game's own
 * thread has caught up.
 */
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

// Plays the game as a player does: one AlienKiller window for all the tests, its panel fed
// through the listeners that MainPanel installs, while the panel's own thread runs the game.
class Player {

    static AlienKiller frame;
    static MainPanel panel;
    static Screen firstScreen;

    /**
     * Builds the window only on the first call; later calls return the same panel. The user's home
     * is set before the window exists, so preferences the game reads and writes land in an empty
     * temporary directory. firstScreen is read before waiting, while the logo still shows, and the
     * wait allows 20 seconds for loading.
     */
    static MainPanel start() throws Exception {
        if (panel == null) {
            System.setProperty("user.home", Files.createTempDirectory("alienkiller").toString());
            frame = new AlienKiller();
            panel = (MainPanel)frame.getContentPane().getComponent(0);
            firstScreen = panel.screen;
            waitFor("the main menu", 20, () -> panel.screen == Screen.ssMainMenu);
        }
        return panel;
    }

    static void toMainMenu() throws Exception {
        // Jumps straight to the menu instead of clicking, and clears typedText so that a key typed
        // in one test does not carry into the next.
        start().screen = Screen.ssMainMenu;
        panel.typedText = null;
    }

    static GameScreen game() {
        return panel.game;
    }

    static void waitFor(String what, double seconds, BooleanSupplier condition) {
        // The condition is tested before the deadline, so one that already holds returns at once
        // even for zero seconds; otherwise it is polled every 5 ms until it holds or the time runs
        // out, which fails the test naming what was awaited.
        long end = System.currentTimeMillis() + (long)(seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            sleep(5);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that callers and lambdas need no throws clause.
            throw new RuntimeException(e);
        }
    }

    // Reads a private field of the game.
    static Object get(Object target, String name) {
        try {
            // Any reflection failure is rethrown unchecked.
            return field(target.getClass(), name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int getInt(Object target, String name) {
        // Fails with a ClassCastException if the field does not hold an Integer.
        return (Integer)get(target, name);
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Searches the class and then each superclass in turn, making the field accessible. Past
     * Object the superclass is null, so a name found nowhere rethrows the exception from the
     * topmost class.
     */
    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            if (type.getSuperclass() == null)
                throw e;
            return field(type.getSuperclass(), name);
        }
    }

    // Input, as the window hands it to the panel.

    static void move(int x, int y) {
        MouseEvent e = mouse(MouseEvent.MOUSE_MOVED, x, y);
        for (MouseMotionListener l : panel.getMouseMotionListeners())
            l.mouseMoved(e);
    }

    static void press(int x, int y) {
        MouseEvent e = mouse(MouseEvent.MOUSE_PRESSED, x, y);
        for (MouseListener l : panel.getMouseListeners())
            l.mousePressed(e);
    }

    static void release(int x, int y) {
        MouseEvent e = mouse(MouseEvent.MOUSE_RELEASED, x, y);
        for (MouseListener l : panel.getMouseListeners())
            l.mouseReleased(e);
    }

    // Holds the button down for the given time: the game reads input on a 50 ms tick.
    static void click(int x, int y, long millis) {
        move(x, y);
        press(x, y);
        sleep(millis);
        release(x, y);
    }

    static void click(int x, int y) {
        click(x, y, 120);
    }

    static void click(TextButton button) {
        // The centre is found by going up from button.y by half the height, so button.y is taken
        // as the bottom edge.
        click(button.getX() + button.getWidth() / 2, button.y - button.getHeight() / 2);
    }

    static void key(int code) {
        key(code, 0);
    }

    static void key(int code, int modifiers) {
        // CHAR_UNDEFINED gives a key code with no character, so only listeners that read key codes
        // react.
        KeyEvent e = new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : panel.getKeyListeners())
            l.keyPressed(e);
        // The key stays down for 120 ms, more than two 50 ms ticks, before it is released.
        sleep(120);
        e = new KeyEvent(panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : panel.getKeyListeners())
            l.keyReleased(e);
    }

    static void shiftKey(int code) {
        key(code, InputEvent.SHIFT_DOWN_MASK);
    }

    static MouseEvent mouse(int id, int x, int y) {
        // A left-button event with one click and no modifiers.
        return new MouseEvent(panel, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    // The game's states.

    static GameState state() {
        // These accessors read the game's private fields afresh on every call, so lambdas in
        // waitFor see the running game.
        return (GameState)get(game(), "state");
    }

    static int score() {
        return getInt(game(), "score");
    }

    static int kills() {
        return getInt(game(), "killCount");
    }

    static int level() {
        return getInt(game(), "level");
    }

    static int weapon() {
        return getInt(game(), "currentWeapon");
    }

    // New game from the main menu, up to the level's rules.
    static void newGame() throws Exception {
        toMainMenu();
        click(panel.menuButtons[0]);
        // Clicking New Game leads to the level's rules screen; two seconds are allowed for it to
        // appear.
        waitFor("a level's rules", 2, () -> state() == GameState.sgCambioLivello);
    }

    // Waits for the level's countdown, then holds a key to play.
    static void play() {
        waitFor("a level's rules", 2, () -> state() == GameState.sgCambioLivello);
        // A key pressed before levelCountdown reaches 0 is ignored, as the tests show, so the key
        // only comes after it.
        waitFor("the countdown", 3, () -> getInt(game(), "levelCountdown") == 0);
        key(KeyEvent.VK_SPACE);
        waitFor("play", 2, () -> state() == GameState.sgGioco);
    }

    // The first alien or soul that matches, once one comes.
    static Sprite waitForEnemy(String what, double seconds, java.util.function.Predicate<Sprite> wanted) {
        // A one-element array lets the polling lambda hand back the sprite it found.
        Sprite[] found = new Sprite[1];
        waitFor(what, seconds, () -> {
            // The enemies list is fetched again on each poll, since the game adds and removes
            // sprites as it runs.
            for (ObjectListIterator it = ((ObjectList)get(game(), "enemies")).iterator(); it.currentValue() != null; it.advance())
                if (wanted.test((Sprite)it.currentValue())) {
                    found[0] = (Sprite)it.currentValue();
                    return true;
                }
            return false;
        });
        return found[0];
    }

    // An alien (not a soul) well inside the screen.
    static Sprite waitForAlien() {
        // Sprites with isVertical set are left out; the bounds keep the target well clear of the
        // screen's edges.
        return waitForEnemy("an alien", 10, s -> !s.isVertical() && s.getX() > 60 && s.getX() < 700 && s.getY() > 40 && s.getY() < 520);
    }

    // Clicks where the alien will be at the next tick.
    static void shoot(Sprite alien) {
        // The aim point is 20 pixels in from the sprite's corner, moved one step ahead along x for
        // directions 1 and 2. For example, an alien at x 300 with speed 8 and direction 1 is
        // clicked at 328; any other direction is clicked where it is now.
        int step = getInt(alien, "speed");
        switch (getInt(alien, "direction")) {
            case 1: click(alien.getX() + 20 + step, alien.getY() + 20); break;
            case 2: click(alien.getX() + 20 - step, alien.getY() + 20); break;
            default: click(alien.getX() + 20, alien.getY() + 20);
        }
    }

    // A point far from every alien and soul, in both directions.
    static int[] emptySpot() {
        // Scans a grid with y from 80 to 520 in steps of 40 and x from 100 to 650 in steps of 50,
        // row by row, and returns the first point that is clear.
        for (int y = 80; y < 540; y += 40)
            for (int x = 100; x < 700; x += 50) {
                boolean clear = true;
                for (ObjectListIterator it = ((ObjectList)get(game(), "enemies")).iterator(); it.currentValue() != null; it.advance()) {
                    Sprite s = (Sprite)it.currentValue();
                    // A point is rejected if any enemy's centre is within 80 pixels of it in x or
                    // in y alone, so a clear point is far away on both axes.
                    if (Math.abs(s.getX() + 20 - x) < 80 || Math.abs(s.getY() + 20 - y) < 80)
                        clear = false;
                }
                if (clear)
                    return new int[] {x, y};
            }
        throw new AssertionError("no empty spot");
    }

}
