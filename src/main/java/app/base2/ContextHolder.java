/*
 * Abstract base that stores the Context given at construction, alongside a ready flag for
 * subclasses.
 */
package app.base2;

import android.content.Context;

/**
 * Generic class for context component.
 */
public abstract class ContextHolder {

        protected boolean ready;
        protected Context context;

        public ContextHolder(Context parent) {
                context = parent;

        }
}
