/*
 * Lets the user confirm a bill amount and pick a cashier, then hands both to an
 * IEntCouponDialogEventListener. Callers preset the amount with setAmountStr and the cashier with
 * setSelCashier before show. show then formats the amount and re-syncs the list's checked row with
 * selCashier. setCashierList relies on the list and views built in onCreate, so it only works
 * after the dialog has been created. The cashiers appear as an in-place dropdown toggled by the
 * cashier row, and the OK button's look follows whether the amount field is empty.
 */
package com.veldania.souyue.ent.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.Cashier;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EntCouponDialog extends Dialog implements View.OnClickListener{
	
	private Activity context;  
	private IEntCouponDialogEventListener onCustomDialogEventListener;
	private Button btn_cancel;
	private Button btn_ok;
	private EditText amount;
	/**
	 * Preset amount text; only show reads it, and edits in the field never write back to it.
	 */
	private String amountStr;
	private TextView cashier;
	/**
	 * Currently chosen cashier; set by setSelCashier, by setCashierList (first entry) or by a list
	 * tap, and passed to the listener on confirm.
	 */
	private Cashier selCashier;
	private ListView listView;
	private ArrayAdapter<Cashier> adapter;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place rather than replaced, so
	 * the adapter keeps showing this same list.
	 */
	private List<Cashier> cashierList;
	private ImageView image_arrow;
	private RelativeLayout layout_cashier;
	private InputMethodManager inputMethodManager;
	private Button btn_clear;

	
    public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}


	/**
     * 自定义dialog的回调事件响应器
     */
    public interface IEntCouponDialogEventListener{
        public void customDialogEvent(String result,Cashier cashier);
    }

    
    public void setDialogListener(IEntCouponDialogEventListener listener){
        this.onCustomDialogEventListener = listener;
    }
    
    public EntCouponDialog(Activity context, int theme) {
        super(context, theme);
        this.context=context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_cash_coupon_pay_dialog);
        cashierList = new ArrayList<Cashier>();
        initView();
    }
    
    public void show() {
        // super.show() runs first because on the first call it triggers onCreate, which builds the
        // views used below.
        super.show();
        if(StringUtils.isNotEmpty(amountStr)){
        	int length = amountStr.length();
        	// Caps the text at 7 characters, e.g. "1234.567" becomes "1234.56".
        	if(length>7){
        		amountStr = amountStr.substring(0,7);
        	}

        	length = amountStr.length();
    		// A trailing dot left by the cut is dropped, e.g. "123456.78" is cut to "123456." and
    		// then becomes "123456".
    		if(amountStr.indexOf(".") == length - 1){
    			amountStr = amountStr.replace(".", "");
    		}
        	
        	amount.setText(amountStr);
        	// Puts the cursor after the last character.
        	amount.setSelection(amountStr.length());
        	
        }
        
        if(selCashier!=null){
        	cashier.setText(selCashier.getName());
        }
        
        if(cashierList==null||cashierList.size()==0){
        	layout_cashier.setVisibility(View.GONE);
        }else{
        	// Checks the row whose cashier_id equals selCashier's and unchecks the list's selected
        	// position when the two differ.
        	int selPos = listView.getSelectedItemPosition();
        	for(int i=0;i<cashierList.size();i++){
        		if(selCashier.getCashier_id()==cashierList.get(i).getCashier_id()&&selPos!=i){
        			listView.setItemChecked(selPos, false);
        			listView.setItemChecked(i, true);
        		}
        	}
        	adapter.notifyDataSetChanged();
        }
        
        
    }
    
	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		amount = (EditText) findViewById(R.id.amount);
		cashier = (TextView) findViewById(R.id.tv_cashier);
		listView = (ListView) findViewById(R.id.listView_cashier);
		image_arrow = (ImageView) findViewById(R.id.image_arrow);
		layout_cashier = (RelativeLayout) findViewById(R.id.layout_cashier);
		btn_clear = (Button) findViewById(R.id.btn_clear);

		btn_clear.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		layout_cashier.setOnClickListener(this);
		adapter = new ArrayAdapter<Cashier>(context, R.layout.ent_shop_categray_item_2, R.id.cate_item_name,cashierList);
		
		if(selCashier!=null){
			cashier.setText(selCashier.getName());
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap stores the cashier, shows its name and collapses the dropdown with the
				// arrow pointing down.
				selCashier = cashierList.get(position);
				cashier.setText(selCashier.getName());
				image_arrow.setImageResource(R.drawable.ent_coupon_cashier_arrow_down);
				listView.setVisibility(View.GONE);
			}
		});
		
		amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This local shadows the field, so typing never changes the preset amount.
				String amountStr =s.toString();
				// Non-empty text gives the OK button the red selector and shows the clear button;
				// empty text greys the button and hides the clear button.
				if(StringUtils.isNotEmpty(amountStr)){
					btn_ok.setBackgroundResource(R.drawable.ent_btn_red_selector);
					btn_clear.setVisibility(View.VISIBLE);
				}else{
					btn_ok.setBackgroundColor(context.getResources().getColor(R.color.ent_btn_gray_press));
					btn_clear.setVisibility(View.GONE);
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_ok:
			String amountStr = amount.getText().toString();
			// Empty text does nothing; text that fails to parse leaves amount at 0 and gets the
			// toast, as do "0" and "-5".
			if(!StringUtils.isEmpty(amountStr)){
				double amount = 0;
				try{
				amount = Double.valueOf(amountStr);
				}catch(Exception e){
					
				}
				if(amount<=0){
					UIHelper.ToastMessage(context, "账单金额必须大于零");
				}else{
					
					// Passes the raw text, not the parsed number, together with the current
					// cashier; setDialogListener must have been called first.
					onCustomDialogEventListener.customDialogEvent(amountStr,selCashier);
					dismiss();
				}
				
			}
			break;
		case R.id.layout_cashier:
			// Hides the keyboard for the amount field before toggling the dropdown and flipping
			// the arrow.
			inputMethodManager.hideSoftInputFromWindow(amount.getWindowToken(), 0);
			if(!listView.isShown()){
				image_arrow.setImageResource(R.drawable.ent_coupon_cashier_arrow_up);
				listView.setVisibility(View.VISIBLE);
			}else{
				image_arrow.setImageResource(R.drawable.ent_coupon_cashier_arrow_down);
				listView.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_clear:
			// Clearing also fires the TextWatcher, which greys the OK button.
			amount.setText("");
			btn_clear.setVisibility(View.GONE);
			break;

		default:
			break;
	
		}
		
	}
	
	/**
	 * Replaces the cashier entries. A null or empty list hides the cashier row; otherwise the
	 * first cashier is selected and its row checked.
	 */
	public void setCashierList(List<Cashier> cashierList) {
		this.cashierList.clear();
		if(cashierList==null||cashierList.size()==0){
			layout_cashier.setVisibility(View.GONE);
		}else{
			layout_cashier.setVisibility(View.VISIBLE);
			// More than 3 cashiers pin the list height to 300 pixels, so the list does not grow
			// with the entries.
			if(cashierList.size()>3){
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = 300;
				listView.setLayoutParams(params); 
				
			}
			this.cashierList.addAll(cashierList);
			selCashier = cashierList.get(0);
			listView.setItemChecked(0, true);
			if(cashier!=null){
				cashier.setText(selCashier.getName());
			}
			adapter.notifyDataSetChanged();
		}
		

		
	}

	/**
	 * Only stores the value; the label is refreshed on the next show.
	 */
	public void setSelCashier(Cashier selCashier) {
		this.selCashier = selCashier;
	}
	

}
