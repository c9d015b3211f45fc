/*
 * Creates object pools on androidx Pools: a factory builds an object when the pool is empty, and a
 * resetter runs on release. FactoryPool flips the released flag of Poolable objects through their
 * ReleaseTracker, clearing it on acquire and setting it on release. The two generic creators use a
 * no-op resetter, while createListPool empties lists. The size caps how many released objects are
 * kept.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

public final class FactoryPools {
    /**
     * Leaves objects untouched; it is assigned through raw types, so it serves for any T.
     */
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        public void reset(@NonNull Object action) {

        }
    };

    public interface ObjectFactory<T> {
        T create();
    }

    /**
     * getStateHolder must return a ReleaseChecker.ReleaseTracker, because FactoryPool casts to it
     * on every acquire and release.
     */
    public interface Poolable {
        @NonNull
        ReleaseChecker getStateHolder();
    }

    public interface Resetter<T> {
        void reset(@NonNull T t);
    }

    /***
     * 创建一个简单可复用的pool
     * @param size 缓存空间大小
     * @param factory 对象的工厂
     * @param <T> 对象的类型
     * @return 复用池
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSimplePool(int size, @NonNull ObjectFactory<T> factory) {
        // SimplePool has no locking, so this pool suits access from a single thread.
        Pools.SimplePool pool = new Pools.SimplePool<>(size);
        Resetter resetter = noOpResetter;
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * 用于创建可以多线程同步使用多对象池, 内部使用Pools的SynchronizePool实现
     * @see androidx.core.util.Pools.SynchronizedPool
     *
     * @param size    缓存空间大小
     * @param factory 创建对象的工厂
     * @param <T>     需要繁衍的对象, 需要满足Poolable接口
     * @return 可供多线程操作的Pool
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, @NonNull ObjectFactory<T> factory) {
        // SynchronizedPool locks each acquire and release, so threads can share this pool.
        Pools.SynchronizedPool pool = new Pools.SynchronizedPool<>(size);
        Resetter resetter = noOpResetter;
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * 这个对象池可以对对象重新Reset, 包括清空list中的数据等
     * @param <T> 过程需要多次重复创建的对象
     * @return 可以复用的Pool对象
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        // Keeps at most 20 lists. The raw ListFactory and ListResetter fit List<T> for any T.
        Pools.SynchronizedPool pool = new Pools.SynchronizedPool<>(20);
        ListFactory factory = new ListFactory();
        ListResetter resetter = new ListResetter();
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final ObjectFactory<T> factory;
        public final Pools.Pool<T> pool;
        public final Resetter<T> resetter;

        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull ObjectFactory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The underlying pool returns null when it holds nothing, and a new object is then
            // created.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // Creation is logged only when verbose logging is enabled for this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Only Poolable objects carry a flag; lists from createListPool skip this step.
            if (result instanceof Poolable) {
                ((ReleaseChecker.ReleaseTracker) ((Poolable) result).getStateHolder()).released = false;
            }

            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((ReleaseChecker.ReleaseTracker) ((Poolable) instance).getStateHolder()).released = true;
            }
            // The reset runs before pool.release, so a list is cleared even when a full pool drops
            // it and returns false.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

}
