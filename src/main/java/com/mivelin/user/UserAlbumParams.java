/*
 * Holds one album photo record, filled by Gson from a server JSON object and passed between
 * activities as a Parcelable. Its fields go into a Parcel as five strings in one fixed order:
 * picid, uid, username, dateline, filepath. The writer, the Parcel constructor and readFromParcel
 * must all keep that order, or fields come back shifted into the wrong slots.
 */
package com.mivelin.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivelin.utils.LogUtils;

/**
 * 用户相册数据表
 */
public class UserAlbumParams implements Parcelable {
    public String picid;
    public String uid ;
    public String username ;
    /**
     * Numeric text, which the album sorter turns into a day string through DateUtils and parses
     * with Long.parseLong.
     */
    public String dateline ;
    public String filepath ;

    public static final Creator<UserAlbumParams> CREATOR = new Creator<UserAlbumParams>()
    {
        @Override
        public UserAlbumParams[] newArray(int size)
        {
            return new UserAlbumParams[size];
        }

        @Override
        public UserAlbumParams createFromParcel(Parcel source)
        {
            return new UserAlbumParams(source);
        }
    };

    public UserAlbumParams(String picid, String uid, String username, String dateline, String filepath) {
        this.picid = picid;
        this.uid = uid;
        this.username = username;
        this.dateline = dateline;
        this.filepath = filepath;
    }

    public UserAlbumParams(Parcel source){
        // Java evaluates arguments left to right, so these reads follow the write order used in
        // writeToParcel.
        this(source.readString(),source.readString(), source.readString(),
                source.readString(), source.readString());
    }

    public void readFromParcel(Parcel in){
        picid = in.readString();
        uid = in.readString();
        username = in.readString();
        dateline = in.readString();
        filepath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Parcel writes nothing.
        if(dest!=null){
            dest.writeString(picid);
            dest.writeString(uid);
            dest.writeString(username);
            dest.writeString(dateline);
            dest.writeString(filepath);
        }
    }

    public void echoMySelf(){
        String userMsg =
                "    username==>"+ username + "\n" +
                        "    uid==>"+ uid + "\n" +
                        "    picid==>" + picid + "\n" +
                        "    dateline==>" + dateline + "\n" +
                        "    filepath==>" + filepath;

        LogUtils.info(LogUtils.USER_TAG, userMsg);
    }
}
