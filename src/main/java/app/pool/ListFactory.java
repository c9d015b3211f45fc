/*
 * Factory for the list pool that returns a new, empty ArrayList on each call.
 */
package app.pool;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ListFactory implements FactoryPools.ObjectFactory {
    @NonNull
    @Override
    public Object create() {
        return new ArrayList<>();
    }
}
