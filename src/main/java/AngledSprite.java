/*
 * Moves one straight-line sprite at a fixed angle, with all instances sharing one static image;
 * setImage must run before draw, advance or collidesWith, since each reads that image's size. The
 * constructor turns the angle into a fixed 30-unit step that advance adds each call. draw rotates
 * the image about its bottom centre. collidesWith first tests the rectangle against an overall
 * box, then against two square regions along the rotated image.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public final class AngledSprite
{
	private double angle;
	private double dx;
	private double dy;
	private double posX;
	private double posY;
	private static BufferedImage image;
	private AffineTransform     transform;

	public static void setImage(BufferedImage image)
	{
		AngledSprite.image = image;
	}

	public AngledSprite(double angle, int startX, int startY)
	{
		this.angle = angle;
		// Angle 0 gives dx 0 and dy -30, so the sprite moves straight up; angle π/2 gives dx 30
		// and dy near 0.
		dy         = -(30 * Math.cos(angle));
		dx         = 30 * Math.sin(angle);
		posX       = startX;
		posY       = startY;
		transform  = new AffineTransform();
	}

	public final void draw(Graphics graphics)
	{
		transform.setToTranslation(posX, posY);
		// The pivot is in image space, so the image turns about its bottom centre.
		transform.rotate(angle, image.getWidth() / 2, image.getHeight());
		((Graphics2D) graphics).drawImage(image, transform, null);
	}

	// Moves the sprite one step; returns true once it has left the screen.
	public final boolean advance()
	{
		posX += dx;
		posY += dy;

		return (posY < -image.getHeight() || posX < -image.getHeight());
	}

	public final boolean collidesWith(int x, int y, int w, int h)
	{
		int x2    = (int) (posX - (image.getHeight() *
							Math.sin(Math.abs(angle))) + image.getWidth() / 2);
		int y2    = (int) (posY + image.getHeight() -
							image.getHeight() * Math.cos(Math.abs(angle)));
		int x2Max = (int) posX;
		int y2Max = (int) (posY + image.getHeight() - image.getWidth() / 2);

		int radius = image.getWidth() / 2;

		return (x + w >= x2 && x <= x2Max + radius && y + h >= y2 && y <=
				y2Max + radius && ((x <= x2 + radius && x + w >= x2 && y <=
				y2 + radius && y + h >= y2) || (x <= x2Max + radius && x + w
				>= x2Max && y <= y2Max + radius && y + h >= y2Max)));
	}
}
