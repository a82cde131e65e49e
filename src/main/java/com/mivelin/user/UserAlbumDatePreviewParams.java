/*
 * Holds one day's group of album photos: the day label, its photos and, as a number, the dateline
 * of the group's first item.
 */
package com.mivelin.user;

import java.util.ArrayList;

/**
 * 用户相册按天来归档整理的相册数据
 */
public class UserAlbumDatePreviewParams {
    public String time ;
    public ArrayList<UserAlbumParams>list;
    public long ltime ;

    public UserAlbumDatePreviewParams(String time, ArrayList<UserAlbumParams> list,long ltime) {
        this.time = time;
        this.list = list;
        this.ltime = ltime;
    }
}
