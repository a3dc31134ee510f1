final class Mover {
   int x;
   int y;
   private double speed;      // Slope of the path.
   private double offset;      // Intercept of the path.
   boolean movingRight;
   // Constructor.
   public Mover(FinaleScreen finaleScreen, int x, double speed, double offset, boolean movingRight) { 
      this.x = x;
      this.speed = speed;
      this.offset = offset;
      y = (int) (speed * x + offset);
      this.movingRight = movingRight;
   }
   // Move the object.
   public final void move(int amount) { 
      x = movingRight ? x + amount : x - amount;
      y = (int) (speed * x + offset);
   }
   // Set the slope, keeping the current position on the path.
   public final void setSpeed(double speed) {
      this.speed = speed;
      offset = y - (speed * x);
   }
}
