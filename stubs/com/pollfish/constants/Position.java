/*
 * Stand-in for the Pollfish survey SDK's indicator positions.
 */
package com.pollfish.constants;

public enum Position {
	MIDDLE_RIGHT
}
