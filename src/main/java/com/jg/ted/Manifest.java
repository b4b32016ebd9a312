/*
 * Exposes one permission name string as a constant, grouped under a nested permission class.
 */
package com.jg.ted;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String ted = "getui.permission.GetuiService.com.jg.ted";
    }
}
