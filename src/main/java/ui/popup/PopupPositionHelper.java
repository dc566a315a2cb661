/*
 * Turns a bit-flag gravity into x/y offsets for placing a PopupWindow next to an anchor view. The
 * offsets are measured from the anchor's bottom-left corner, so y = 0 puts the popup below the
 * anchor. Horizontal flags are 1, 4, 16, 64 and 256, and vertical flags are 2, 8, 32, 128 and 512.
 * Only the first set flag in each direction is used.
 */
package ui.popup;

import android.view.View;
import android.widget.PopupWindow;

public class PopupPositionHelper {
	/**
	 * 位置标志
	 */
	private int gravityFlags;
	
	/**
	 * 设置位置标志
	 */
	public PopupPositionHelper(int gravity) {
		this.gravityFlags = gravity;
	}

	/**
	 * 获取水平方向的标志，取值为1、4、16、64或256，默认为1
	 */
	public int getHorizontalGravity() {
		// Checks flags in the order 1, 4, 16, 64, 256, so if both 4 and 256 are set, 4 wins.
		for (int flag = 1; flag <= 256; flag <<= 2) {
			if (hasGravityFlag(flag)) {
				return flag;
			}
		}
		return 1;
	}

	/**
	 * 获取垂直方向的标志，取值为2、8、32、128或512，默认为128
	 */
	public int getVerticalGravity() {
		// Checks flags in the order 2, 8, 32, 128, 512, returning 128 (below the anchor) when none
		// is set.
		for (int flag = 2; flag <= 512; flag <<= 2) {
			if (hasGravityFlag(flag)) {
				return flag;
			}
		}
		return 128;
	}

	/**
	 * 判断位置标识中是否包含此标识
	 */
	public boolean hasGravityFlag(int flag) {
		return (flag & gravityFlags) > 0;
	}

	/**
	 * 计算x与y轴的偏移
	 */
	public int[] calculateOffsets(View anchor, PopupWindow window) {
		int ax = anchor.getWidth(), ay = anchor.getHeight();
		int wx = window.getWidth(), wy = window.getHeight();
		View contentView = window.getContentView();
		// A window size of zero or less, such as WRAP_CONTENT (-2), falls back to the content
		// view's size.
		if (wx <= 0) {
			wx = contentView.getWidth();
		}
		if (wy <= 0) {
			wy = contentView.getHeight();
		}
		int x = 0, y = 0;
		switch (getHorizontalGravity()) {
		case 256: { // 水平居中
			// An anchor 200 wide and a popup 100 wide give x = 50.
			x = (ax - wx) / 2;
			break;
		}
		case 1: { // 左对齐
			x = 0;
			break;
		}
		case 4: { // 右对齐
			x = ax - wx;
			break;
		}
		case 16: { // 位于锚点左侧
			x = -wx;
			break;
		}
		case 64: { // 位于锚点右侧
			x = ax;
			break;
		}
		}
		switch (getVerticalGravity()) {
		case 512: { // 垂直居中
			// An anchor 40 tall and a popup 100 tall give y = -70, so the popup spans -70 to 30
			// around the anchor's bottom edge. Both centres then sit at -20.
			y = -(ay + wy) / 2;
			break;
		}
		case 128: { // 位于锚点下方
			y = 0;
			break;
		}
		case 32: { // 位于锚点上方
			y = -ay - wy;
			break;
		}
		case 2: { // 顶部对齐
			y = -ay;
			break;
		}
		case 8: { // 底部对齐
			y = -wy;
			break;
		}
		}
		return new int[] { x, y };
	}
}
