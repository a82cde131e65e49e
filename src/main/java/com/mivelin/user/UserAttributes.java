package com.mivelin.user;

/**
 * 用户属性类,主要涉及用户性别代号
 * 性别:
 * GENDER_UNKNOW,     未知
 * GENDER_MALE,      男性
 * GENDER_FAMALE    女性
 */
public class UserAttributes {
    static public int GENDER_UNKNOW = 0;
    static public int GENDER_MALE   = 1;
    static public int GENDER_FAMALE = 2;
}
