/**
 * Holds entities in one lazily created static list; updateAll calls update on each in iteration
 * order, and does nothing before the first addEntity.
 */
public final class EntityManager
{
	private static ObjectList entities;

	public static void addEntity(Updatable entity)
	{
		if (entities == null)
		{
			entities = new ObjectList();
		}

		entities.pushFront(entity);
	}	

	public static void updateAll()
	{
		if (entities != null)
		{
			ObjectListIterator iterator = entities.iterator();
			while (iterator.currentValue() != null)
			{
				((Updatable) iterator.currentValue()).update();
				iterator.advance();
			}
		}
	}
}
