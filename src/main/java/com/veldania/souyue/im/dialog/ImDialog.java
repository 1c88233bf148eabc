/*
 * Builds a confirm dialog in code. Builder collects the title, body and button settings, and
 * create() lays them out in a vertical LinearLayout with a button bar at the bottom. When a button
 * is clicked, it copies the text box's current text into its own tag, dismisses the dialog and
 * then calls its listener.
 */
package com.veldania.souyue.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The IM screens' confirm dialog: a title, a message or a text box, and up to two buttons.
 * A button's listener gets the button, whose tag holds the text box's text.
 */
public class ImDialog extends Dialog {

	public ImDialog(Context context) {
		super(context);
	}

	public static class Builder {

		public interface ImDialogInterface {
			void onClick(DialogInterface dialog, View v);
		}

		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private String editText;
		private int positiveText, negativeText;
		private ImDialogInterface positive, negative;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int resId) {
			title = context.getString(resId);
			return this;
		}

		public Builder setMessage(CharSequence msg) {
			message = msg;
			return this;
		}

		/** Shows a text box holding msg instead of a message. */
		public Builder setEditShowMsg(String msg) {
			editText = msg;
			return this;
		}

		public Builder setPositiveButton(int textId, ImDialogInterface l) {
			positiveText = textId;
			positive = l;
			return this;
		}

		public Builder setNegativeButton(int textId, ImDialogInterface l) {
			negativeText = textId;
			negative = l;
			return this;
		}

		public ImDialog create() {
			final ImDialog d = new ImDialog(context);
			Context themed = d.getContext(); // the dialog's theme: its text stays readable on it
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout root = new LinearLayout(themed);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(24, 24, 24, 24);
			if (title != null) {
				TextView t = new TextView(themed);
				t.setText(title);
				t.setTextSize(18);
				root.addView(t);
			}
			// When setEditShowMsg was called, the text box is shown and any message is dropped; an
			// empty string still gives a box.
			final EditText edit = editText == null ? null : new EditText(themed);
			if (edit != null) {
				edit.setText(editText);
				root.addView(edit);
			} else if (message != null) {
				TextView m = new TextView(themed);
				m.setText(message);
				root.addView(m);
			}
			LinearLayout bar = new LinearLayout(themed);
			// Negative goes in first, so it sits to the left of positive in the horizontal bar.
			addButton(d, bar, edit, negativeText, negative);
			addButton(d, bar, edit, positiveText, positive);
			root.addView(bar);
			d.setContentView(root);
			return d;
		}

		private void addButton(final ImDialog d, LinearLayout bar, final EditText edit, int text, final ImDialogInterface l) {
			// A button shows only when a listener was set; setting its text id alone does not add
			// it.
			if (l == null) {
				return;
			}
			Button b = new Button(d.getContext());
			b.setText(text);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (edit != null) {
						// The tag is set before the listener runs, so the listener can read the
						// text with v.getTag(); without a text box the tag is left as it was.
						v.setTag(edit.getText().toString());
					}
					d.dismiss();
					l.onClick(d, v);
				}
			});
			// Width 0 with weight 1 gives each shown button an equal share of the bar.
			bar.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
