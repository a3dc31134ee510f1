/*
 * Runs the game's front end on an 800 by 600 panel: a logo splash with timed fades, a loading
 * phase, a main menu, and the help, info, options and in-game screens. A background thread started
 * in addNotify calls update and then repaint about every 50 ms. update advances either the splash
 * state machine or the running game, and paint draws whichever screen the shared screen field
 * names. loadAssets builds the widgets once and needs the panel's graphics context. Button clicks
 * come back through onClick, which switches screens by button id, or saves and restores
 * preferences on the options screen.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Acts as the click listener for every button it creates and as the Runnable for its own loop
 * thread, so each callback can read and change the same screen state directly.
 */
public final class MainPanel extends JPanel implements ClickListener, Runnable {
    /**
     * Current screen. paint, update and onClick each switch on it, and changing it is the only way
     * to move between screens.
     */
    Screen screen;
    GameScreen game;
    /**
     * The five main menu buttons, with ids 1 to 5 in creation order. onClick maps these ids to new
     * game, help, info, options and quit.
     */
    TextButton menuButtons[];
    TextButton backButtons[];
    TextButton infoButtons[];
    TextButton optionButtons[];
    /**
     * Eight key fields, indexed 0 to 7 to match the slots passed to Preferences.getKeyCode and
     * setKeyCode.
     */
    KeyBindField keyBindings[];
    KeyBindField specialKey;
    /**
     * Holds the fullscreen and windowed choices, indices 3 and 4. onClick walks it to find which
     * one is selected.
     */
    ObjectList optionGroup;
    String typedText;
    
    private BufferedImage logoImage;
    private BufferedImage menuBackground;
    private BufferedImage menuOverlay;
    private BufferedImage genericFrame;
    private BufferedImage infoImage;
    
    private GameLoader loadTask = null;
    /**
     * Alpha of the black splash overlay, drawn only while above zero. In phase saUno the value
     * -100 also marks that the second pause has already started.
     */
    private int fadeAlpha;
    /**
     * Countdown of loop ticks left in a splash pause. At about 50 ms per tick, the first pause of
     * 14 ticks lasts roughly 0.7 s.
     */
    private int pauseTicks;
    
    /**
     * Sub-state of the logo screen: saUno pauses and fades in, saDue waits for loading, saTre
     * fades out to the menu.
     */
    private Phase phase;
    
    private Thread thread;

    public MainPanel() {
        try {
            Resources.loadResources();
            // Any failure loading the first resource pack or the cursor image ends the program
            // after an error dialog. The cursor's hotspot sits 10 pixels right of and below the
            // image's top-left corner.
            setCursor (Toolkit.getDefaultToolkit().createCustomCursor (Resources.getImage ("puntatore.png"), new Point (10, 10), "puntatore"));
            logoImage = Resources.getImage ("schermataLogo.jpg");
        } catch (Exception e) {
            JOptionPane.showMessageDialog (null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, null);
            System.exit (-1);
        }
        
        // The panel starts fully black (alpha 255) on the logo screen, so the logo fades in after
        // the first pause.
        screen = Screen.ssLogo;
        fadeAlpha = 255;
        pauseTicks = 14;
        phase = Phase.saUno;
        // Focus is required for the key handler to receive key events, so setFocusable below is
        // needed for key binding and in-game keys.
        addKeyListener (new KeyHandler (this));
        addMouseListener (new GameMouseHandler (this));
        addMouseMotionListener (new MouseHandler (this));
        setFocusable (true);
        setDoubleBuffered (true);
        setBackground (Color.black);
    }
    
    @Override
    public final void addNotify() {
        // addNotify runs when the panel joins a displayable hierarchy, so the loop starts only
        // once painting and getGraphics can work.
        super.addNotify();
        thread = new Thread (this);
        thread.start();
    }
    
    public final void appendTypedText(String text) {
        // Concatenates input onto whatever typedText already holds. Nothing here clears it.
        typedText += text;
    }
    
    /**
     * Loads the second resource pack and builds every menu widget, the options controls and the
     * game screen. Text widgets are measured with getGraphics, so the panel must already be
     * displayable. The whole call is padded to at least one second, which keeps the loading
     * message visible even when loading is fast.
     */
    public final void loadAssets() {
        long startTime = System.currentTimeMillis();
        try {
            Resources.loadSecondPack();
            menuBackground = Resources.getImage ("menu/bg.jpg");
            menuOverlay = Resources.getImage ("menu/main.png");
            genericFrame = Resources.getImage ("menu/generico.png");
            infoImage = Resources.getImage ("info/img.png");
            
            menuButtons = new TextButton[5];
            Font font = new Font ("Arial", Font.BOLD, 36);
            menuButtons[0] = new TextButton (Resources.getString ("New game"), font, getGraphics());
            menuButtons[0].setId (1);
            menuButtons[1] = new TextButton (Resources.getString ("Help"), font, getGraphics());
            menuButtons[1].setId (2);
            menuButtons[2] = new TextButton (Resources.getString ("Info"), font, getGraphics());
            menuButtons[2].setId (3);
            menuButtons[3] = new TextButton (Resources.getString ("Options"), font, getGraphics());
            menuButtons[3].setId (4);
            menuButtons[4] = new TextButton (Resources.getString ("Quit"), font, getGraphics());
            menuButtons[4].setId (5);
            for (int i = 0; i < menuButtons.length; i++) {
                // Centres each button horizontally and stacks them from y 260, spaced by the first
                // button's height plus 20. With a height of 42, the rows fall at 260, 322, 384,
                // 446 and 508.
                menuButtons[i].setPosition ((800 - menuButtons[i].getWidth()) / 2, 260 + i * (20 + menuButtons[0].getHeight()));
                menuButtons[i].setHoverColor (Color.orange);
                menuButtons[i].setListener (this);
            }
            
            backButtons = new TextButton[1];
            Font helpFont = new Font ("Arial", Font.BOLD, 24);
            backButtons[0] = new TextButton (Resources.getString ("Back to Main Menu"), helpFont, getGraphics());
            backButtons[0].setId (1);
            // Anchors the button 46 px from the right edge and 14 px above the bottom of the 800
            // by 600 area.
            backButtons[0].setPosition (800 - backButtons[0].getWidth() - 46, 600 - backButtons[0].getHeight() - 14);
            for (int i = 0; i < backButtons.length; i++) {
                backButtons[i].setHoverColor (Color.orange);
                backButtons[i].setListener (this);
            }
            
            infoButtons = new TextButton[2];
            Font infoFont = new Font ("Arial", Font.BOLD, 24);
            infoButtons[0] = new TextButton (Resources.getString ("Back to Main Menu"), infoFont, getGraphics());
            infoButtons[0].setId (1);
            infoButtons[0].setPosition (800 - infoButtons[0].getWidth() - 46, 600 - infoButtons[0].getHeight() - 14);
            infoButtons[1] = new TextButton (Resources.getString ("More Info"), infoFont, getGraphics());
            infoButtons[1].setId (2);
            // Places "More Info" to the left of the back button with a 40 px gap, so its x comes
            // from the back button's width as well as its own.
            infoButtons[1].setPosition (800 - infoButtons[0].getWidth() - 46 - infoButtons[1].getWidth() - 40, 600 - infoButtons[1].getHeight() - 14);
            for (int i = 0; i < infoButtons.length; i++) {
                infoButtons[i].setHoverColor (Color.orange);
                infoButtons[i].setListener (this);
            }
            
            optionButtons = new TextButton[2];
            optionButtons[0] = new TextButton (Resources.getString ("OK"), infoFont, getGraphics());
            optionButtons[0].setId (1);
            optionButtons[0].setPosition (800 - optionButtons[0].getWidth() - 46, 600 - optionButtons[0].getHeight() - 14);
            optionButtons[1] = new TextButton (Resources.getString ("Cancel"), infoFont, getGraphics());
            optionButtons[1].setId (2);
            // Places Cancel 46 px to the left of OK, measured from OK's x, so OK must be
            // positioned first.
            optionButtons[1].setPosition (optionButtons[0].getX() - optionButtons[1].getWidth() - 46, 600 - optionButtons[0].getHeight() - 14);
            for (int i = 0; i < optionButtons.length; i++) {
                optionButtons[i].setHoverColor (Color.orange);
                optionButtons[i].setListener (this);
            }
            
            keyBindings = new KeyBindField[8];
            for (int i = 0; i < keyBindings.length; i++) {
                keyBindings[i] = new KeyBindField (i, getGraphics());
                // Rows are 32 px apart starting at y 182, in step with the labels that drawOptions
                // right-aligns at x 165.
                keyBindings[i].setPosition (180, 182 + i * 32);
                keyBindings[i].setKeyCode (Preferences.getKeyCode (i));
            }
            // Index 8 follows the eight action keys and holds the pause key, which is stored apart
            // from the action keys in Preferences.
            specialKey = new KeyBindField (8, getGraphics());
            specialKey.setPosition (610, 325);
            specialKey.setKeyCode (Preferences.getPauseKey());
            optionGroup = new ObjectList();
            Piece fullScreenPiece;
            fullScreenPiece = new Piece (getGraphics());
            fullScreenPiece.setIndex (3);
            fullScreenPiece.setPosition (610, 202);
            fullScreenPiece.setListener (this);
            fullScreenPiece.setGroup (optionGroup);
            // pushFront puts each new piece at the head, so later iteration visits windowed before
            // fullscreen.
            optionGroup.pushFront (fullScreenPiece);
            Piece windowedPiece;
            windowedPiece = new Piece (getGraphics());
            windowedPiece.setIndex (4);
            windowedPiece.setPosition (610, 234);
            windowedPiece.setListener (this);
            windowedPiece.setGroup (optionGroup);
            optionGroup.pushFront (windowedPiece);
            // Only one of the two pieces is selected at start, matching the stored display mode.
            if (Preferences.isFullScreen()) {
                fullScreenPiece.select();
            }
            else {
                windowedPiece.select();
            }
            
            game = new GameScreen();
            // The game screen is created and initialised once here. Later games reuse it through
            // reset in onClick.
            game.initialize();
            
        } catch (Exception e) {
            // Leaves fullscreen before showing the error dialog, then exits with status -1.
            FullScreen.exitFullScreen();
            JOptionPane.showMessageDialog (null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, null);
            System.exit (-1);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // Sleeps the rest of the second. For example, a load of 300 ms sleeps 700 ms more.
        if (elapsed < 1000L) {
            try {Thread.sleep (1000L - elapsed);} catch (InterruptedException ex) {}
        }
    }
    
    @Override
public final void paint (Graphics g) {
        // super.paint fills the background with the black set in the constructor before the
        // current screen is drawn over it.
        super.paint (g);
        ((Graphics2D) g).setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        switch (screen) {
            case ssLogo:
                g.drawImage (logoImage, 0, 0, null);
                // The loading text appears while loading runs and during the closing fade, centred
                // at y 570.
                if (phase == Phase.saDue || phase == Phase.saTre) {
                    g.setColor (Color.black);
                    g.setFont (new Font ("Arial", Font.ITALIC, 14));
                    // Draw "loading" message
                    String loadingString = Resources.getString ("Loading");
                    g.drawString (loadingString, (800 - g.getFontMetrics().stringWidth (loadingString)) / 2, 570);
                }
                // With alpha 255 the overlay hides the logo completely. At 0 or below it is
                // skipped, which also covers the -100 sentinel.
                if (fadeAlpha > 0) {
                    // Draw fade layer
                    g.setColor (new Color (0, 0, 0, fadeAlpha));
                    g.fillRect (0, 0, 800, 600);
                }
                break;
                
            case ssMainMenu:
                g.drawImage (menuBackground, 0, 0, null);
                g.drawImage (menuOverlay, 0, 0, null);
                for (int i = 0; i < menuButtons.length; i++) {
                    menuButtons[i].draw (g);
                }
                break;
                
            case ssAiuto:
                drawHelp (g);
                break;
                
            case ssInfo:
                drawInfo (g);
                break;
                
            case ssOpzioni:
                drawOptions (g);
                break;
                
            case ssPartita:
                game.render (g);
                break;
        }
        // Toolkit.sync flushes pending drawing so each animation frame shows up promptly.
        Toolkit.getDefaultToolkit().sync();
        g.dispose();
    }

    /**
     * Draws the help page in three sections. The story lines are centred. Weapons sit in two
     * columns at x 40 and x 430, each with a red name followed directly by its black description.
     * Characters are centred within the left and right 400 px halves. Line spacing is the measured
     * height of the first story line plus 10 px.
     */
    private void drawHelp (Graphics g) {
        g.drawImage (menuBackground, 0, 0, null);
        g.drawImage (genericFrame, 0, 0, null);
        g.setFont (new Font ("Arial", Font.BOLD, 16));
        g.setColor (Color.red);
        String title = Resources.getString ("THE STORY");
        g.drawString (title, (800 - g.getFontMetrics().stringWidth (title)) / 2, 120);
        title = Resources.getString ("WEAPONS");
        g.drawString (title, (800 - g.getFontMetrics().stringWidth (title)) / 2, 270);
        title = Resources.getString ("CHARACTERS");
        g.drawString (title, (800 - g.getFontMetrics().stringWidth (title)) / 2, 430);
        Font font = new Font ("Arial", Font.PLAIN, 13);
        g.setFont (font);
        g.setColor (Color.black);
        String string = Resources.getString ("help_story_row1");
        // TextLayout bounds give the ink height of the first story line, and that height then sets
        // the vertical step for every later row on the page.
        TextLayout layout = new TextLayout (string, font, ((Graphics2D) g).getFontRenderContext());
        int width = (int) layout.getBounds().getWidth();
        int height = (int) layout.getBounds().getHeight();
        g.drawString (string, (800 - width) / 2, 150);
        // Draw help messages
        string = Resources.getString ("help_story_row2");
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 150 + (height + 10));
        string = Resources.getString ("help_story_row3");
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 150 + 2 * (height + 10));
        string = Resources.getString ("help_story_row4");
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 150 + 3 * (height + 10));
        g.setColor (Color.red);
        String weapon = Resources.getString ("KNIFE");
        g.drawString (weapon, 40, 300);
        g.setColor (Color.black);
        // Each description starts right where its red label ends, because the label's own pixel
        // width is added to x 40.
        g.drawString (Resources.getString ("KNIFE_desc"), 40 + g.getFontMetrics().stringWidth (weapon), 300);
        g.setColor (Color.red);
        weapon = Resources.getString ("MACHINE GUN");
        g.drawString (weapon, 40, 300 + (height + 10));
        g.setColor (Color.black);
        g.drawString (Resources.getString ("MACHINE GUN_desc"), 40 + g.getFontMetrics().stringWidth (weapon), 300 + (height + 10));
        g.drawString (Resources.getString ("MACHINE GUN_desc2"), 40 + g.getFontMetrics().stringWidth (weapon), 300 + 2 * (height + 10));
        g.setColor (Color.red);
        weapon = Resources.getString ("RIFLE");
        g.drawString (weapon, 40, 300 + 3 * (height + 10));
        g.setColor (Color.black);
        g.drawString (Resources.getString ("RIFLE_desc"), 40 + g.getFontMetrics().stringWidth (weapon), 300 + 3 * (height + 10));
        g.setColor (Color.red);
        weapon = Resources.getString ("LIGHTNING BOLT");
        g.drawString (weapon, 40, 300 + 4 * (height + 10));
        g.setColor (Color.black);
        g.drawString (Resources.getString ("LIGHTNING BOLT_desc"), 40 + g.getFontMetrics().stringWidth (weapon), 300 + 4 * (height + 10));
        g.setColor (Color.red);
        weapon = Resources.getString ("BOMB");
        g.drawString (weapon, 430, 300);
        g.setColor (Color.black);
        g.drawString (Resources.getString ("BOMB_desc"), 430 + g.getFontMetrics().stringWidth (weapon), 300);
        g.setColor (Color.red);
        weapon = Resources.getString ("MINE");
        g.drawString (weapon, 430, 300 + (height + 10));
        g.setColor (Color.black);
        g.drawString (Resources.getString ("MINE_desc"), 430 + g.getFontMetrics().stringWidth (weapon), 300 + (height + 10));
        g.setColor (Color.red);
        weapon = Resources.getString ("LASER");
        g.drawString (weapon, 430, 300 + 2 * (height + 10));
        g.setColor (Color.black);
        g.drawString (Resources.getString ("LASER_desc"), 430 + g.getFontMetrics().stringWidth (weapon), 300 + 2 * (height + 10));
        g.setColor (Color.red);
        weapon = Resources.getString ("ATOMIC BOMB");
        g.drawString (weapon, 430, 300 + 3 * (height + 10));
        g.setColor (Color.black);
        g .drawString (Resources.getString ("ATOMIC BOMB_desc"),430 + g.getFontMetrics().stringWidth (weapon), 300 + 3 * (height + 10));
        g.drawString (Resources.getString ("ATOMIC BOMB_desc2"),430 + g.getFontMetrics().stringWidth (weapon), 300 + 4 * (height + 10));
        g.setColor (Color.red);
        String character = Resources.getString ("ALIENS");
        // Centres within the left half: a string 100 px wide gives x 150. The SOULS column adds
        // 400, giving x 550.
        g.drawString (character, (400 - g.getFontMetrics().stringWidth (character)) / 2, 450);
        character = Resources.getString ("SOULS");
        g.drawString (character, 400 + (400 - g.getFontMetrics().stringWidth (character)) / 2, 450);
        g.setColor (Color.black);
        character = Resources.getString ("ALIENS_desc");
        g.drawString (character, (400 - g.getFontMetrics().stringWidth (character)) / 2, 450 + (height + 10));
        character = Resources.getString ("ALIENS_desc2");
        g.drawString (character, (400 - g.getFontMetrics().stringWidth (character)) / 2, 450 + 2 * (height + 10));
        character = Resources.getString ("ALIENS_desc3");
        g.drawString (character, (400 - g.getFontMetrics().stringWidth (character)) / 2, 450 + 3 * (height + 10));
        character = Resources.getString ("SOULS_desc");
        g.drawString (character, 400 + (400 - g.getFontMetrics().stringWidth (character)) / 2, 450 + (height + 10));
        character = Resources.getString ("SOULS_desc2");
        g.drawString (character, 400 + (400 - g.getFontMetrics().stringWidth (character)) / 2, 450 + 2 * (height + 10));
        character = Resources.getString ("SOULS_desc3");
        g.drawString (character, 400 + (400 - g.getFontMetrics().stringWidth (character)) / 2, 450 + 3 * (height + 10));
        // Draw the back button
        for (int i = 0; i < backButtons.length; i++) {
            backButtons[i].draw (g);
        }
    }
    
    /**
     * Draws the credits page: headers are red at 16 pt and details black at 14 pt, each line
     * centred at a fixed y. The page ends with the two info buttons.
     */
    private void drawInfo (Graphics g) {
        g.drawImage (menuBackground, 0, 0, null);
        g.drawImage (infoImage, 0, 0, null);
        g.setFont (new Font ("Arial", Font.PLAIN, 16));
        g.setColor (Color.red);
        String string = Resources.getString ("CODE and GRAPHICS");
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 300);
        string = Resources.getString ("CONTACTS");
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 380);
        g.setFont (new Font ("Arial", Font.PLAIN, 14));
        g.setColor (Color.black);
        string = Resources.getString ("VERSION") + "1.1";
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 250);
        string = "Dana Whitfield";
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 330);
        string = Resources.getString ("Web: www.whitfield.example     ");
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 410);
        string = Resources.getString ("Email: info@whitfield.example    ");
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 430);
        string = Resources.getString ("COPYRIGHTS");
        g.drawString (string, (800 - g.getFontMetrics().stringWidth (string)) / 2, 500);
        // Draw buttons
        for (int i = 0; i < infoButtons.length; i++) {
            infoButtons[i].draw (g);
        }
    }
    
    /**
     * Draws the options page: a title, three section headers, right-aligned labels for the eight
     * keys, the two display modes and the pause key, then the key fields, the mode pieces and the
     * OK and Cancel buttons.
     */
    private void drawOptions (Graphics g) {
        g.drawImage (menuBackground, 0, 0, null);
        g.drawImage (genericFrame, 0, 0, null);
        g.setFont (new Font ("Arial", Font.BOLD, 16));
        g.setColor (Color.red);
        String title = Resources.getString ("OPTIONS");
        g.drawString (title, (800 - g.getFontMetrics().stringWidth (title)) / 2, 120);
        g.setFont (new Font ("Arial", Font.PLAIN, 14));
        title = Resources.getString ("KEYS");
        // Centres the keys header in the left quarter. A 40 px header gives (800 - 40) / 4 = 190.
        g.drawString (title, (800 - g.getFontMetrics().stringWidth (title)) / 4, 160);
        title = Resources.getString ("STARTUP");
        // Integer division happens before multiplying by 3. For a 40 px header this gives 760 / 4
        // * 3 = 570.
        g.drawString (title, (800 - g.getFontMetrics().stringWidth (title)) / 4 * 3, 160);
        title = Resources.getString ("PAUSE");
        g.drawString (title, (800 - g.getFontMetrics().stringWidth (title)) / 4 * 3, 300);
        g.setColor (Color.black);
        String descr;
        Font font = new Font ("Arial", Font.PLAIN, 14);
        g.setFont (font);
        descr = Resources.getString ("Knife");
        g.drawString (descr, 165 - g.getFontMetrics().stringWidth (descr), 200);
        // Row step is the label's ink height plus 20, so the eight labels line up with the key
        // fields that sit 32 px apart.
        int height = (int) (new TextLayout (descr, font, ((Graphics2D) g).getFontRenderContext())).getBounds().getHeight() + 20;
        descr = Resources.getString ("Machine gun");
        g.drawString (descr, 165 - g.getFontMetrics().stringWidth (descr), height + 200);
        descr = Resources.getString ("Rifle");
        g.drawString (descr, 165 - g.getFontMetrics().stringWidth (descr), 200 + height * 2);
        descr = Resources.getString ("Lightning bolt");
        g.drawString (descr, 165 - g.getFontMetrics().stringWidth (descr), 200 + height * 3);
        descr = Resources.getString ("Bomb");
        g.drawString (descr, 165 - g.getFontMetrics().stringWidth (descr), 200 + height * 4);
        descr = Resources.getString ("Mine");
        g.drawString (descr, 165 - g.getFontMetrics().stringWidth (descr), 200 + height * 5);
        descr = Resources.getString ("Laser");
        g.drawString (descr, 165 - g.getFontMetrics().stringWidth (descr), 200 + height * 6);
        descr = Resources.getString ("Atomic bomb");
        g.drawString (descr, 165 - g.getFontMetrics().stringWidth (descr), 200 + height * 7);
        descr = Resources.getString ("Fullscreen");
        // Mode labels end at x 600, just left of the pieces placed at x 610.
        g.drawString (descr, 600 - g.getFontMetrics().stringWidth (descr), 200);
        descr = Resources.getString ("Windowed");
        g.drawString (descr, 600 - g.getFontMetrics().stringWidth (descr), height + 200);
        descr = Resources.getString ("Key");
        g.drawString (descr, 600 - g.getFontMetrics().stringWidth (descr), 340);
        for (int i = 0; i < keyBindings.length; i++) {
            keyBindings[i].draw (g);
        }
        specialKey.draw (g);
        ObjectListIterator explorer = optionGroup.iterator();
        // The iterator signals the end by returning null from currentValue, so advance must be
        // called on every pass.
        while (explorer.currentValue() != null) {
            ((Piece) explorer.currentValue()).draw (g);
            explorer.advance();
        }
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].draw (g);
        }
    }
    
    /**
     * One tick of game logic. Only the logo and in-game screens change over time; the menu screens
     * change only through onClick.
     */
    private void update() {
        switch (screen) {
            case ssLogo:
                switch (phase) {
                    // Holds for 14 ticks, then lowers the overlay by 14 per tick: 255 falls to -11
                    // after 19 steps. The next tick sets a 4-tick pause and the -100 sentinel.
                    // When that pause ends, the sentinel moves the splash to saDue.
                    case saUno:
                        if (pauseTicks > 0) {
                            pauseTicks--;
                        }
                        else {
                            if (fadeAlpha > 0) {
                                fadeAlpha -= 14;
                            } else {
                                if (fadeAlpha == -100) {
                                    phase = Phase.saDue;
                                }
                                else {
                                    pauseTicks = 4;
                                    fadeAlpha = -100;
                                }
                            }
                        }
                        break;
                        
                    case saDue:
                        // On the first tick of this phase the loader is created with this panel.
                        // Later ticks only poll isDone, so only one loader is ever built.
                        if (loadTask == null) {
                            // Create the loading task
                            loadTask = new GameLoader (this);
                        } else {
                            if (loadTask.isDone()) {
                                phase = Phase.saTre;
                                // Resets the overlay to transparent so saTre can fade the splash
                                // to black.
                                fadeAlpha = 0;
                            }
                        }
                        break;
                        
                    case saTre:
                        // Raises alpha by 20 per tick: 13 ticks take 0 to 260. The value is then
                        // clamped to 255 and the screen switches to the main menu.
                        fadeAlpha += 20;
                        if (fadeAlpha > 255) {
                            fadeAlpha = 255;
                            screen = Screen.ssMainMenu;
                        }
                        break;
                }
                break;
                
            case ssPartita:
                game.update();
                // When the game reports it is finished, control returns to the main menu on the
                // same tick.
                if (game.isFinished()) {
                    screen = Screen.ssMainMenu;
                }
                break;
        }
    }
    
    @Override
public final void run() {
        long time;
        long sleep;
        update();
        repaint();
        time = System.currentTimeMillis();
        while (true) {
            update();
            repaint();
            // Wait
            sleep = 50L - (System.currentTimeMillis() - time);
            if (sleep < 0) {
                // When a tick overruns 50 ms, the loop still sleeps 2 ms instead of running
                // straight on.
                sleep = 2;
            }
            try {
                Thread.sleep (sleep);
            } catch (InterruptedException e) {
                System.out.println ("interrupted");
            }
            time = System.currentTimeMillis();
        }
    }

    @Override
public final void onClick (TextButton source) {
        switch (screen) {
            case ssMainMenu:
                switch (source.getId()) {
                    case 1:
                        // The game screen is reset before it becomes visible, so the loop's next
                        // update starts a fresh game.
                        game.reset();
                        screen = Screen.ssPartita;
                        break;
                        
                    case 2:
                        screen = Screen.ssAiuto;
                        break;
                        
                    case 3:
                        screen = Screen.ssInfo;
                        break;
                        
                    case 4:
                        screen = Screen.ssOpzioni;
                        break;
                        
                    case 5:
                        // EntityManager.updateAll runs before the process exits with status 0.
                        EntityManager.updateAll();
                        System.exit (0);
                        break;
                }
                break;
                
            case ssAiuto:
                switch (source.getId()) {
                    case 1:
                        screen = Screen.ssMainMenu;
                        break;
                }
                break;
                
            case ssInfo:
                switch (source.getId()) {
                    case 1:
                        screen = Screen.ssMainMenu;
                        break;
                        
                    case 2:
                        try {
                            // Runs the system open command on a help page under the current
                            // language's resource folder, resolved from the working directory. Any
                            // failure is silently ignored.
                            Runtime.getRuntime().exec ("open ./resources/" + Resources.getLanguage() + "/AlienKillerHelp/AlienKillerHelp.html");
                        } catch (Exception e) {}
                        break;
                }
                break;
                
            case ssOpzioni:
                switch (source.getId()) {
                    case 1:
                        // Save preferences
                        for (int i = 0; i < keyBindings.length; i++) {
                            Preferences.setKeyCode (i, keyBindings[i].getKeyCode());
                        }
                        Preferences.setPauseKey (specialKey.getKeyCode());
                        ObjectListIterator explorer = optionGroup.iterator();
                        while (explorer.currentValue() != null) {
                            if (((Piece) explorer.currentValue()).isSelected()) {
                                // Whichever piece is selected decides the mode: index 3 sets
                                // fullscreen, and any error from that is shown in a dialog without
                                // stopping the save. Index 4 sets windowed.
                                switch (((Piece) explorer.currentValue()).getIndex()) {
                                    case 3:
                                        try {
                                            Preferences.setFullScreen (true);
                                        } catch (Exception e) {
                                            JOptionPane.showMessageDialog (null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, null);
                                        }
                                        break;
                                    case 4:
                                        Preferences.setFullScreen (false);
                                        break;
                                }
                            }
                            explorer.advance();
                        }
                        // Preferences are written only after every setting has been copied, and
                        // only then does the screen return to the menu.
                        Preferences.save();
                        screen = Screen.ssMainMenu;
                        break;
                        
                    case 2:
                        // Restore the saved options and return to main menu
                        for (int i = 0; i < keyBindings.length; i++) {
                            keyBindings[i].setKeyCode (Preferences.getKeyCode (i));
                        }
                        specialKey.setKeyCode (Preferences.getPauseKey());
                        explorer = optionGroup.iterator();
                        while (explorer.currentValue() != null) {
                            // Selects whichever piece matches the stored mode: index 4 when
                            // windowed, index 3 when fullscreen.
                            if (((Piece) explorer.currentValue()).getIndex() == 4 && !Preferences.isFullScreen()) {
                                ((Piece) explorer.currentValue()).select();
                            } else if (((Piece) explorer.currentValue()).getIndex() == 3 && Preferences.isFullScreen()) {
                                ((Piece) explorer.currentValue()).select();
                            }
                            explorer.advance();
                        }
                        screen = Screen.ssMainMenu;
                        break;
                }
                break;
        }
    }
}
