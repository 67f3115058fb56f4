/*
 * Holds the immutable result for one permission, or one combined result built from a list. The
 * three RxJava pipelines behind the list constructor run synchronously through blockingGet.
 * Equality and hashing use all three fields.
 */
package app.permission;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * A data class which represents a granted or revoked permission.
 *
 * @id String name           The name of the permission.
 * @id boolean granted       True if the permission is granted, or false if denied
 * (see {@link android.content.pm.PackageManager#PERMISSION_GRANTED}).
 * @id boolean shouldShowRequestPermissionRationale    True if the user has previously
 * denied the request, and should provide an additional rationale.
 */

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    /**
     * Example: ("A", granted, no rationale) and ("B", denied, rationale) combine into name "A, B",
     * granted false, shouldShowRationale true. An empty list yields granted true and
     * shouldShowRationale false.
     */
    public Permission(List<Permission> permissions) {
        this.name = joinNames(permissions);
        this.granted = anyGranted(permissions);
        this.shouldShowRationale = anyShouldShowRationale(permissions);
    }

    private String joinNames(List<Permission> permissions) {
        return Observable.fromIterable(permissions)
                .map((Function<Permission, String>) permission -> permission.name)
                .collectInto(new StringBuilder(), (s, v) -> {
                    // The separator goes only before the second and later names, so the result has
                    // no leading comma.
                    if (s.length() == 0) {
                        s.append(v);
                    } else {
                        s.append(", ");
                        s.append(v);
                    }
                })
                .blockingGet()
                .toString();
    }

    /**
     * Returns true only when every permission in the list is granted; the boxed result is unboxed
     * into the final field.
     */
    private Boolean anyGranted(List<Permission> permissions) {
        return Observable.fromIterable(permissions)
                .all(permission -> permission.granted)
                .blockingGet();
    }

    private Boolean anyShouldShowRationale(List<Permission> permissions) {
        // Returns true if at least one entry asks for a rationale, and false for an empty list.
        return Observable.fromIterable(permissions)
                .any(permission -> permission.shouldShowRationale)
                .blockingGet();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        // Name is compared last. A null name makes this method and hashCode throw
        // NullPointerException.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Each field is folded in with the usual multiplier of 31, so the order of the fields
        // changes the hash.
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }
}
