package com.veldania.souyue.module;

/** A push message handed to the start screen. */
public class PushInfo implements java.io.Serializable {

}
