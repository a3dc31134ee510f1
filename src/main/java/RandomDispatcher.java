// Dispatches actions to a handler at random
public final class RandomDispatcher extends Actor
{
	public RandomDispatcher(String filename, int RSAname) { super(filename, 3); }
	
	public final void setHandler(SoundEffect value) { handler = value; }
	public final void setAltHandler(SoundEffect value) { altHandler = value; }
	
	public final void setLeft(SceneBuilder value) { left = value; }
	public final void setRight(SceneBuilder value) { right = value; }

	@Override
	public final void notifyTouch()
	{
		switch((int)(Math.random()*3.0)+1)
		{
			case 1: super.notifyTouch(); break; // handle by myself
			case 2: if(handler != null) handler.play(); break;
			case 3: if(altHandler != null) altHandler.play();
		}
	}
	
	@Override
	public final AnimationPlayer locateAt(int x, int y)
	{
		switch((int)(Math.random()*3.0)+1)
		{
			case 1: return super.locateAt(x, y); // stay
			case 2: return left.spawn(x, y); // left
			case 3: return right.spawn(x, y); // right
		}
		
		return null;
	}

	private SceneBuilder left;
	private SceneBuilder right;
	
	private SoundEffect handler;
	private SoundEffect altHandler;
}
