/*
 * Resetter for the list pool that empties a released list; the cast throws ClassCastException for
 * anything that is not a List.
 */
package app.pool;

import androidx.annotation.NonNull;

import java.util.List;

public class ListResetter implements FactoryPools.Resetter {
    @Override
    public void reset(@NonNull Object action) {
        ((List<Object>) action).clear();
    }
}
