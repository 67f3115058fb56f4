/*
 * Static methods that each pass their arguments unchanged to one static method of another class
 * and return its result, or return nothing in d's case; nothing is checked or stored here.
 */
package t2;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class f {
    @NotNull
    public static final <T> o_2<T> a(@NotNull k_2<T> k_) {
        return j_2.a(k_);
    }

    @NotNull
    public static final <T> d_2<T> b(@NotNull Function2<? super s2.r_2<? super T>, ? super y1.d_2<? super u1.s_2>, ? extends Object> function) {
        return g_2.a(function);
    }

    @Nullable
    public static final <T> Object c(@NotNull e_2<? super T> e_, @NotNull s2.t_2<? extends T> t_,
            @NotNull y1.d_2<? super u1.s_2> d_) {
        return h_2.b(e_, t_, d_);
    }

    public static final void d(@NotNull e_2<?> e_) {
        i_2.a(e_);
    }

    @NotNull
    public static final <T> d_2<T> e(@NotNull Function2<? super e_2<? super T>, ? super y1.d_2<? super u1.s_2>, ? extends Object> function) {
        return g_2.b(function);
    }
}
