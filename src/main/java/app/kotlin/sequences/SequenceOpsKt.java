/*
 * Static entry points for sequence operations. Each method forwards its arguments unchanged to a
 * static method of SequenceOperations, SequenceSources or SequenceBuilders and returns that
 * result, adding no logic of its own. The class also extends SequenceOperations.
 */
package app.kotlin.sequences;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SequenceOpsKt extends SequenceOperations {
    /**
     * Wrapping an Iterator is delegated to SequenceSources, unlike most methods here, which call
     * SequenceOperations.
     */
    @NotNull
    public static Sequence asSequence(@NotNull final Iterator $this$asSequence) {
        return SequenceSources.asSequence($this$asSequence);
    }

    @NotNull
    public static Iterable asIterable(@NotNull final Sequence $this$asIterable) {
        return SequenceOperations.asIterable($this$asIterable);
    }

    @NotNull
    public static Sequence drop(@NotNull final Sequence $this$drop, final int n) {
        return SequenceOperations.drop($this$drop, n);
    }

    @Nullable
    public static Object firstOrNull(@NotNull final Sequence $this$firstOrNull) {
        return SequenceOperations.firstOrNull($this$firstOrNull);
    }

    /**
     * The two-argument block goes to SequenceBuilders, the only method routed there.
     */
    @NotNull
    public static Sequence sequence(@NotNull final Function2 block) {
        return SequenceBuilders.sequence(block);
    }

    /**
     * All nine arguments, including the trailing int and Object, reach
     * SequenceOperations.joinToString in the same order, so this wrapper adds no checks or
     * defaults of its own.
     */
    public static String joinToString(final Sequence $this$joinToString, final CharSequence separator, final CharSequence prefix, final CharSequence postfix, final int limit, final CharSequence truncated, final Function1 transform, final int n, final Object obj) {
        return SequenceOperations.joinToString($this$joinToString, separator, prefix, postfix, limit, truncated, transform, n, obj);
    }

    @NotNull
    public static Sequence filter(@NotNull final Sequence $this$filter, @NotNull final Function1 predicate) {
        return SequenceOperations.filter($this$filter, predicate);
    }

    @NotNull
    public static Sequence map(@NotNull final Sequence $this$map, @NotNull final Function1 transform) {
        return SequenceOperations.map($this$map, transform);
    }

    @NotNull
    public static List toList(@NotNull final Sequence $this$toList) {
        return SequenceOperations.toList($this$toList);
    }

    /**
     * The seed may be null by its annotation, and it and nextFunction go straight to
     * SequenceSources.generateSequence.
     */
    @NotNull
    public static Sequence generateSequence(@Nullable final Object seed, @NotNull final Function1 nextFunction) {
        return SequenceSources.generateSequence(seed, nextFunction);
    }
}
