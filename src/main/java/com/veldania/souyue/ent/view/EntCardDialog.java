/*
 * Shows a shop's name and its card text with a take-card button and a cancel button. Take-card
 * closes the dialog and opens the card screen for the stored shop id and name with the default
 * card colour. onCreate sets the title only from the stored name, so setCardInfo called after the
 * dialog is created changes the content text but not the title.
 */
package com.veldania.souyue.ent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.ui.UIHelper;

/**
 * A square shop's member-card offer: its text, and a button that takes the card (subscribing).
 */
public class EntCardDialog extends Dialog {
    private long sid;
    private String name;
    private String card;

    public EntCardDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCardInfo(long sid, String name, String card) {
        this.sid = sid;
        this.name = name;
        this.card = card;
        TextView text = (TextView) findViewById(R.id.dialog_content);
        // Before the layout is set there is no content view; the text is then only stored for
        // onCreate.
        if (text != null) {
            text.setText(card);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_confirm_dialog);
        ((TextView) findViewById(R.id.dialog_title)).setText(name);
        ((TextView) findViewById(R.id.dialog_content)).setText(card);
        Button ok = (Button) findViewById(R.id.btn_ok);
        ok.setText("领取会员卡");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before the card screen opens.
                dismiss();
                // sid and name are read at click time, so they are the values stored last.
                UIHelper.showCardFromSquare(getContext(), sid, name, Card.CardColor.DEFAULT, "");
            }
        });
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
