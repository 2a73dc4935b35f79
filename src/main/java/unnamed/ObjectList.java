package unnamed;

/**
 * One of ObjectManager's object lists. Every object added gets the list's kind through release,
 * and removeAt hands pooled objects (flag 16) back to the UnitPool.
 */
public class ObjectList {
	public GameObject[] items;
	public int count;
	private final int grow;
	private final byte kind;
	private final UnitPool pool;

	public ObjectList(int capacity, int grow, byte kind, UnitPool pool) {
		this.items = new GameObject[capacity];
		this.grow = grow;
		this.kind = kind;
		this.pool = pool;
	}

	/**
	 * Takes an object from the pool, places it and attaches the behavior once it is in the list.
	 */
	public final GameObject spawn(int x, int y, Animation sprite, ObjectBehavior behavior) {
		GameObject obj = pool.obtain();
		obj.posX = x;
		obj.posY = y;
		obj.sprite = sprite;
		add(obj);
		obj.setBehavior(behavior);
		return obj;
	}

	public final void add(GameObject obj) {
		if (count >= items.length) {
			GameObject[] grown = new GameObject[count + grow];
			System.arraycopy(items, 0, grown, 0, count);
			items = grown;
		}
		items[count++] = obj;
		onAdded(obj);
	}

	/**
	 * Entry hook of every object added; ObjectManager's lists also set the owner here.
	 */
	public void onAdded(GameObject obj) {
		obj.kind = kind;
	}

	/**
	 * The last object takes the freed slot, so the order is not kept.
	 */
	public final void removeAt(int index) {
		GameObject obj = items[index];
		items[index] = items[--count];
		items[count] = null;
		obj.owner = null;
		if (obj.hasFlag(16)) {
			pool.release(obj);
		}
	}

	public final void clear() {
		while (count > 0) {
			removeAt(count - 1);
		}
	}
}
