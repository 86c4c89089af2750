/*
 * Exposes a single permission name as a compile-time string constant.
 */
package jo.com.tankizain;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jo.com.tankizain.permission.C2D_MESSAGE";
    }
}
