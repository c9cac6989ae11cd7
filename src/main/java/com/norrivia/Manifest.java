/*
 * Holds a permission name as a constant so code can reference it without repeating the string.
 */
package com.norrivia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norrivia.permission.C2D_MESSAGE";
    }
}
