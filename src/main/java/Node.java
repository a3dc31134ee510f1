// An element of the list
public final class Node
{
	protected Node(ObjectList list) { }

	Object value;
	Node next;
	Node prev;
}
