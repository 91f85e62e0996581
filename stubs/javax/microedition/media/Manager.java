/*
 * Stand-in for the phone's audio (a device): MicroEmulator's own Manager has no player for the
 * game's "audio/amr" sounds. This one, ahead of microemu-midp on the class path, hands back a
 * silent Player for any content; the Player keeps its state as a real one would.
 */
package javax.microedition.media;

import java.io.InputStream;

public final class Manager {
    public static Player createPlayer(InputStream stream, String type) {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        return new SilentPlayer(type);
    }

    private static final class SilentPlayer implements Player {
        private final String type;
        private int state = UNREALIZED;

        SilentPlayer(String type) {
            this.type = type;
        }

        public void realize() {
            checkOpen();
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public void prefetch() {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public void start() {
            prefetch();
            state = STARTED;
        }

        public void stop() {
            checkOpen();
            if (state == STARTED) {
                state = PREFETCHED;
            }
        }

        public void deallocate() {
            checkOpen();
            if (state > REALIZED) {
                state = REALIZED;
            }
        }

        public void close() {
            state = CLOSED;
        }

        public int getState() {
            return state;
        }

        public void setLoopCount(int count) {
            checkOpen();
        }

        public String getContentType() {
            return type;
        }

        /**
         * Ignores the requested time and returns 0, even when closed; a real player seeks, and
         * throws IllegalStateException once closed.
         */
        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return 0;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        /**
         * Listeners are dropped, so no events ever arrive. A started player stays STARTED until it
         * is stopped, whereas a real one posts END_OF_MEDIA when playback ends.
         */
        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(String name) {
            return null;
        }

        private void checkOpen() {
            if (state == CLOSED) {
                throw new IllegalStateException("closed");
            }
        }
    }
}
