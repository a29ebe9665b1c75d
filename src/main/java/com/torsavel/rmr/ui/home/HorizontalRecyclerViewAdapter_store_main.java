/*
 * Binds vehicle_model entries into store_items cards (image, make, model, due date, a progress bar
 * and its percentage) and filters them by registration or claim number. Two list fields work
 * together: store_array is what the rows read, and store_array2 is the full list that filtering
 * searches. Both start as the very list passed in, so changes made to that list by its owner show
 * in both until a filter result replaces store_array. The view holder looks up the card's views
 * once per inflated row.
 */
package com.torsavel.rmr.ui.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavel.rmr.R;
import com.squareup.picasso.Picasso;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;
import java.util.List;

public class HorizontalRecyclerViewAdapter_store_main extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter_store_main.MessageViewHolder> implements Filterable {

    /**
     * Read by getItemCount and onBindViewHolder; publishResults swaps it for the filter's result.
     */
    List<vehicle_model> store_array = new ArrayList<>();
    /**
     * Source that every filter pass searches, so narrowing the query again starts from the full
     * list rather than from the previous result.
     */
    List<vehicle_model> store_array2 = new ArrayList<>();


    public HorizontalRecyclerViewAdapter_store_main(List<vehicle_model> store_Array, Context context) {

        // Both fields take the caller's list object without copying it.
        this.store_array = store_Array;
        this.store_array2 = store_Array;
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    private Context context;

    @Override
    public void onBindViewHolder(final MessageViewHolder messageViewHolder, int i) {
        final vehicle_model model = store_array.get(i);
        String url = store_array.get(i).get_Car_url();


        // fit() resizes the image to the view's measured size, and centerInside keeps the whole
        // image visible inside it.
        Picasso.with(context).load(url).fit().centerInside().into(messageViewHolder.roundedImageView);
        messageViewHolder.txt_store_name.setText("Make :" + store_array.get(i).get_make());
        messageViewHolder.txt_model_car.setText("Model :" + store_array.get(i).get_model());
        messageViewHolder.txt_due_date.setText("Due :" + store_array.get(i).get_date());
        // progress_bar is a string parsed here: "45" sets the bar to 45 and the label to "45 %",
        // while a non-numeric value throws NumberFormatException during binding.
        messageViewHolder.sEk.setProgress(Integer.parseInt(store_array.get(i).getprogress_bar()));
        messageViewHolder.txt_complete.setText(store_array.get(i).getprogress_bar()+" %");




    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_items, parent, false);
        return new MessageViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return store_array.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // runs on a worker thread: the list the rows read is swapped in publishResults
                String charString = charSequence.toString();
                List<vehicle_model> filteredList = new ArrayList<>();
                // An empty query returns store_array2 itself, so store_array points back to the
                // full list and not to a copy.
                if (charString.isEmpty()) {
                    filteredList = store_array2;
                } else {
                    for (vehicle_model row : store_array2) {
                        // Case-insensitive substring match on either field, using the default
                        // locale: the query "ab1" matches the registration "XAB123".
                        if (row.get_vehicle_reg_number().toLowerCase().contains(charString.toLowerCase()) || row.get_claim_number().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                        Log.v("get_claim_number", "" + row.get_claim_number());
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                Log.v("model_array_called", "" + filterResults);
                // The cast holds because performFiltering only ever puts a List<vehicle_model>
                // into values.
                store_array = (List<vehicle_model>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Caches the card's views so binding does not repeat findViewById on each scroll.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardview_sub;
        ImageView roundedImageView;
        TextView txt_store_name, txt_reg, txt_due_date,txt_model_car,txt_complete;
        MyClickListener listener;
        TickSeekBar  sEk;

        public MessageViewHolder(View view) {
            super(view);

            cardview_sub = view.findViewById(R.id.cardview_sub);
            roundedImageView = view.findViewById(R.id.Image_store_logo_);
            txt_store_name = view.findViewById(R.id.txt_store_name_);
            txt_due_date = view.findViewById(R.id.txt_date);
            txt_reg = view.findViewById(R.id.Txt_reg);
            txt_complete = view.findViewById(R.id.txt_complete);
            txt_model_car = view.findViewById(R.id.txt_model_car);
            sEk = view.findViewById(R.id.range_seekbar);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.add_item_:
                    break;

                default:
                    break;
            }
        }

        public interface MyClickListener {
            void onEdit(int position);

            void onDelete(int position);

        }

    }
    }
