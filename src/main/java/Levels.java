/**
 * Per-level score and kill thresholds, indexed by level, with index 0 set to zero.
 */
public interface Levels {
    
    static int[] levelPoints = new int[] {
      0, 100, 280, 450, 650, 920, 1060, 1200, 3200, 1520, 1850
    };
    
    static int[] levelKills = new int[] {
      0, 30, 45, 50, 55, 60, 70, 70, 450, 160, 160
    };
    
}
