/*
 * Lists comments_model entries, each row showing a "Last Updated" date and a named progress step
 * on a TickSeekBar. During binding, the entry's status is matched against the ids in the shared
 * Data.array_progess list. A match supplies both the step name and the bar position, parsed from
 * its weight string. The holder finds all row views once, in its constructor.
 */
package com.torsavel.rmr;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;
import java.util.List;

public class HorizontalRecyclerViewAdapter_view extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter_view.MessageViewHolder> {


    /**
     * Static, so the last adapter constructed sets the Context seen by every instance.
     */
    private static Context context;
    List<comments_model> store_array = new ArrayList<>();

    public HorizontalRecyclerViewAdapter_view(List<comments_model> store_array, Context context) {
        this.store_array = store_array;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return store_array.size();
    }


    @Override
    public int getItemViewType(int position) {


        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {


        final comments_model mCurrent = store_array.get(position);

        // No separator is added, so a date of "x" shows as "Last Updatedx".
        holder.txt_due_date.setText("Last Updated"+store_array.get(position).get_date());


        /*
        Horizontal Progress bar
         */
        // a recycled row shows no earlier row's step when no id matches
        holder.txt_store_name.setText("");
        holder.sEk.setProgress(0);
        // The loop does not stop at the first match: if ids A, B, A are listed and the status is
        // A, the third entry's name and weight win.
        for (int j=0; j<Data.array_progess.size();j++) {

            // Every candidate is logged on every bind, so output grows with list length times rows
            // bound.
            Log.v("array_k", "************************************");
            Log.v("array_k", "" + store_array.get(position).get_status());
            Log.v("array_k", "" + Data.array_progess.get(j).get_progess_id());
            Log.v("array_k", "" + Data.array_progess.get(j).progess_name);
            Log.v("array_k", "pro"+Data.array_progess.get(j).progess_weight);
            Log.v("array_k", "************************************");

            // The progress id is the receiver of equals, so it must be non-null; a null status
            // simply matches nothing.
            if (Data.array_progess.get(j).get_progess_id().equals(store_array.get(position).get_status())){
                holder.txt_store_name.setText(Data.array_progess.get(j).progess_name);

                // The weight is text: "40" moves the bar to 40, while a non-numeric value makes
                // parseInt throw and aborts this bind.
                holder.sEk.setProgress(Integer.parseInt(Data.array_progess.get(j).get_progess_weight()));
            }

        }



    }




    @Override
    public HorizontalRecyclerViewAdapter_view.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row comes from view_progress_item, which must contain every id the holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_item, parent, false);
        return new HorizontalRecyclerViewAdapter_view.MessageViewHolder(view);
    }


    public static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_store_name,txt_reg,txt_complete;
        Button btn_edit_vehicle;
        TextView txt_model_car,txt_due_date;
        CardView cardview_sub;
        TickSeekBar sEk;

        MessageViewHolder.MyClickListener listener;

        public interface MyClickListener {

            void onEdit(int position);

            void onDelete(int position);

        }



        public MessageViewHolder(View itemView) {
            super(itemView);
            cardview_sub = itemView.findViewById(R.id.cardview_sub);
            txt_store_name = itemView.findViewById(R.id.txt_store_name_);
            txt_due_date = itemView.findViewById(R.id.txt_date);
            txt_reg = itemView.findViewById(R.id.Txt_reg);
            txt_complete = itemView.findViewById(R.id.txt_complete);
            txt_model_car = itemView.findViewById(R.id.txt_model_car);
            // The seek bar is the only non-text view the bind code drives.
            sEk = itemView.findViewById(R.id.range_seekbar);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.add_item_:

                    break;
            }

        }
    }
}
