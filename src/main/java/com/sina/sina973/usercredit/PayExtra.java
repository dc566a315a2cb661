/*
 * Carries the details of one transfer (the fromWho and toWho ids and their names, type, mark, pay
 * way, amount, order number, gesture code, pay time and result) between Android components as a
 * Parcelable, and between stored copies via objectUpdate. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order and with the same types, because the Parcel
 * holds no field names. Defaults are empty strings and -1 ints, with orderNo left null.
 */
package com.sina.sina973.usercredit;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 一次转让交易的细节字段定义
 */

public class PayExtra implements Parcelable, ObjectUpdatable<PayExtra>{
	/**
	 * Android rebuilds a PayExtra from a Parcel through this creator object.
	 */
	public static final Parcelable.Creator<PayExtra> CREATOR = new PayExtraCreator();

	private String fromWho = "";
	private String fromWhoNamed = "";
	private String toWho = "";
	private String toWhoNamed = "";
	private int type = -1;
	private String mark = "";
	private int payWay = -1;
	private Money money = new Money();
	private String orderNo;
	private String gestureCode = "";//手势密码
	private String payTime = "";//支付时间
	private int payResult = -1;
	
	public PayExtra() {}

	/**
	 * Reads in write order: four strings, an int, a string, an int, the Money parcelable, then
	 * three strings and an int. Money is loaded with its own class loader.
	 */
	public PayExtra(Parcel in){
		this.fromWho = in.readString();
		this.fromWhoNamed = in.readString();
		this.toWho = in.readString();
		this.toWhoNamed = in.readString();
		
		this.type = in.readInt();
		this.mark = in.readString();
		
		this.payWay = in.readInt();
		this.money = in.readParcelable(Money.class.getClassLoader());
		this.orderNo = in.readString();
		this.gestureCode = in.readString();
		this.payTime = in.readString();
		this.payResult = in.readInt();
	}
	
	@Override
	public void objectUpdate(PayExtra obj) {
		// A null source is ignored. Otherwise all twelve fields are replaced, with money going
		// through setMoney's copy.
		if(obj != null)
		{
			this.setFromWho(obj.getFromWho());
			this.setFromWhoNamed(obj.getFromWhoNamed());
			this.setToWho(obj.getToWho());
			this.setToWhoNamed(obj.getToWhoNamed());
			this.setType(obj.getType());
			this.setMark(obj.getMark());
			this.setPayWay(obj.getPayWay());
			this.setMoney(obj.getMoney());
			this.setOrderNo(obj.getOrderNo());
			this.setGestureCode(obj.getGestureCode());
			this.setPayTime(obj.getPayTime());
			this.setPayResult(obj.getPayResult());
		}
	}

	public String getFromWho() {
		return fromWho;
	}

	public void setFromWho(String fromWho) {
		this.fromWho = fromWho;
	}

	public String getToWho() {
		return toWho;
	}

	public void setToWho(String toWho) {
		this.toWho = toWho;
	}

	public String getFromWhoNamed() {
		return fromWhoNamed;
	}

	public void setFromWhoNamed(String fromWhoNamed) {
		this.fromWhoNamed = fromWhoNamed;
	}

	public String getToWhoNamed() {
		return toWhoNamed;
	}

	public void setToWhoNamed(String toWhoNamed) {
		this.toWhoNamed = toWhoNamed;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public Money getMoney() {
		return money;
	}

	public void setMoney(Money newMoney)
	{
		// Keeps a new Money filled by its objectUpdate, so this object never holds the argument
		// instance itself.
		this.money = new Money();
		this.money.objectUpdate(newMoney);
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public String getGestureCode()
	{
		return this.gestureCode;
	}
	
	public void setGestureCode(String gestureCode)
	{
		this.gestureCode = gestureCode;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public int getPayResult() {
		return payResult;
	}

	public void setPayResult(int payResult) {
		this.payResult = payResult;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.fromWho);
		dest.writeString(this.fromWhoNamed);
		dest.writeString(this.toWho);
		dest.writeString(this.toWhoNamed);
		
		dest.writeInt(this.type);
		dest.writeString(this.mark);
		
		dest.writeInt(this.payWay);
		// Flags 0 writes money as a plain value. It must stay between payWay and orderNo to match
		// the read order.
		dest.writeParcelable(this.money, 0);
		dest.writeString(this.orderNo);
		dest.writeString(this.gestureCode);
		dest.writeString(this.payTime);
		dest.writeInt(this.payResult);
	}
    
}
