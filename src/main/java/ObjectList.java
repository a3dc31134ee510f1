// Generic doubly-linked list
public class ObjectList
{
	public final void pushFront(Object key)
	{
		Node node = new Node(this);
		node.value = key;

		node.next = head;
		// The old head points back to the new node.
		if(head != null) { head.prev = node; }

		head = node;
	}

	public final void pushBack(Object key)
	{
		Node node = new Node(this);
		node.value = key;

		// No tail pointer is kept, so appending walks from head to the last node, costing time
		// linear in the list length.
		Node ptr = head;

		while(ptr != null && ptr.next != null)
			ptr = ptr.next;

		if(ptr == null)
			head = node;
		else
			{ ptr.next = node; node.prev = ptr; }
	}

	public final boolean remove(Object key)
	{
		// locate record
		Node node = head;

		// Matches by reference, not equals, and stops at the first match, so only one of several
		// duplicates is removed.
		while(node != null && node.value != key)
			node = node.next;

		if(node == null) return false;

		// update pointers
		if(node.prev != null)
			node.prev.next = node.next;
		else head = node.next;

		if(node.next != null)
			node.next.prev = node.prev;

		return true;
	}

	public final ObjectListIterator iterator()
	{
		return new ObjectListIterator(this);
	}
	
	protected Node head;
}
