/*
 * Returns a random int from 0 to maxVal minus one that differs from oldRand, and draws again
 * whenever the remainder is negative or equals oldRand.
 */
package com.mivelin.utils;

import java.util.Random;

public class RandomUtils {
    public static int getRandom(int oldRand,int maxVal){
        int rand = 0;
        while(true) {
            rand = new Random().nextInt();
            rand %= maxVal;
            if(rand < 0 || rand == oldRand ) {
                continue;
            }
            break;
        }
        LogUtils.info(LogUtils.USER_TAG,oldRand + "  " + rand);
        return rand;
    }
}
