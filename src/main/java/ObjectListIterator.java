// Iterates over a list
public final class ObjectListIterator extends ObjectList
{
	public ObjectListIterator(ObjectList list) // lacks error checking
	{ node = list.head; }

	public final Object currentValue()
	{
		if(node == null)
			return null;

		return node.value;
	}

	/**
	 * Moves to the next node and returns its value, or null at or past the end, the same as
	 * currentValue.
	 */
	public final Object advance()
	{
		if(node == null)
			return null;

		node = node.next;

		if(node == null)
			return null;

		return node.value;
	}

	Node node;
}
