// The lightning bolt: plays one of its sounds and strikes from one of its sides at random
public final class RandomDispatcher extends Actor
{
	public RandomDispatcher(String name, int id) { super(name, 3); }
	
	public final void setSecondShotSound(SoundEffect value) { secondShotSound = value; }
	public final void setThirdShotSound(SoundEffect value) { thirdShotSound = value; }
	
	public final void setLeft(SceneBuilder value) { left = value; }
	public final void setRight(SceneBuilder value) { right = value; }

	@Override
	public final void playShotSound()
	{
		// Math.random() is below 1.0, so this yields 1, 2 or 3 with equal chance.
		switch((int)(Math.random()*3.0)+1)
		{
			case 1: super.playShotSound(); break; // first sound
			case 2: if(secondShotSound != null) secondShotSound.play(); break;
			case 3: if(thirdShotSound != null) thirdShotSound.play();
		}
	}
	
	@Override
	public final AnimationPlayer locateAt(int x, int y)
	{
		switch((int)(Math.random()*3.0)+1)
		{
			case 1: return super.locateAt(x, y); // stay
			// Unlike the sounds, left and right are not null-checked and must be set before this
			// runs.
			case 2: return left.spawn(x, y); // left
			case 3: return right.spawn(x, y); // right
		}
		
		// Every case returns, so this is never reached.
		return null;
	}

	private SceneBuilder left;
	private SceneBuilder right;
	
	private SoundEffect secondShotSound;
	private SoundEffect thirdShotSound;
}
