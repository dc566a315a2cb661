/*
 * Intent builder that, when both a royal identify and a type name are set, stores them as the
 * first two intent segments; static readers fetch them back from a received intent by position.
 */
package com.sina.sinagame.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.overlay.entity.SegmentIntentBuilder;

public class BaseRoyaltyIntentBuilder<T extends BaseRoyaltyIntentBuilder<?>> extends SegmentIntentBuilder<T> {

	public BaseRoyaltyIntentBuilder(Context context,
			ComponentName componentName) {
		super(context, componentName);
	}

	private String royalIdentify;

	private String royalTypeName;

	/**
	 * Casting this to T lets chained setter calls keep the subclass type.
	 */
	@SuppressWarnings("unchecked")
	public T setRoyalIdentify(String royalIdentify) {
		this.royalIdentify = royalIdentify;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setRoyalTypeName(String royalTypeName) {
		this.royalTypeName = royalTypeName;
		return (T) this;
	}

	@Override
	protected void preBuild() {
		super.preBuild();

		if (royalIdentify != null && royalTypeName != null) {
			// Segments must still be empty so the pair lands at positions 0 and 1, which the
			// static getters read. If only one of the two values is set, neither is added.
			if (getSegmentCount() != 0) {
				throw new IllegalStateException();
			}

			addSegment(royalIdentify);
			addSegment(royalTypeName);
		}
	}

	public static String getRoyalIdentify(Intent intent) {
		return getSegment(intent, 0);
	}

	public static String getRoyalTypeName(Intent intent) {
		return getSegment(intent, 1);
	}
}
