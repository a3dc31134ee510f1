/**
 * A point on the line y = slope*x + intercept. Only x advances, and y is recomputed and truncated
 * toward zero.
 */
final class Mover {
   int x;
   int y;
   private double slope;       // Slope of the path.
   private double intercept;   // Intercept of the path.
   boolean movingRight;
   // Constructor.
   public Mover(int x, double slope, double intercept, boolean movingRight) { 
      this.x = x;
      this.slope = slope;
      this.intercept = intercept;
      y = (int) (slope * x + intercept);
      this.movingRight = movingRight;
   }
   // Move the object.
   public final void move(int amount) { 
      x = movingRight ? x + amount : x - amount;
      y = (int) (slope * x + intercept);
   }
   // Set the slope, keeping the current position on the path.
   public final void setSlope(double slope) {
      this.slope = slope;
      // The intercept is recomputed through the current point, so changing the slope never makes
      // the mover jump.
      intercept = y - (slope * x);
   }
}
