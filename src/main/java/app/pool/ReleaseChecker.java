/*
 * Release-state check for pooled objects. FactoryPool sets and clears the tracker's flag, and
 * assertNotReleased throws IllegalStateException when the object is back in its pool.
 */
package app.pool;

public abstract class ReleaseChecker {

    public abstract void assertNotReleased();

    public static class ReleaseTracker extends ReleaseChecker {

        /**
         * Volatile, so a release on one thread is seen by a check on another.
         */
        public volatile boolean released;

        @Override public void assertNotReleased(){
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
