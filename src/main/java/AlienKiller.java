import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Starts the game window and leaves full screen when its update hook runs.
 */
public class AlienKiller extends JFrame implements Updatable {
   // Constructor.
   public AlienKiller() {
      add ( new MainPanel () ); // Add the main panel to the frame.
      // Install the quit handler.
      new QuitHandler();
      try {
         // Must run before anything reads preferences, including isFullScreen below. If it fails,
         // the application shows the message and exits.
         Preferences.load();
      } catch (Exception e) {
         // Show an error message.
         JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
         // Exit from the application.
         System.exit(-1);
      }
      setTitle("AlienKiller");
      // Set a null close operation.
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      // Use a temporary frame to measure the window insets.
      JFrame transFrame = new JFrame();
      // A throwaway visible frame is the only way to read real decoration insets before sizing
      // this one.
      transFrame.setLocationRelativeTo(null);
      transFrame.setVisible(true);
      Insets insets = transFrame.getInsets();
      transFrame.setVisible(false);
      transFrame.dispose();
      // Keeps the drawing area at exactly 800 by 600. For example, insets of 22 at the top and 0
      // elsewhere give an 800 by 622 window.
      setSize(800 + insets.left + insets.right, 600 + insets.top + insets.bottom);
      setUndecorated(false);
      setResizable(false);
      setLocationRelativeTo(null);
      FullScreen.init(this);
      if (Preferences.isFullScreen())
         try {
            FullScreen.enterFullScreen();
         } catch (Exception e) {
            // Show an error message.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            // Falls back to windowed mode and records that in the preferences.
            Preferences.setFullScreen(false);
         }
      // Registered so that update() can take the window out of full screen.
      EntityManager.addEntity(this);
      setVisible(true);
   }
   // Leave the full screen mode.
   @Override
   public final void update() {
      // Exit from the full screen status.
      FullScreen.exitFullScreen();
   }
   // The main function.
   public static void main(String[] args) {
      new AlienKiller();
   }

}
