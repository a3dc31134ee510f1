import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Finale state machine. Each update() call advances the current phase by one step, and draw()
 * renders it. Counters count update calls, not time, except in the phases that sleep. The last
 * phase, saScritteFinaliWaitTasto, ends only on a key press or click.
 */
public final class FinaleScreen {
   private BufferedImage[] images;            // Images for the movement of the spaceship.
   private BufferedImage glowImage;           // Light beam image below the spaceship.
   private BufferedImage alienImage;          // Image of an alien.
   private String[] endStrings;               // Strings for the last part.
   private ScenePhase phase;                     // Actual phase of the scene.
   private int fadeOffset;                    // Offset for the fade effect.
   private Mover[] aliens;                    // Object for the alien arrival.
   private int[] alienTargets;                // Ending positions of the aliens.
   private Mover ship;                        // Object for the spaceship displacement.
   private int shipFrame;                     // Frame to draw for the spaceship.
   private int frameCounter;                  // Counter for the frame change.
   private int shipWaitCounter;               // Wait counter for the spaceship before drawing the beam.
   private int raySteps;                      // Steps for the ray drawing.
   private int raiseCounter;                  // Wait counter after the aliens are lifted.
   private int departCounter;                 // Wait counter before the spaceship leaves.
   private int endCounter;                    // End counter.
   private boolean finished;                     // Is the scene finished?
   
   // Constructor.
   public FinaleScreen() {
      // Load and initialize the image for the spaceship.
      images = new BufferedImage[2];
      images[0] = Resources.getImage("finale/astronave1.png");
      images[1] = Resources.getImage("finale/astronave2.png");
      glowImage = Resources.getImage("finale/fascioLuminoso.png");
      alienImage = Resources.getImage("alieni/alieno.png");
      endStrings = new String[5];
      // Load the end strings from the table.
      for (int i=0; i<5; i++) 
         endStrings[i] = Resources.getString("EndString_"+i);
      // Create the list of aliens.
      aliens = new Mover[4];
      // Aliens start just off the left edge (x = -width) or at x 800 and move inward. Their y
      // comes from slope*x+intercept, so aliens[0] starts at 0.9*(-width)+80.
      aliens[0] = new Mover(-alienImage.getWidth(),  0.9,   80.0, true);
      aliens[1] = new Mover(-alienImage.getWidth(),  0.3,  350.0, true);
      aliens[2] = new Mover( 800,                   -0.3,  530.0, false);
      aliens[3] = new Mover( 800,                    0.1,  410.0, false);
      // Indexed like aliens: the x at which each one stops.
      alienTargets = new int[4];
      alienTargets[0] = 370;
      alienTargets[1] = 360;
      alienTargets[2] = 420;
      alienTargets[3] = 440;
      // Centred horizontally. With y = -0.3*x-40, any image no wider than the screen starts above
      // the top edge.
      ship = new Mover((800-images[0].getWidth())/2, -0.3, -40.0, true);
      // Set the phase of the scene.
      phase = ScenePhase.saFade1;
   }
   // Reset the object for a new use.
   public final void reset() {
      // The movers are rebuilt because update moves them and nulls out lifted aliens. The targets
      // and images never change.
      aliens = new Mover[4];
      aliens[0] = new Mover(-alienImage.getWidth(),  0.9,   80.0, true);
      aliens[1] = new Mover(-alienImage.getWidth(),  0.3,  350.0, true);
      aliens[2] = new Mover( 800,                   -0.3,  530.0, false);
      aliens[3] = new Mover( 800,                    0.1,  410.0, false);
      ship = new Mover((800-images[0].getWidth())/2, -0.3, -40.0, true);
      // Set the phase of the scene.
      phase = ScenePhase.saFade1;
      fadeOffset = 0;
      shipFrame = 0;
      frameCounter = 0;
      shipWaitCounter = 0;
      raySteps = 0;
      raiseCounter = 0;
      departCounter = 0;
      endCounter = 0;
      finished = false;
   }
   // Is the animation finished???
   public final boolean isFinished() {
      return finished;
   }
   // Update the finale screen.
   public final void update() {
      // Select the phase to play.
      switch (phase) {
         // Steps of 16 reach 304 after 19 updates. saFade2 then returns to exactly 0 in another
         // 19.
         case saFade1 :
            // Fade in.
            fadeOffset += 16; 
            // Is the fade complete?
            if (fadeOffset >= 300) 
               // Goto fade out.
               phase = ScenePhase.saFade2;
            break;
         case saFade2 :
            // Fade out.
            fadeOffset -= 16; 
            // Is the fade complete?
            if (fadeOffset <= 0) 
               // Goto the wait phase.
               phase = ScenePhase.saPausa1;
            break;
         // Blocks the caller for a second inside a single update; interrupts are ignored.
         case saPausa1 :
            // Wait one second.
            try { Thread.sleep (1000); } catch (Exception e) {}
            // Goto the aliens arrived.
            phase = ScenePhase.saArrivoAlieni;
            break;
         // The && binds before the ||, so each alien is tested against its own direction. Moving 6
         // per step, an alien can stop up to 5 pixels past its target.
         case saArrivoAlieni :
            // Assume all aliens arrived.
            boolean arrivedAll = true;
            // Move the aliens.
            for (int i=0; i<4; i++) 
               // Is the alien not yet arrived?
               if ((aliens[i].movingRight) && (aliens[i].x < alienTargets[i]) ||
                   !aliens[i].movingRight && (aliens[i].x > alienTargets[i])) {
                  // Not all aliens arrived.
                  arrivedAll = false;
                  // Move the alien.
                  aliens[i].move (6);
               }
            // If we passed, pause.
            if (arrivedAll) 
               phase = ScenePhase.saPausa2;
            break;
         case saPausa2 :
             // Wait.
            try { Thread.sleep (1200); } catch (Exception e) {}
            phase = ScenePhase.saArrivoAstronave;
            break;
         // The ship descends 2 per update until y reaches 160. It then waits 30 updates before the
         // beam phase.
         case saArrivoAstronave :
            // Move the spaceship.
            if (ship.y < 160) 
               ship.y += 2;
            else {
               // If we passed the wait period.
               if (shipWaitCounter < 30) 
                  shipWaitCounter++;
               else
                  // Goto the ray arriving.
                  phase = ScenePhase.saDisegnaRaggio;
            }
            // Animate the spaceship.
            if (frameCounter < 10) 
               frameCounter ++;
            else {
               // Frames alternate every 11 updates: 10 increments, then a reset.
               frameCounter = 0;
               shipFrame = shipFrame == 0 ? 1 : 0;
            }
            break;
         case saDisegnaRaggio :
            // Just animate the spaceship.
            if (frameCounter < 10) 
               frameCounter ++;
            else {
               frameCounter = 0;
               shipFrame = shipFrame == 0 ? 1 : 0;
            }
            // The beam is drawn for 21 updates before the lift starts.
            if (raySteps < 20) 
               raySteps++;
            else {
               // Set the new path slopes of the aliens.
               aliens[0].setSlope (-10);
               aliens[1].setSlope (-12);
               aliens[2].setSlope ( 10);
               aliens[3].setSlope (7);
               // Goto the aliens leaving.
               phase = ScenePhase.saSalitaAlieni;
            }
            break;
         case saSalitaAlieni :
            // Just animate the spaceship.
            if (frameCounter < 10) 
               frameCounter ++;
            else {
               frameCounter = 0;
               shipFrame = shipFrame == 0 ? 1 : 0;
            }
            // The break means only the first remaining alien moves, so aliens are lifted one at a
            // time in index order. An alien is removed once it rises above ship.y+30.
            boolean finito = true;
            // Lift the first alien still present.
            for (int i=0; i<4; i++)
               if (aliens[i] != null) {
                  aliens[i].move (1);
                  finito = false;
                  // Remove the alien once it reaches the spaceship.
                  if (aliens[i].y < ship.y + 30) 
                     aliens[i] = null;
                  break;
               } 
            // If finito wait, then go on.
            if (finito) {
               // Holds 19 updates after the last alien is gone.
               if (raiseCounter < 18) 
                  raiseCounter++;
               else
                  phase = ScenePhase.saDopoRaggio;
            }
            break;
         case saDopoRaggio :
            // Just animate the spaceship.
            if (frameCounter < 10) 
               frameCounter ++;
            else {
               frameCounter = 0;
               shipFrame = shipFrame == 0 ? 1 : 0;
            }
            // After 13 updates the ship keeps its position and gets slope -0.3. Each move of 26
            // then raises it about 7.8.
            if (departCounter < 12) 
               departCounter ++;
            else {
               // Start the leaving of the spaceship.
               ship.setSlope (-0.3);
               // Goto the spaceship leaving.
               phase  = ScenePhase.saPartenzaAstronave;
            }
            break;
         case saPartenzaAstronave :
            // Just animate the spaceship.
            if (frameCounter < 10) 
               frameCounter ++;
            else {
               frameCounter = 0;
               shipFrame = shipFrame == 0 ? 1 : 0;
            }
            ship.move (26);
            // Only x is checked; the phase ends once the ship passes the right edge.
            if (ship.x > 800) {
               // Goto the spaceship out of screen.
               phase  = ScenePhase.saAstronaveUscita;
            }
            break;
         case saAstronaveUscita :
            // Wait a little.
            try { Thread.sleep (600); } catch (Exception e) {}
            phase = ScenePhase.saScritteFinali;
            break;
         case saScritteFinali :
            // Wait some time for the display of the strings.
            if (endCounter < 100) 
               endCounter++;
            else  
               phase = ScenePhase.saScritteFinaliWaitTasto;
            break;
         default:
            break;
      }
   }
   // Render the associated image to the finale screen.
   public final void draw(Graphics g) {
      // Draw the current phase.
      switch (phase) {
         case saFade1 :
         case saFade2 :
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 800, 600);
            g.setColor(Color.BLACK);
            // Two 310-high bars close in from top and bottom. At offset 304 they overlap, so
            // together they cover all 600 rows.
            g.fillRect(0, -310 + fadeOffset, 800, 310);
            g.fillRect(0, 600-fadeOffset, 800, 310);
            break;
         case saPausa1 :
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 800, 600);
            break;
         case saArrivoAlieni :
         case saPausa2 :
         case saArrivoAstronave :
         case saDisegnaRaggio :
         case saSalitaAlieni :
         case saDopoRaggio :
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 800, 600);
            // Draw the aliens.
            for (int i=0; i<4; i++)
               if (aliens[i] != null) 
                  g.drawImage(alienImage, aliens[i].x, aliens[i].y, null);
            // The beam appears only in these two phases, centred on the screen 40 below the ship's
            // top.
            if (phase == ScenePhase.saDisegnaRaggio || phase == ScenePhase.saSalitaAlieni)  
               // Draw the light beam.
               g.drawImage (glowImage, (800-glowImage.getWidth())/2, ship.y+40, null);
            // Base image.
            g.drawImage(images[shipFrame], ship.x, ship.y, null);
            break;
         case saPartenzaAstronave :
         case saAstronaveUscita :
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 800, 600);
            // Base image.
            g.drawImage(images[shipFrame], ship.x, ship.y, null);
            break;
         case saScritteFinali :
         case saScritteFinaliWaitTasto :
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 800, 600);
             // Draw the strings.
            g.setFont(new Font("Arial", Font.BOLD, 32));
            // Print with offset to build shadows.
            g.setColor(new Color(200, 200, 200));
            // The gray pass is shifted 2 right and down and drawn first, so the black text on top
            // leaves a shadow. Baselines sit 55 apart starting at 120.
            for (int i = 0; i < 5; i++) 
               g.drawString 
                  (endStrings[i], 
                   (800-g.getFontMetrics().stringWidth(endStrings[i]))/2+2,
                   120+i*55+2);
            g.setColor(Color.BLACK);
            for (int i = 0; i < 5; i++) 
               g.drawString 
                  (endStrings[i], 
                   (800-g.getFontMetrics().stringWidth(endStrings[i]))/2,
                   120+i*55);
            if (phase == ScenePhase.saScritteFinaliWaitTasto) {
               g.setColor(Color.GRAY);
               g.setFont(new Font("Arial", Font.PLAIN, 14));
               for (int i = 0; i < 5; i++) 
                  g.drawString(Resources.getString("Press any key to continue"), 40, 570);
            }
            break;
         default:
            break;
      }
   }
   // React to a key press.
   public final void skipOnKey() {
      // Before the final phase, keys and clicks are ignored.
      if (phase == ScenePhase.saScritteFinaliWaitTasto) 
         finished = true;
   }
   // React to a click.
   public final void skipOnClick() {
      if (phase == ScenePhase.saScritteFinaliWaitTasto) 
         finished = true;
   }
}
