/*
 * Shows a list of orders as RecyclerView rows, each with a one-line description, the rider's
 * income and a display-only delivered checkbox. Binding reads every value straight from the ORDER
 * list given to the constructor, and the topic string decides whether the checkbox is shown.
 * Tapping a row's description packs the order's fields into a string array, hands it to a new
 * Delivery_Detail_Fragment and swaps that fragment into the hosting Welcome_Delivery activity's
 * container, adding it to the back stack.
 */
package com.zenreria.codecompiler.ontimerunner.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreria.codecompiler.ontimerunner.Constructor.ORDER;
import com.zenreria.codecompiler.ontimerunner.Delivery_Detail_Fragment;
import com.zenreria.codecompiler.ontimerunner.R;
import com.zenreria.codecompiler.ontimerunner.Welcome_Delivery;

import java.util.List;

public class Delivery_Order_Accept_Adapter extends RecyclerView.Adapter<Delivery_Order_Accept_Adapter.DeliveryHolder> {
    Context context;
    List<ORDER> list;
    /**
     * Only the value "AllView" makes the delivered checkbox visible; the topic is also passed on
     * to the detail screen as the ninth array entry.
     */
    String topic;

    public Delivery_Order_Accept_Adapter(Context context, List<ORDER> list, String topic) {
        this.context = context;
        this.list = list;
        this.topic = topic;
    }

    @Override
    public DeliveryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        View view= layoutInflater.inflate(R.layout.delivery_ongoing_order_layout, viewGroup, false);
        return new DeliveryHolder(view);
    }

    @Override
    public void onBindViewHolder(DeliveryHolder deliveryHolder, final int i) {
        // Hides the divider on the last row only; this sticks to that row because getItemViewType
        // gives every position its own view type, so its holder is not rebound at another
        // position.
        if (i==(list.size()-1)){
            deliveryHolder.view.setVisibility(View.GONE);
        }
        // An item holding a link is shown with generic prescription wording instead of the raw
        // text.
        if (list.get(i).getItem().contains("http")){
            deliveryHolder.tvDetail.setText("Prescription medicine delivery at "+list.get(i).getCustomerAddress()+" & Total purchase amount is: "+String.format("%.2f",list.get(i).getAmount()));
        }else {
            // Amounts show two decimals, e.g. 150.5 becomes "150.50".
            deliveryHolder.tvDetail.setText(list.get(i).getItem()+ " delivery at "+list.get(i).getCustomerAddress()+" & Total purchase amount is: "+String.format("%.2f",list.get(i).getAmount()));
        }
        // The checkbox only reflects state; taps on it do nothing.
        deliveryHolder.chDelivered.setClickable(false);
        if(topic.equals("AllView")){
            deliveryHolder.chDelivered.setVisibility(View.VISIBLE);
            // Only "N" leaves the box unchecked; any other value checks it, and a null value would
            // throw here.
            if (list.get(i).getDelivered().equals("N")){
                deliveryHolder.chDelivered.setChecked(false);
            }
            else {
                deliveryHolder.chDelivered.setChecked(true);
            }
        }
        deliveryHolder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment delivery_detail_fragment= new Delivery_Detail_Fragment();
                Bundle bundle=new Bundle();
                // The detail screen reads this array by position, so the order of these sixteen
                // entries must be kept; charge sits at index 7 and topic at index 8.
                bundle.putStringArray("All",new String[]{list.get(i).getCustomerName(),list.get(i).getCustomerAddress(),list.get(i).getItem(),String.format("%.2f",list.get(i).getAmount()),list.get(i).getShopId(),
                        list.get(i).getCustomerContact(),list.get(i).getKey(),String.format("%.2f",list.get(i).getCharge()),topic,list.get(i).getSenderName(),
                        list.get(i).getSenderAddress(),list.get(i).getDate(),list.get(i).getVendortime(),list.get(i).getDelivrytime(),list.get(i).getDeliveryComplete(),list.get(i).getInstruction()});
                delivery_detail_fragment.setArguments(bundle);
                ((Welcome_Delivery) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_delivery,delivery_detail_fragment,"detail")
                        .addToBackStack(null).commit();
                ((Welcome_Delivery) context).setTitle("Order detail");
            }
        });
        deliveryHolder.tvIncome.setText("Your income will be "+ String.format("%.2f",list.get(i).getCharge())+" BDT");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public int getItemViewType(int position) {
        // One view type per position disables holder reuse between positions, which keeps per-row
        // visibility changes from carrying over.
        return position;
    }

    public class DeliveryHolder extends RecyclerView.ViewHolder{
        TextView tvDetail,tvIncome;
        CheckBox chDelivered;
        View view;

        public DeliveryHolder(View itemView) {
            super(itemView);
            tvDetail=itemView.findViewById(R.id.tv_delivery_ongoing_detail);
            tvIncome=itemView.findViewById(R.id.tv_delivery_ongoing_income);
            chDelivered=itemView.findViewById(R.id.ch_delivery_ongoing);
            view=itemView.findViewById(R.id.v_delivery_ongoing_last);
        }
    }
}
