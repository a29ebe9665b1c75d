/*
 * Feeds a horizontal RecyclerView with one image card per image_model in the supplied list.
 * onCreateViewHolder inflates image_item, and MessageViewHolder looks up the card and its
 * ImageView once per view. onBindViewHolder then shows the bitmap already held in the item's
 * Image_data_delete field. decodeBase64 is a separate static helper that turns Base64 text into a
 * Bitmap.
 */
package com.torsavel.rmr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalRecyclerViewAdapter_manage_pictures extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter_manage_pictures.MessageViewHolder> {


    /**
     * Static, so every instance of this adapter shares one Context, and constructing another
     * adapter replaces the value for all of them.
     */
    private static Context context;
    List<image_model> store_array = new ArrayList<>();

    public HorizontalRecyclerViewAdapter_manage_pictures(List<image_model> store_array, Context context) {
        // The caller's list is stored, not copied, so later changes to it show up once the adapter
        // is notified.
        this.store_array = store_array;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return store_array.size();
    }


    @Override
    public int getItemViewType(int position) {


        // The default view type is the same for every position, so all rows share one holder
        // layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {


        final image_model mCurrent = store_array.get(position);
        final String url = store_array.get(position).get_data();
        // Binds the ready-made Bitmap from the item; no decoding happens during binding.
        holder.roundedImageView.setImageBitmap(store_array.get(position).Image_data_delete);


    }

    public static Bitmap decodeBase64(String input) {
        // Input that is not valid Base64 makes decode throw, and bytes that are not an image make
        // decodeByteArray return null.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    @Override
    public HorizontalRecyclerViewAdapter_manage_pictures.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the view itself while still using the parent's
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new HorizontalRecyclerViewAdapter_manage_pictures.MessageViewHolder(view);
    }


    public static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView roundedImageView;
        CardView cardview_sub;
        TextView txt_store_name;
        MessageViewHolder.MyClickListener listener;

        public interface MyClickListener {

            void onEdit(int position);

            void onDelete(int position);

        }


        public MessageViewHolder(View itemView) {
            super(itemView);
            cardview_sub = itemView.findViewById(R.id.cardview_sub);
            roundedImageView = itemView.findViewById(R.id.Image_store_logo_);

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
