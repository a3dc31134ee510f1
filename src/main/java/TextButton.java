/*
 * Draws one line of text as a clickable button whose state is one of Su, Giu and Sopra, each with
 * its own colour and font. The constructor measures the text once to get width and height. The hit
 * tests treat y as the text baseline, so the active box spans from y minus height down to y.
 * handleMove and handleRelease set the state from mouse positions, and activate fires the listener
 * only in Sopra.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;

public class TextButton {
    
    private int id;
    protected int x, y, width, height;
    private String text;
    private Font normalFont, pressedFont, hoverFont;
    protected Color normalColor = Color.black;
    protected Color pressedColor = Color.black;
    protected Color hoverColor = Color.black;
    protected Direction state = Direction.Su;
    protected ClickListener listener;
    private Graphics graphics;
    
    
    public TextButton(String newText, Font normalFontVar, Graphics gVar) {
        text = newText;
        normalFont = normalFontVar;
        pressedFont = normalFontVar;
        hoverFont = normalFontVar;
        graphics = gVar;
        
        // With a null font, width and height stay 0, so no point passes the hit tests and the
        // button never reaches Sopra.
        if (normalFont != null) {
            TextLayout tl = new TextLayout(text, normalFont, ((Graphics2D)graphics).getFontRenderContext());
            // Bounds are truncated to int, so text measuring 52.7 pixels wide gets width 52.
            width = (int)tl.getBounds().getWidth();
            height = (int)tl.getBounds().getHeight();
        }
    }
    
    
    public final void setListener(ClickListener newListener) {
        listener = newListener;
    }
    
    
    public final void setPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }
    
    
    public final void setId(int newId) {
        id = newId;
    }
    
    
    public final int getId() {
        return id;
    }
    
    
    public final int getX() {
        return x;
    }
    
    
    public final int getWidth() {
        return width;
    }
    
    
    public final int getHeight() {
        return height;
    }
    
    
    public final void setHoverColor(Color newColor) {
        hoverColor = newColor;
    }
    
    
    public void draw(Graphics g) {
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        
        // Whichever state applies, a null font for it leaves the current font of g in use.
        switch (state) {
            case Su:
                g.setColor(normalColor);
                if (normalFont != null)
                    g.setFont(normalFont);
                break;
            case Giu:
                g.setColor(pressedColor);
                if (pressedFont != null)
                    g.setFont(pressedFont);
                break;
            case Sopra:
                g.setColor(hoverColor);
                if (hoverFont != null)
                    g.setFont(hoverFont);
                break;
            default:
                g.setColor(Color.black);
        }
        g.drawString(text, x, y);
        
        // Restoring font and colour leaves the caller's Graphics as it was before drawing.
        g.setFont(originalFont);
        g.setColor(originalColor);
    }
    
    
    public final void handleMove(MouseEvent e) {
        // While the state is Giu, movement is ignored; handleRelease is the method here that
        // leaves Giu.
        if (state == Direction.Giu)
            return;
        
        // Edges are exclusive. Example: with x=100, y=50, width 80 and height 20, only points with
        // 100 < px < 180 and 30 < py < 50 count as hovering.
        if (e.getX() > x && e.getX() < x + width && e.getY() < y && e.getY() > y - height) {
            state = Direction.Sopra;
        } else {
            state = Direction.Su;
        }
    }
    
    
    public void activate() {
        // Resetting to Su before the callback means a second activate without a new mouse move
        // does nothing.
        if (state == Direction.Sopra) {
            state = Direction.Su;
            listener.onClick(this);
        }
    }
    
    
    public final void handleRelease(MouseEvent e) {
        if (state == Direction.Giu) {
            // A release inside the box returns to Sopra and one outside returns to Su; states
            // other than Giu are left alone.
            if (e.getX() > x && e.getX() < x + width && e.getY() < y && e.getY() > y - height) {
                state = Direction.Sopra;
            } else {
                state = Direction.Su;
            }
        }
    }
    
}
