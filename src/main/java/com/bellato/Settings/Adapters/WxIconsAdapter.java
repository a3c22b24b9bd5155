/*
 * Builds the weather icon legend: entries marked as headers become title rows, and all others
 * become detail rows whose icons are ImageViews added at runtime into a RelativeLayout. The
 * entry's header text decides the detail layout. "Wx Icons" and "Modifiers" rows show a name, a
 * description and one icon; "TAF Ice" and "TAF Turb" rows split a name:label string; "Examples"
 * rows place several grey-tinted icons side by side, with modifier icons stacked in the same slot.
 * drawableExists and getDrawable share one normalisation that turns icon names into drawable
 * resource names.
 */
package com.bellato.Settings.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.WxIcon;
import com.bellato.R;
import com.bellato.Settings.DataModels.WxIconsData;

import java.util.List;

public class WxIconsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<WxIconsData> data;
    /**
     * Scratch field reassigned before each addView; every ImageView takes the instance current at
     * that moment.
     */
    RelativeLayout.LayoutParams params;
    Colors colors;
    MyApplication globals;

    private static final int HEADER = 0;
    private static final int DETAILS = 1;
    /**
     * Icon size in pixels, computed once from the display density and a base of 45. It sets the
     * width and height of every icon and the horizontal step between example icons.
     */
    int pixels;

    public WxIconsAdapter(Context context, List<WxIconsData> data) {
        this.mContext = context;
        this.data = data;
        // The cast works only when the application class is MyApplication.
        this.globals = (MyApplication)context.getApplicationContext();
        colors = Colors.getInstance(mContext);

        pixels = (int) context.getResources().getDisplayMetrics().density * 45;
    }

    @Override
    public int getItemViewType(int position) {
        WxIconsData wxIconsData = data.get(position);

        if (wxIconsData.isHeader()) {
            return HEADER;
        }
        else {
            return DETAILS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder ;


        if (viewType == HEADER) {
            viewHolder = new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.settingsheader, parent, false));
        }
        else {
            viewHolder = new DetailsHolder(LayoutInflater.from(mContext).inflate(R.layout.wxiconsrow, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        switch (holder.getItemViewType()) {
            case HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;

                headerHolder.header.setText(data.get(position).getHeaderText());
                break;
            case DETAILS:
                DetailsHolder detailsHolder = (DetailsHolder) holder;

                // Holders are recycled, so icons added for an earlier row are cleared before any
                // branch adds new ones. A detail row whose header text matches no branch is left
                // with no icons.
                detailsHolder.wxIconsLayout.removeAllViews();
                WxIconsData wxIconsData = data.get(position);


                // Header text is matched ignoring case. In this branch, the entry's icon name
                // serves as both the label and the drawable name.
                if (wxIconsData.getHeaderText().equalsIgnoreCase("Wx Icons") || wxIconsData.getHeaderText().equalsIgnoreCase("Modifiers")) {

                    detailsHolder.wxIconName.setText(wxIconsData.getIconName());
                    detailsHolder.details.setText(wxIconsData.getIconDescription());

                    if (drawableExists(wxIconsData.getIconName())) {  // Draw main wx icon

                        params = new RelativeLayout.LayoutParams(pixels, pixels);

                        params.setMargins(10, 0, 0, 0);
                        ImageView imageView = new ImageView(mContext);
                        imageView.setImageDrawable(getDrawable(wxIconsData.getIconName()));

                        detailsHolder.wxIconsLayout.addView(imageView, params);

                    }

                }

                else if (wxIconsData.getHeaderText().equalsIgnoreCase("TAF Ice") || wxIconsData.getHeaderText().equalsIgnoreCase("TAF Turb")) {
                    // The drawable name comes before the colon and the label after it, so "a:b"
                    // draws a and shows b. A name without a colon makes words[1] throw
                    // ArrayIndexOutOfBoundsException.
                    String[] words = wxIconsData.getIconName().split(":");

                    detailsHolder.wxIconName.setText(words[1]);

                    if (drawableExists(words[0])) {

                        ImageView imageView = new ImageView(mContext);

                        params = new RelativeLayout.LayoutParams(pixels, pixels);
                        params.setMargins(10, 0, 0, 0);

                        imageView.setAdjustViewBounds(true);
                        imageView.setImageDrawable(getDrawable(words[0]));

                        detailsHolder.wxIconsLayout.addView(imageView, params);

                        detailsHolder.details.setText(""); // TAF ones have no description
                    }
                }

                // Draw wx Icons examples
                else if(wxIconsData.getHeaderText().equalsIgnoreCase("Examples")) {

                    detailsHolder.wxIconName.setText(wxIconsData.getIconName());
                    detailsHolder.details.setText("");

                    // Example entries carry a list of WxIcon objects instead of a single name, and
                    // populateExampleIcons adds them all to this row's layout.
                    List<WxIcon> examples = wxIconsData.getWxIcons();

                    populateExampleIcons(examples, detailsHolder.wxIconsLayout);
                }
                break;

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder{

        TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.textviewheader);
        }
    }

    public class DetailsHolder extends RecyclerView.ViewHolder {

        TextView wxIconName;
        ImageView wxIcon;
        RelativeLayout wxIconsLayout;
        TextView details;

        public DetailsHolder(View itemView) {
            super(itemView);

            wxIconName = itemView.findViewById(R.id.wxIconsText);
            wxIconsLayout = itemView.findViewById(R.id.wxIconsLayout);
            details = itemView.findViewById(R.id.wxIconsDetails);

        }
    }
    /**
     * Lower-cases the name and spells out "-" as minus and "+" as plus, because resource names
     * cannot contain those signs; "+RA" becomes "plusra". getIdentifier returns 0 when no drawable
     * has that name, which gives false. A null name returns false without a lookup.
     */
    public boolean drawableExists(String imageName) {

        boolean ret = false;

        if (imageName == null) {
            return false;
        }

        imageName = imageName.toLowerCase().replace("-", "minus");

        imageName = imageName.toLowerCase().replace("+", "plus");

        if (mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName()) != 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * Applies the same normalisation as drawableExists, so a name that passed that check resolves
     * to the same resource. Unlike drawableExists, it has no null check.
     */
    public Drawable getDrawable(String picture) {

        picture = picture.toLowerCase().replace("-", "minus");

        picture = picture.toLowerCase().replace("+", "plus");
        Resources res = mContext.getResources();
        return res.getDrawable(res.getIdentifier(picture, "drawable", mContext.getPackageName()));
    }

    /**
     * Draws every icon of every example from left to right. count is not reset between examples,
     * so the nth icon overall starts at left margin pixels × n + 5; with pixels 45, the third icon
     * (count 2) starts at 95.
     */
    private void populateExampleIcons(List<WxIcon> examples, RelativeLayout relativeLayout) {

        params = new RelativeLayout.LayoutParams(pixels, pixels);
        params.setMargins(10, 0, 0, 0);
        int count = 0;
        for (WxIcon icons : examples) {

            // One WxIcon may name several icons separated by colons. Its four flags apply to each
            // of them, so a blowing example with two icons gets a BL overlay on both.
            String[] iconsData = icons.getIcons().split(":");
            boolean isVicinity = icons.isVicinity();
            boolean isBlowing = icons.isBlowing();
            boolean isFrzng = icons.isFreezing();
            boolean isPatches = icons.isPatches();

            for (String icon : iconsData) {

                // Overlays are full size and share the main icon's left margin, so they sit in the
                // same slot. Vicinity chooses FX or VC2 depending on freezing, while freezing or
                // patches without vicinity add their own overlays.
                if (isVicinity && isFrzng) {
                    ImageView imageView = new ImageView(mContext);

                    params = new RelativeLayout.LayoutParams(pixels, pixels);
                    params.setMargins((pixels * count) + 5, 0, 0, 0);

                    imageView.setColorFilter(colors.VERY_LIGHT_GREY);
                    imageView.setImageDrawable(getDrawable("FX"));

                    relativeLayout.addView(imageView, params);

                }

                if (isVicinity && !isFrzng) {
                    ImageView imageView = new ImageView(mContext);

                    params = new RelativeLayout.LayoutParams(pixels, pixels);
                    params.setMargins((pixels * count) + 5, 0, 0, 0);

                    imageView.setColorFilter(colors.VERY_LIGHT_GREY);
                    imageView.setImageDrawable(getDrawable("VC2"));

                    relativeLayout.addView(imageView, params);

                }

                if (isBlowing) {
                    ImageView imageView = new ImageView(mContext);

                    params = new RelativeLayout.LayoutParams(pixels, pixels);
                    params.setMargins((pixels * count) + 5, 0, 0, 0);

                    imageView.setColorFilter(colors.VERY_LIGHT_GREY);
                    imageView.setImageDrawable(getDrawable("BL"));

                    relativeLayout.addView(imageView, params);
                }

                if (isFrzng && !isVicinity) {
                    ImageView imageView = new ImageView(mContext);

                    params = new RelativeLayout.LayoutParams(pixels, pixels);
                    params.setMargins((pixels * count) + 5, 0, 0, 0);

                    imageView.setColorFilter(colors.VERY_LIGHT_GREY);
                    imageView.setImageDrawable(getDrawable("FZ"));

                    relativeLayout.addView(imageView, params);

                }

                if (isPatches && !isVicinity) {
                    ImageView imageView = new ImageView(mContext);

                    params = new RelativeLayout.LayoutParams(pixels, pixels);
                    params.setMargins((pixels * count) + 5, 0, 0, 0);

                    imageView.setColorFilter(colors.VERY_LIGHT_GREY);
                    imageView.setImageDrawable(getDrawable("BC"));

                    relativeLayout.addView(imageView, params);

                }

                if (isPatches && !isVicinity) {
                    ImageView imageView = new ImageView(mContext);

                    params = new RelativeLayout.LayoutParams(pixels, pixels);
                    params.setMargins((pixels * count) + 5, 0, 0, 0);

                    imageView.setColorFilter(colors.VERY_LIGHT_GREY);
                    imageView.setImageDrawable(getDrawable("DR"));

                    relativeLayout.addView(imageView, params);

                }

                // The main icon is 5 pixels smaller, with a 5-pixel top margin, so it sits inset
                // in the slot. A RelativeLayout draws later children over earlier ones, so this
                // icon, added last, appears on top of its overlays.
                ImageView imageView = new ImageView(mContext);

                params = new RelativeLayout.LayoutParams(pixels - 5, pixels - 5);
                params.setMargins((pixels * count) + 5, 5, 5, 5);

                imageView.setColorFilter(colors.VERY_LIGHT_GREY);
                imageView.setImageDrawable(getDrawable(icon));

                relativeLayout.addView(imageView, params);

                // count advances only per main icon, so overlays never take a slot of their own.
                count++;
            }
        }
    }


}
