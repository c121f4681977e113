/*
 * Stand-in for the licence SDK's list type.
 */
package com.torterel.license.structure;

import java.util.Vector;

public class Array extends Vector {
}
