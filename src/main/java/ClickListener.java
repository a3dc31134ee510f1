/**
 * Callback receiving the clicked TextButton, letting one listener tell several buttons apart.
 */
public interface ClickListener {
    
    public abstract void onClick(TextButton source);
    
}
