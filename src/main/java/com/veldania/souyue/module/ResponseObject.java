package com.veldania.souyue.module;

/** Base of the home grid items handed between screens. */
public class ResponseObject implements java.io.Serializable {

}
