/*
 * Contract for slot-machine dialogs to report a string describing their content.
 */
package com.veldania.souyue.slotmachine.widget.dialog;

public interface ISlotDialog {
	public String getContentText();
}
