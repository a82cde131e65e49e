/*
 * Holds one group invitation: group id, name, inviter and reason. The constructor leaves info null
 * and isAccepted false.
 */
package com.mivelin.user;

public class GroupInvitationParams {
    public String id;
    public String name;
    public String inviter;
    public String reason;
    public UserInformation info;
    public Boolean isAccepted = false;

    public GroupInvitationParams(String id, String name, String inviter, String reason) {
        this.id = id;
        this.name = name;
        this.inviter = inviter;
        this.reason = reason;
    }
}
