/*
 * Declares an empty class with no fields, constructors or behavior of its own.
 */
package com.belvilor.android.squaredance.location;

public class AmapLocation {

}
