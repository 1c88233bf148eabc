/*
 * Holds a user's level number and title and a list of point kinds; callers tell points from coins
 * with each JiFen's isJF and isZSB.
 */
package com.veldania.souyue.module;

import java.util.List;

/** The points (integral) of a user. */
public class MyPoints implements java.io.Serializable {
    private List<JiFen> score;
    private int userlevel;
    private String userleveltitle;

    public List<JiFen> getScore() { return score; }
    public int getUserlevel() { return userlevel; }
    public String getUserleveltitle() { return userleveltitle; }
}
