/**
 * A string-keyed list of QuadSprite objects whose array positions serve as handles; items and keys
 * stay parallel, index i in one matching index i in the other, until clear drops both and resets
 * the count.
 */
final class QuadSpriteTable {

	private QuadSprite[] items = null;
	private String[] keys = null;
	private int count = 0;

	public QuadSpriteTable() {
		clear();
	}

	/**
	 * A repeated key returns the existing index without building a sprite; a new key grows both
	 * arrays by one slot, copying the old entries.
	 */
	public final int add(String key, int arg1, int arg2, int arg3) {
		int idx;
		if ((idx = indexOf(key)) != -1) {
			return idx;
		}

		idx = count; count++;
		QuadSprite[] tmpo = null;
		String[] tmpk = null;
		if (items != null) {
			tmpo = new QuadSprite[items.length];
			System.arraycopy(items, 0, tmpo, 0, items.length);
			tmpk = new String[keys.length];
			System.arraycopy(keys, 0, tmpk, 0, keys.length);
		}

		items = new QuadSprite[count];
		keys = new String[count];
		if (tmpo != null) {
			System.arraycopy(tmpo, 0, items, 0, tmpo.length);
			System.arraycopy(tmpk, 0, keys, 0, tmpk.length);
		}
		items[idx] =  new QuadSprite(arg1, arg2, arg3);
		keys[idx] = key;
		return idx;
	}

	/**
	 * Returns null, not an exception, for an index below 0 or at or past count.
	 */
	public final QuadSprite get(int index) {
		if (index  >= 0 && index <= count -1) {
			return items[index];
		}
		return null;
	}

	private int indexOf(String key) {
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (keys[i].equals(key)) return i;
			}
		}
		return -1;
	}

	public final void clear() {
		if (items != null) {
			for (int i = 0; i < count; i++) {
				items[i] = null;
				keys[i] = null;
			}
			items = null;
			keys = null;
		}
		count = 0;
		System.gc();
	}
}
