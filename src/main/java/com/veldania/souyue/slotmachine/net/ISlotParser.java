/*
 * Declares one callback that takes a string and a Gson JsonObject and returns a boolean.
 */
package com.veldania.souyue.slotmachine.net;

import com.google.gson.JsonObject;

public interface ISlotParser {
    public boolean dispatcherParser(String str, JsonObject  json);
}
