import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Static settings kept in a serialized Hashtable. It is null until load runs, so every getter
 * needs load first.
 */
public final class Preferences {
   private static File prefsFile;
   private static Hashtable prefs;
   
   // Load the preferences.
   public static void load () throws Exception {
      // Create the necessary folders for the directories.
      String home = System.getProperty("user.home");
      // The folder is created under the user's home if it is absent.
      String sFile = home+"/Library/Preferences/";
      File f = new File(sFile);
      prefsFile = f; 
      // Verify if the directories are present.
      if (!f.isDirectory()) 
         if (!f.mkdirs())
            throw new Exception("Can't create AK preference folder.");
      //  Now create the preferences file if it doesn't exists.
      sFile = "AlienKiller preferences.dat";
      prefsFile = new File(prefsFile, sFile);
      // On first run this creates an empty file. Reading it fails with an IOException, which leads
      // to the defaults below.
      if (!prefsFile.isFile())
         if (!prefsFile.createNewFile())
            throw new Exception("Can't create AK preference file.");
      // Open the file and load the preferences.
      try (FileInputStream fis = new FileInputStream(prefsFile);
           ObjectInputStream ois = new ObjectInputStream(fis)) {
         prefs = (Hashtable)ois.readObject();
      } catch (IOException e) {
         // Reset the preferences.
         prefs = null;
      } 
         // Build default preferences.
      if (prefs == null) {
         // Defaults map action ids 0 to 7 to keys 1 to 8, full screen off and pause on P. They
         // stay in memory until save.
         prefs = new Hashtable();
         prefs.put("clk", KeyEvent.VK_1);
         prefs.put("mtk", KeyEvent.VK_2);
         prefs.put("fck", KeyEvent.VK_3);
         prefs.put("flk", KeyEvent.VK_4);
         prefs.put("bmk", KeyEvent.VK_5);
         prefs.put("mnk", KeyEvent.VK_6);
         prefs.put("lsk", KeyEvent.VK_7);
         prefs.put("btk", KeyEvent.VK_8);
         prefs.put("fsc", 0);
         prefs.put("psa", KeyEvent.VK_P);
      }            
   }
   // Save the current Preferences.
   public static void save() {
      try {
         // Rewrites the whole file; a failure only shows a dialog.
         ObjectOutputStream ous = new ObjectOutputStream (new FileOutputStream (prefsFile));
         ous.writeObject(prefs);
         ous.close();
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
   }
   // Get the associated virtual key with an action ID.
   public static int getKeyCode(int id) {
      // Ids outside 0 to 7 return 0 without touching the table. Stored values must be Integers.
      switch (id) {
         case 0 :
            return ((Integer)prefs.get("clk")).intValue();
         case 1 : 
            return ((Integer)prefs.get("mtk")).intValue();
         case 2 :
            return ((Integer)prefs.get("fck")).intValue();
         case 3 :
            return ((Integer)prefs.get("flk")).intValue();
         case 4 :
            return ((Integer)prefs.get("bmk")).intValue();
         case 5 :
            return ((Integer)prefs.get("mnk")).intValue();
         case 6 :
            return ((Integer)prefs.get("lsk")).intValue();
         case 7 :
            return ((Integer)prefs.get("btk")).intValue();
         default :
            return 0;
      }
   }
   // Set the associated virtual key with an action ID.
   public static void setKeyCode(int id, int code) {
      String key = "";
      switch (id) {
         case 0 :
            key = "clk"; break;
         case 1 : 
            key = "mtk"; break;
         case 2 :
            key = "fck"; break;
         case 3 :
            key = "flk"; break;
         case 4 :
            key = "bmk"; break;
         case 5 :
            key = "mnk"; break;
         case 6 :
            key = "lsk"; break;
         case 7 :
            key = "btk"; break;
      }
      prefs.put(key, code);
   }
   // Get the key associated to the game pause.
   public static int getPauseKey() {
      return ((Integer)prefs.get ("psa")).intValue();
   }
   // Set the key associated to the game pause.
   public static void setPauseKey(int code) {
      prefs.put("psa", code);
   }
   // Set the full screen status.
   public static void setFullScreen (boolean fullScreen) {
      prefs.put ("fsc", fullScreen ? 1 : 0);
   }
   // Get the full screen status.
   public static boolean isFullScreen () {
      // Stored as Integer 1 or 0; any value other than 1 reads as windowed.
      return ((Integer)prefs.get("fsc")).intValue() == 1 ? true : false;
   }
}
