/*
 * Shows support tickets from a list of support_model_array entries, one row per entry, using the
 * orders layout. Binding writes the date, a "Subject -" line and a ticket id prefixed with "SPT-".
 * It also colours the status view by status code. The holder looks up its four text views once.
 */
package com.torsavel.rmr;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerAdapter_support extends RecyclerView.Adapter<RecyclerAdapter_support.MyViewHolder>{


    List<support_model_array> support_array;
    Context mContext;

    public RecyclerAdapter_support(Context mContext, List<support_model_array> support_array) {
        this.mContext = mContext;
        this.support_array = support_array;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.date.setText(support_array.get(position).getdate());
        holder.order.setText("Subject -"+support_array.get(position).getorder());
        // A total value of "42" shows as "Ticket Id: SPT-42".
        holder.total.setText("Ticket Id: SPT-"+support_array.get(position).gettotal());

        // getstatus must be non-null. The three checks are independent, but at most one can match:
        // "1" gives green, "2" red, "3" black, and any other code leaves the colour unchanged.
        if (support_array.get(position).getstatus().equals("1")){
            holder.status.setTextColor(Color.parseColor("#ff669900"));
        }
        if (support_array.get(position).getstatus().equals("2")){
            holder.status.setTextColor(Color.parseColor("#ffff4444"));
        }
        if (support_array.get(position).getstatus().equals("3")){
            holder.status.setTextColor(Color.parseColor("#000000"));
        }


    }

    @Override
    public int getItemCount() {

        // Reads the caller's list directly, so its current size is the row count.
        return support_array.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView date,order,total,status;
        Button addRemoveBt;
        public MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.txt_0derdate);
            order = itemView.findViewById(R.id.txt_oder_ref);
            total = itemView.findViewById(R.id.txt_oder_total);
            status = itemView.findViewById(R.id.txt_order_status);


        }
    }

}
