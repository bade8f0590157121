/*
 * Declares one public integer constant, _all, whose value is always zero.
 */
package com.fenberex.xtpro;

public class BR {
  public static final int _all = 0;
}
