import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;

// Allows the user to rebind a key by clicking the field and then pressing
// the new key.

public final class KeyBindField
{
	private int       x;
	private int       y;
	private int       textHeight;
	private int       width;
	private int       padding;
	private Font      font;
	private Color     fillColor;
	private Color     borderColor;
	private Color     textColor;
	private int       inset;
	private String    text;
	private int       keyCode;
	private boolean   active;
	private int       blinkCounter;
	private boolean   cursorVisible;
	private final Graphics graphics;

	// Sets up the basic field properties; the text height is measured with
	// the given graphics context.
	public KeyBindField(int index, Graphics graphics)
	{
		this.graphics = graphics;
		fillColor     = Color.white;
		borderColor   = Color.gray;
		textColor     = Color.black;
		inset         = 1;
		padding       = 4;
		font          = new Font("Arial", Font.PLAIN, 18);
		TextLayout tl = new TextLayout("-TEST-", font, ((Graphics2D)
								this.graphics).getFontRenderContext());
		java.awt.geom.Rectangle2D bounds = tl.getBounds();
		textHeight = (int) (bounds.getHeight());
		width      = 80;
		text       = "";
	}

	// Sets the on-screen position of this field.
	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	// Sets what key code this field will hold (and thus what action this key
	// is responsible for).
	public final void setKeyCode(int keyCode)
	{
		this.keyCode = keyCode;
		text         = KeyEvent.getKeyText(this.keyCode);
	}


// GETTERS  ====================================================================

	public final int getKeyCode()
	{
		return keyCode;
	}

	public final boolean isActive()
	{
		return active;
	}


// DRAW  =======================================================================

	// Draws the field button and its current text + a little blinking cursor
	// if the field is currently activated.
	public final void draw(Graphics graphics)
	{
		Color oldColor = graphics.getColor();
		Font oldFont   = graphics.getFont();

		graphics.setColor(borderColor);
		graphics.drawRect(x, y, width, textHeight + (padding * 2));
		graphics.setColor(fillColor);
		graphics.fillRect(x + inset,
						  y + inset,
						  width - inset,
						  textHeight + (padding * 2) - inset);

		graphics.setColor(textColor);
		graphics.setFont(font);

		String tt; // Text to display
		if (active)
		{
			// Cursor blinking speed is bound to framerate
			if (blinkCounter++ >= 5)
			{
				cursorVisible = !cursorVisible;
				blinkCounter  = 0;
			}
			tt = (cursorVisible) ? "_" : "";
		}
		else
		{
			tt = text;
		}
		graphics.drawString(tt,
							x + width / 2 -
							graphics.getFontMetrics().stringWidth(tt) / 2,
							y + textHeight + padding / 2);

		graphics.setFont(oldFont);
		graphics.setColor(oldColor);
	}


// INPUT  ======================================================================

	public final void handleMouseClick(MouseEvent e)
	{
		if (e.getX() > x && e.getX() < x + width && e.getY() > y && e.getY() <
										 y + textHeight + (padding * 2))
		{
			active = true;
		}
	}

	public final void handleKeyPress(KeyEvent e)
	{
		if (active)
		{
			keyCode = e.getKeyCode();
			text    = KeyEvent.getKeyText(keyCode);
			active  = false;
		}
	}
}
