package com.sina.sina973.usercredit;

/**
 * 定义本次转让交易的结果状态<br>
 * 例如: 运行中 / 成功 / 失败<br>
 * 一次转让交易的呈现状态定义
 */
public enum PayResultState {
	/**
	 * Ordinals follow declaration order: RUNNING 0, SUCCESS 1, FAILURE 2.
	 */
	RUNNING, SUCCESS, FAILURE
}
