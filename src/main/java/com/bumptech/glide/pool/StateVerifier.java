/*
 * Tracks whether a pooled object has been released: FactoryPools sets the flag and throwIfReleased
 * checks it. The private constructor keeps every subclass in this file, so create returns
 * DefaultStateVerifier.
 */
package com.bumptech.glide.pool;

import android.support.annotation.NonNull;

public abstract class StateVerifier {
    @NonNull
    public static StateVerifier create() {
        return new DefaultStateVerifier();
    }

    private StateVerifier() {
    }

    abstract void setReleased(boolean released);

    public abstract void throwIfReleased();

    private static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile so a flag set by a releasing thread is seen by another thread calling
         * throwIfReleased.
         */
        private volatile boolean isReleased;

        DefaultStateVerifier() {
            super();
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void throwIfReleased() {
            if (this.isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
