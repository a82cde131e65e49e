/*
 * Holds one group member's fields, filled by Gson from server JSON, and carries them between
 * components as a Parcelable. The Parcel constructor, readFromParcel and writeToParcel all use the
 * same field order.
 */
package com.mivelin.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivelin.utils.LogUtils;

public class GroupMemberInfo implements Parcelable {
    public String uid;
    public String role;
    public String username;
    public String avatar;
    public String jointime;
    public String showname;

    public GroupMemberInfo(String uid, String role, String username, String avatar, String jointime, String showname) {
        this.uid = uid;
        this.role = role;
        this.username = username;
        this.avatar = avatar;
        this.jointime = jointime;
        this.showname = showname;
    }

    public void echoMySelf() {
        LogUtils.info(LogUtils.USER_TAG, "  uid==>" + uid +
                "\n  role==>" + role +
                "\n  username==>" + username +
                "\n  avatar==>" + avatar +
                "\n  jointime==>" + jointime +
                "\n  showname==>" + showname);
    }

    public GroupMemberInfo(Parcel in) {
        // Relies on Java evaluating arguments left to right, so the six reads fill uid, role,
        // username, avatar, jointime and showname in that order, matching writeToParcel.
        this(in.readString(), in.readString(),
                in.readString(), in.readString(),
                in.readString(), in.readString());
    }



    /**
     * Refills an existing instance in the same order in which writeToParcel writes the fields.
     */
    public void readFromParcel(Parcel in) {
        this.uid = in.readString();
        this.role = in.readString();
        username = in.readString();
        avatar = in.readString();
        jointime = in.readString();
        showname = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null parcel writes nothing instead of throwing.
        if(parcel == null)return;

        parcel.writeString(uid);
        parcel.writeString(role);
        parcel.writeString(username);
        parcel.writeString(avatar);
        parcel.writeString(jointime);
        parcel.writeString(showname);
    }

    /**
     * Android needs this field to rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GroupMemberInfo> CREATOR = new Parcelable.Creator<GroupMemberInfo>() {

        public GroupMemberInfo[] newArray(int arg0) {
            return new GroupMemberInfo[arg0];
        }

        public GroupMemberInfo createFromParcel(Parcel in) {
            return new GroupMemberInfo(in);
        }
    };
}
