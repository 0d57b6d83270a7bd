/*
 * Holds one compile-time constant boolean flag, which is set to true.
 */
package com.Ralvinia.Lite;

public final class FeatureFlags {
	public static final boolean enabled = true;
}
