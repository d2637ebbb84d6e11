/*
 * Builds Pools.Pool instances whose acquire never returns null: FactoryPool wraps a
 * support-library pool, asks it first and calls a Factory when it is empty. On release the wrapper
 * marks Poolable objects as released through their StateVerifier, runs the Resetter, then offers
 * the object back to the inner pool; acquire clears that mark again. simplePool and
 * synchronizedPool pair a Poolable factory with one shared no-op resetter, while listPoolOfSize
 * pools ArrayLists that are cleared on release.
 */
package com.bumptech.glide.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared instance serves every element type through the unchecked cast in getNoOpResetter;
     * the cast holds because reset never touches its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        void reset(@NonNull T t);
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> withNoOpResetter(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return createPool(pool, factory, getNoOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simplePool(int size, @NonNull Factory<T> factory) {
        // Pools.SimplePool has no locking, so acquire and release on this pool must stay on one
        // thread; synchronizedPool is the variant for shared use.
        return withNoOpResetter(new Pools.SimplePool<>(size), factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> synchronizedPool(int size, @NonNull Factory<T> factory) {
        return withNoOpResetter(new Pools.SynchronizedPool<>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        // At most 20 released lists are kept; once full, the inner pool's release returns false
        // and the extra list is simply not retained.
        return listPoolOfSize(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> listPoolOfSize(int size) {
        return createPool(new Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override
            @NonNull
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> list) {
                // Clearing on release means every list handed out by acquire starts empty, whether
                // it is new or reused.
                list.clear();
            }
        });
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Pools.Pool<T> pool;
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The inner pool returns null when it holds nothing, which is the only case that
            // reaches the factory.
            T t = this.pool.acquire();
            if (t == null) {
                t = this.factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    String message = "Created new " + String.valueOf(t.getClass());
                }
            }
            // The instanceof test is needed because listPool element types are plain lists without
            // a StateVerifier.
            if (t instanceof Poolable) {
                ((Poolable) t).getStateVerifier().setReleased(false);
            }
            return t;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The released flag is set before the reset and stays set even when the inner pool is
            // full and release returns false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true);
            }
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }
}
