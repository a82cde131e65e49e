/*
 * Group record that Gson fills from server JSON; createtime is kept as a string.
 */
package com.mivelin.user;

public class GroupItemInfo {
    public String id;
    public String groupname;
    public String descrip;
    public String logo;
    public String owner;
    public String createtime;
}
