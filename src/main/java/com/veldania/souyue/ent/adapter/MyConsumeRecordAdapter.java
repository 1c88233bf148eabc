/*
 * Shows a growing list of consumption records, each row giving pay mode, time, result, signed
 * amount and mall name. Callers append pages through setData, which refreshes the list, and
 * getView reuses inflated rows by keeping their five text views in a holder in the view tag. Every
 * field of a row is rewritten on each bind, so a recycled row never keeps text from an earlier
 * record.
 */
package com.veldania.souyue.ent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.MyConsumeRecordM;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ent.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyConsumeRecordAdapter extends BaseAdapter{
    private Activity context;
    /**
     * Created empty in the constructor and only ever appended to, so the null checks in getCount
     * and getItem never fire here.
     */
    List<MyConsumeRecordM> dataList; 
    private static final int PAYRESULT0 = 0;
    private static final int PAYRESULT1 = 1;
    private static final int PAYRESULT2 = 2;
    private static final int PAYRESULT3 = 3;
    private static final int PAYRESULT4 = 4;
    private static final int PAYRESULT5 = 5;
    private static final int PAYRESULT6 = 6;
    /**
     * Compared against each record's pay type to choose between the two pay-mode labels.
     */
    private static final int ZHISB = 2;
    
    public MyConsumeRecordAdapter(Activity context) {
        this.context = context;
        dataList = new ArrayList<MyConsumeRecordM>();
    }
    
    public void setData(List<MyConsumeRecordM> dataList) {
        // Appends and does not replace, so calling setData twice with the same page shows those
        // records twice.
        this.dataList.addAll(dataList);
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than record identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.ent_my_consume_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ent_paymode = (TextView) convertView.findViewById(R.id.ent_paymode);
            viewHolder.ent_paytime = (TextView) convertView.findViewById(R.id.ent_paytime);
            viewHolder.ent_payresult = (TextView) convertView.findViewById(R.id.ent_payresult);
            viewHolder.ent_paymoney = (TextView) convertView.findViewById(R.id.ent_paymoney);
            viewHolder.ent_payplace = (TextView) convertView.findViewById(R.id.ent_payplace);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so a reused row is always refilled.
        setViewData(viewHolder, position);
        return convertView;
    }
    
    private void setViewData(ViewHolder viewHolder, int position) {
        // A pay type of 2 shows the Souyue pay label; every other value, including unknown ones,
        // falls back to the cash label.
        if (dataList.get(position).getPay_type() == ZHISB) {
            viewHolder.ent_paymode.setText(context.getString(R.string.ent_souyue_pay));
        } else {
            viewHolder.ent_paymode.setText(context.getString(R.string.ent_cash_pay));
        }
        // The record's creation time is formatted by DateUtils.FormatDate before it is shown.
        viewHolder.ent_paytime.setText(DateUtils.FormatDate(dataList.get(position).getCreate_time()));
        // The result text is the same string for every record and does not depend on any record
        // field.
        viewHolder.ent_payresult.setText(context.getString(R.string.ent_payresult_0));
        // The stored amount is converted to yuan by AmountUtils, with a sign added, before
        // display.
        viewHolder.ent_paymoney.setText(AmountUtils.convert2YuanWithSignal(dataList.get(position).getAmount()));
        // The place label is shown as a fixed prefix string followed directly by the record's mall
        // name.
        viewHolder.ent_payplace.setText(context.getString(R.string.ent_payplace) + dataList.get(position).getMall_name());
    }
    
    /**
     * Holds the five text views found at inflation so rebinding a row skips findViewById.
     */
    private class ViewHolder {
        public TextView ent_paymode;
        public TextView ent_paytime;
        public TextView ent_payresult;
        public TextView ent_paymoney;
        public TextView ent_payplace;
    }
}
