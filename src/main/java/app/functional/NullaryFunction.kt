package app.functional

/**
 * A function that takes 0 arguments.
 */
public interface NullaryFunction<out R> : u1.c<R> {
    /** Invokes the function with the specified arguments. */
    public operator fun invoke(): R
}
