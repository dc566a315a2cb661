/*
 * Holds task parameters for one request and can also travel through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR rebuilds instances through that constructor. The URL constructor forwards its arguments
 * to RequestModel, while the Parcel and no-argument constructors pass nothing to it.
 */
package com.sina.sina973.requestmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.engine.base.request.model.RequestModel;

public class DoTaskRequestModel extends RequestModel implements Parcelable
{
	/**
	 * These are two fixed values whose names pair them with additionType, but setAdditionType
	 * itself accepts any string.
	 */
	public static final String ADDTION_TYPE_OBJ = "obj";
	public static final String ADDTION_TYPE_LIST = "list";

	public static final int TKTIMES_DEFAULT = 1;
	private String task_key;
	private String guid;
	private String deadline;
	private String gtoken;
	private String addition;
	/**
	 * The initializer makes times start at 1 in every constructor, and the Parcel constructor then
	 * overwrites it with the stored int.
	 */
	private int times = TKTIMES_DEFAULT;
	private String additionType;
	/**
	 * This field is not written to the Parcel, so an instance rebuilt from a Parcel always has
	 * true here, whatever the sender had set.
	 */
	private boolean displayLimitAlert = true;

	public String getAddition()
	{
		return addition;
	}

	public String getAdditionType()
	{
		return additionType;
	}

	public String getDeadline()
	{
		return deadline;
	}

	public String getGtoken()
	{
		return gtoken;
	}

	public String getGuid()
	{
		return guid;
	}

	public String getTask_key()
	{
		return task_key;
	}

	public int getTimes()
	{
		return times;
	}

	public boolean isDisplayLimitAlert()
	{
		return displayLimitAlert;
	}

	public void setAddition(String addition)
	{
		this.addition = addition;
	}

	public void setAdditionType(String additionType)
	{
		this.additionType = additionType;
	}

	public void setDeadline(String deadline)
	{
		this.deadline = deadline;
	}

	public void setDisplayLimitAlert(boolean displayLimitAlert)
	{
		this.displayLimitAlert = displayLimitAlert;
	}

	public void setGtoken(String gtoken)
	{
		this.gtoken = gtoken;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public void setTask_key(String task_key)
	{
		this.task_key = task_key;
	}

	public void setTimes(int times)
	{
		this.times = times;
	}

	public DoTaskRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor read for read. Adding a field in only one
	 * of the two places shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(guid);
		dest.writeString(gtoken);
		dest.writeString(deadline);
		dest.writeString(task_key);
		dest.writeString(addition);
		dest.writeInt(times);
		dest.writeString(additionType);
	}

	/**
	 * Reads back in exactly the order writeToParcel wrote. Only these seven fields are restored;
	 * superclass state is not.
	 */
	public DoTaskRequestModel(Parcel in)
	{
		this.guid = in.readString();
		this.gtoken = in.readString();
		this.deadline = in.readString();
		this.task_key = in.readString();
		this.addition = in.readString();
		this.times = in.readInt();
		this.additionType = in.readString();
	}

	public DoTaskRequestModel()
	{
		//kong
	}

	public static final Parcelable.Creator<DoTaskRequestModel> CREATOR = new Parcelable.Creator<DoTaskRequestModel>()
	{
		public DoTaskRequestModel createFromParcel(Parcel in)
		{
			return new DoTaskRequestModel(in);
		}

		public DoTaskRequestModel[] newArray(int size)
		{
			return new DoTaskRequestModel[size];
		}
	};


}
