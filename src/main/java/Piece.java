import java.awt.Color;
import java.awt.Graphics;

// Represents a round option button of a group
public final class Piece extends TextButton
{
	public Piece(Graphics g)
	{
		super(null, null, g);
		height = 16;
		width = 16;
	}

	@Override
	public final void draw(Graphics g)
	{
		Color prev = g.getColor(); // prevents interference with colors

		switch(state)
		{
			case Su: g.setColor(normalColor); break;
			case Giu: g.setColor(pressedColor); break;
			case Sopra: g.setColor(hoverColor); break;
			default: g.setColor(Color.black);
		}

		// Draw a circle instead of a rectangle
		g.drawOval(x, y-height, width, height);

		// Starts 3 pixels inside the outline; at size 16 the dot is 11 by 11.
		if(selected) g.fillOval(x+3, y-height+3, width-5, height-5);

		g.setColor(prev);
	}

	public final void setGroup(ObjectList value) { group = value; }

	public final void setIndex(int value) { index = value; }
	public final int getIndex() { return index; }

	/**
	 * Deselects every other member of the group so only this piece stays selected; setGroup must
	 * run first and the group may hold only Piece objects.
	 */
	public final void select()
	{
		ObjectListIterator iter = group.iterator();

		while(iter.currentValue() != null)
		{
			if(iter.currentValue() != this)
				((Piece) iter.currentValue()).selected = false;
			iter.advance();
		}

		selected = true;
	}

	public final boolean isSelected() { return selected; }

	@Override
	public final void activate()
	{
		// Only a hovered, unselected piece reacts, so clicking the current choice fires no event.
		if(state != Direction.Sopra || selected) return;
		
		// Update the selection and reset the piece color
		
		select();
		
		state = Direction.Su; // changes piece color
		listener.onClick(this);
	}

	private boolean selected;
	private ObjectList group;
	private int index;
}
