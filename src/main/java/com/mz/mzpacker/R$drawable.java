/*
 * Holds a generated drawable resource ID as a compile-time constant.
 */
package com.mz.mzpacker;

public final class R$drawable {
	private R$drawable() {
	}
	public static final int mao_zhua_rp = 0x7f0804ca;
}
