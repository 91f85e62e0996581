/**
 * Keeps FadingPolygon objects in insertion order, each under a string key, and hands out their
 * array positions as handles; add dedupes by key, get looks up by position, and clear empties both
 * parallel arrays so handles start again at 0.
 */
final class FadingPolygonTable {

	private FadingPolygon[] items = null;
	private String[] keys = null;
	private int count = 0;

	public FadingPolygonTable() {
		clear();
	}

	/**
	 * A key already present returns its old index and the seven arguments are ignored; a new key
	 * copies both arrays into ones exactly one slot longer, so the third distinct key gets index
	 * 2.
	 */
	public final int add(String key, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
		int idx;
		if ((idx = indexOf(key)) != -1) {
			return idx;
		}

		idx = count; count++;
		FadingPolygon[] tmpo = null;
		String[] tmpk = null;
		if (items != null) {
			tmpo = new FadingPolygon[items.length];
			System.arraycopy(items, 0, tmpo, 0, items.length);
			tmpk = new String[keys.length];
			System.arraycopy(keys, 0, tmpk, 0, keys.length);
		}

		items = new FadingPolygon[count];
		keys = new String[count];
		if (tmpo != null) {
			System.arraycopy(tmpo, 0, items, 0, tmpo.length);
			System.arraycopy(tmpk, 0, keys, 0, tmpk.length);
		}
		items[idx] =  new FadingPolygon(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
		keys[idx] = key;
		return idx;
	}

	public final FadingPolygon get(int index) {
		if (index  >= 0 && index <= count -1) {
			return items[index];
		}
		return null;
	}

	/**
	 * Unlike get there is no range check, so an index outside 0..count-1, or any call after clear,
	 * throws.
	 */
	public final String keyAt(int index) {
		return keys[index];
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
