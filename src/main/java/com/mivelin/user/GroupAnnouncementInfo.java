/*
 * Holds one group announcement as eight public strings and moves it between Android components as
 * a Parcelable. writeToParcel writes the fields in a fixed order, and both the Parcel constructor
 * and readFromParcel read them back in that same order, so the three must change together.
 */
package com.mivelin.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivelin.utils.LogUtils;

public class GroupAnnouncementInfo implements Parcelable
{
	/**
	 * These "" defaults are overwritten by whatever the constructors pass, which may be null.
	 */
	public String createtime = "";
	public String gid= "";
	public String id= "";
	public String announcement= "";
	public String title= "";
	public String showname= "";
	public String adder= "";
	public String picurl= "";
	
	public GroupAnnouncementInfo(String createtime, 
			String gid,
			String id,
			String announcement,
			String title,
			String showname,
			String adder,
			String picurl)
	{
		this.createtime = createtime;
		this.gid = gid;
		this.id = id;
		this.announcement = announcement;
		this.title = title;
		this.showname = showname;
		this.adder = adder;
		this.picurl = picurl;
	}

	public void echoMySelf()
	{
		LogUtils.info(LogUtils.USER_TAG, "  createtime==>" + this.createtime
				+ "\n  gid==>" + this.gid
				+ "\n  id==>" + this.id
				+ "\n  announcement==>" + this.announcement
				+ "\n  showname==>" + this.showname
				+ "\n  adder==>" + this.adder
				+ "\n  picurl==>" + this.picurl
				+ "\n  title==>" + this.title);
	}

	public static final Creator<GroupAnnouncementInfo> 
	           CREATOR = new Creator<GroupAnnouncementInfo>()
	{
		
		@Override
		public GroupAnnouncementInfo[] newArray(int size)
		{
			return new GroupAnnouncementInfo[size];
		}
		
		@Override
		public GroupAnnouncementInfo createFromParcel(Parcel source)
		{
			return new GroupAnnouncementInfo(source);
		}
	};

	public GroupAnnouncementInfo(Parcel source)
	{
		// Reads in constructor parameter order, which matches the write order: createtime, gid,
		// id, announcement, title, showname, adder, picurl.
		this(source.readString(), source.readString(), source.readString(), 
				source.readString(), source.readString(), source.readString(), 
				source.readString(), source.readString());
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no special content flags.
		return 0;
	}
	
	/**
	 * Refills an existing instance, in the same order that writeToParcel writes.
	 */
	public void readFromParcel(Parcel in)
	{
		this.createtime = in.readString();
		this.gid = in.readString();
		this.id = in.readString();
		this.announcement = in.readString();
		this.title = in.readString();
		this.showname = in.readString();
		this.adder = in.readString();
		this.picurl = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A null parcel gets nothing written.
		if(null != dest)
		{
			dest.writeString(this.createtime);
			dest.writeString(this.gid);
			dest.writeString(this.id);
			dest.writeString(this.announcement);
			dest.writeString(this.title);
			dest.writeString(this.showname);
			dest.writeString(this.adder);
			dest.writeString(this.picurl);
		}
	}
}
