/*
 * Holds the generated string resource ID constant app_name.
 */
package com.mz.mzpacker;

public final class R$string {
	private R$string() {
	}
	public static final int app_name = 0x7f0e0035;
}
