/**
 * Maps string keys to SoundPlayer objects in two parallel arrays indexed by registration order.
 * register returns the index of a known key or builds a player from the path and appends it; get
 * turns an index back into its player, or null outside 0..count-1. stopAll stops the players,
 * while clear closes them, empties both arrays and resets count.
 */
final class SoundRegistry {
    private SoundPlayer[] items = null;
    private String[] keys = null;
    private int count = 0;

    public SoundRegistry() {
        this.clear();
    }

    public final int register(String key, String path, int reserved) {
        int found;
        // A repeated key returns its first index and its new path is not loaded.
        if ((found = this.indexOf(key)) != -1) {
            return found;
        }

        // The index is taken before count grows, so registrations return 0, 1, 2 and so on; both
        // arrays are then rebuilt exactly count long.
        int index = this.count;
        this.count++;

        SoundPlayer[] oldItems = null;
        String[] oldKeys = null;

        if (this.items != null) {
            oldItems = new SoundPlayer[this.items.length];
            System.arraycopy(this.items, 0, oldItems, 0, this.items.length);

            oldKeys = new String[this.keys.length];
            System.arraycopy(this.keys, 0, oldKeys, 0, this.keys.length);
        }

        this.items = new SoundPlayer[this.count];
        this.keys = new String[this.count];

        if (oldItems != null) {
            System.arraycopy(oldItems, 0, this.items, 0, oldItems.length);
            System.arraycopy(oldKeys, 0, this.keys, 0, oldKeys.length);
        }

        this.items[index] = new SoundPlayer(path);
        this.keys[index] = key;

        return index;
    }

    public final SoundPlayer get(int index) {
        return index >= 0 && index <= this.count - 1 ? this.items[index] : null;
    }

    public final void stopAll() {
        try {
            // One exception while stopping a player ends the loop, so the remaining players keep
            // playing. A sound whose player could not be built is passed over.
            for (int i = 0; i < this.count; i++) {
                if (this.items[i] != null && this.items[i].player != null) {
                    this.items[i].player.stop();
                }
            }
        } catch (Exception e) {
        }

    }

    private int indexOf(String key) {
        if (this.count > 0) {
            for (int i = 0; i < this.count; i++) {
                // equals compares contents, so a different String with the same characters finds
                // the existing entry.
                if (this.keys[i].equals(key)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public final void clear() {
        if (this.items != null) {
            for (int i = 0; i < this.count; i++) {
                if (this.items[i] != null && this.items[i].player != null) {
                    this.items[i].player.close();
                }
                this.items[i] = null;
                this.keys[i] = null;
            }

            this.items = null;
            this.keys = null;
        }

        this.count = 0;
        System.gc();
    }
}
