/*
 * Supplies pages to an auto image slider from a list of SliderItem. renewItems swaps in a whole
 * list, while addItem and deleteItem change it in place, and each of the three redraws the slider.
 * Binding sets the white 16 sp description and loads the image with Picasso. Tapping a page stores
 * its image URL in the shared Data.active_ImageUrl and then starts the zoom_out activity.
 */
package com.torsavel.rmr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends
        SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private Context context;
    /**
     * Starts as an empty ArrayList, so addItem works before renewItems is ever called.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItem> sliderItems) {
        // The caller's list is kept by reference; later addItem or deleteItem calls change that
        // same list, and fail if it cannot be modified.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // An index outside 0 to size-1 makes remove throw IndexOutOfBoundsException.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null root, the layout_ attributes on the item's root element are not applied when
        // it is inflated.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);

        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        final SliderItem sliderItem = mSliderItems.get(position);

        viewHolder.textViewDescription.setText(sliderItem.getDescription());
        // The single-argument setTextSize uses sp units.
        viewHolder.textViewDescription.setTextSize(16);
        viewHolder.textViewDescription.setTextColor(Color.WHITE);
        // getImageUrl must be non-null, or the equals check below throws.
        final String active_ImageUrl = sliderItem.getImageUrl();
        // An empty URL loads nothing and clears what a recycled page showed.
        if (!active_ImageUrl.equals("")){

            // fit() sizes the decode to the ImageView, and centerInside() keeps the whole image
            // visible inside it.
            Picasso.with(context)
                    .load(active_ImageUrl)
                    .fit()
                    .centerInside()
                    .into(viewHolder.imageViewBackground);

        } else {
            Picasso.with(context).cancelRequest(viewHolder.imageViewBackground);
            viewHolder.imageViewBackground.setImageDrawable(null);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, zoom_out.class);
                // Uses the item captured at bind time, so the stored URL matches the page that was
                // tapped.
                Data.active_ImageUrl =  sliderItem.getImageUrl();

                context.startActivity(i);

            }
        });

    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            // Keeps its own reference to the same view the base class already holds as itemView.
            this.itemView = itemView;
        }
    }
}
