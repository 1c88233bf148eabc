/*
 * Lets a picker ask its host to load the data for an integer tag.
 */
package com.veldania.souyue.activity;

public interface PickerMethod
{

    void loadData(int tag);
}
