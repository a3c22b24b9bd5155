/*
 * Feeds a RecyclerView from a list of SettingsData, showing each entry as a header row or a
 * clickable detail row according to its isHeader flag. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder copies the entry's text
 * into that holder. A tap on a detail row is routed by adapter position alone: low positions open
 * TutorialImages with an index, position 10 opens WxIconLegend, and later positions open an entry
 * of videosURL. Which row does what therefore depends on the order and length of the list passed
 * in.
 */
package com.bellato.Settings.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.R;
import com.bellato.Settings.DataModels.SettingsData;
import com.bellato.Settings.TutorialImages;
import com.bellato.Settings.WxIconLegend;

import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate rows and to start the activities launched from row taps.
     */
    private Context mContext;
    private List<SettingsData> data;
    private static final int HEADER = 0;
    private static final int DETAILS = 1;

    /**
     * Links opened by detail rows from position 12 on; entry i belongs to adapter position i + 12,
     * so adding rows above that point shifts which link each row opens.
     */
    String[] videosURL = new String[] {
            "https://www.youtube.com/watch?v=df32ox4MFIk",
            "https://www.youtube.com/watch?v=J17J4QfZIcE&t=489s",
            "https://www.youtube.com/watch?v=M7HH-Cxn5xA&t=45s",
            "https://www.youtube.com/watch?v=5oQvDaT9Kdo&t=6s",
            "https://www.youtube.com/watch?v=Yo0fgulUwnU&t=2s",
            "https://www.youtube.com/watch?v=2-mNGqHAeGo&t=3s",
            "https://www.youtube.com/watch?v=nAQKFUo8UWM&t=2s",
            "https://player.vimeo.com/video/230088919",

    };

    public TutorialAdapter(Context context, List<SettingsData> data) {
        this.mContext = context;
        this.data = data;
    }

    /**
     * Returning HEADER or DETAILS gives RecyclerView separate recycling pools, so onBindViewHolder
     * always receives a holder of the matching class.
     */
    @Override
    public int getItemViewType(int position) {
        SettingsData settingsData = data.get(position);

        if (settingsData.isHeader()) {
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
            viewHolder = new DetailsHolder(LayoutInflater.from(mContext).inflate(R.layout.settingsrow, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                String header = data.get(position).getText();
                headerHolder.header.setText(header);
                break;
            case DETAILS:
                DetailsHolder detailsHolder = (DetailsHolder) holder;
                String details = data.get(position).getText();
                detailsHolder.details.setText(details);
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

        TextView details;

        public DetailsHolder(View itemView) {
            super(itemView);

            details = itemView.findViewById(R.id.details);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so a recycled holder acts on the row it
                    // currently shows. Positions up to 9 pass position minus one as the pos extra;
                    // for example, the row at position 1 sends 0.
                    if (getAdapterPosition() <= 9){
                        Intent intent = new Intent(mContext, TutorialImages.class);
                        intent.putExtra("pos", getAdapterPosition()-1);
                        mContext.startActivity(intent);
                    }
                    else if(getAdapterPosition() == 10){
                        Intent intent = new Intent(mContext, WxIconLegend.class);
                        mContext.startActivity(intent);
                    }
                    else {
                        // Position 12 opens videosURL[0], position 13 opens videosURL[1], and so
                        // on. ACTION_VIEW lets the system pick the app that shows the link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videosURL[getAdapterPosition() - 12]));
                        mContext.startActivity(intent);
                    }

                }
            });
        }
    }

}
