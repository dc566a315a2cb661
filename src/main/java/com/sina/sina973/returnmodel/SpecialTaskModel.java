/*
 * Pairs a task id and an amount with a game detail model. objectUpdate refreshes only the id and
 * the amount.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class SpecialTaskModel extends BaseModel implements ObjectUpdatable<SpecialTaskModel> {

	private String absId;
	private int amount;
	private EvreFenGameDetailModel game;

	public String getAbsId() {
		return absId;
	}

	public int getAmount() {
		return amount;
	}

	public EvreFenGameDetailModel getGame() {
		return game;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setGame(EvreFenGameDetailModel game) {
		this.game = game;
	}

	/**
	 * The game is left out of this text, so logs show only the id and the amount.
	 */
	@Override
	public String toString() {
		return "{" +
				"absId='" + absId + '\'' +
				", amount=" + amount +
				'}';
	}

	@Override
	public void objectUpdate(SpecialTaskModel newObject) {
		// A null source is ignored. The game field is not touched here and keeps whatever value it
		// already had.
		if (newObject != null) {
			setAbsId(newObject.getAbsId());
			setAmount(newObject.getAmount());

		}
	}
}
