/*
 * Shows a flat list of settings entries in a RecyclerView, drawing each entry either as a section
 * header or as a tappable detail row depending on its isHeader flag. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder copies the entry's
 * text into it. Both holder classes are inner classes, so they share the adapter's context. Detail
 * rows map their adapter position to a screen to open, so the order of entries in the data must
 * match the positions used in the click switch.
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
import com.bellato.Settings.AirSigmentsActivity;
import com.bellato.Settings.DataModels.SettingsData;
import com.bellato.Settings.ForecastModelActivity;
import com.bellato.Settings.InterfaceActivity;
import com.bellato.Settings.LegalActivity;
import com.bellato.Settings.Subscriptions;
import com.bellato.Settings.TafMetarSettings;
import com.bellato.Settings.TutorialList;
import com.bellato.Settings.UnitSettings;
import com.bellato.Settings.WxIconLegend;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private static final int HEADER = 0;
    private static final int DETAILS = 1;
    private Context mContext;
    private List<SettingsData> data;

    /**
     * The list is stored as given, not copied, and this class never calls any notify method, so
     * the caller must report later changes to the list itself.
     */
    public SettingsAdapter(Context context, List<SettingsData> dataList){
        mContext = context;
        data = dataList;

    }
    @Override
    public int getItemViewType(int position) {
        // Every entry not flagged as a header is treated as a details row, so there are only two
        // row kinds.
        if (data.get(position).isHeader())
            return HEADER;
        else
            return DETAILS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEADER)
        {
            // attachToRoot is false because RecyclerView adds the item view itself; the parent is
            // passed only so the layout params from the XML are applied.
            return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.settingsheader, parent, false));
        }
        else
        {
            return new DetailsHolder(LayoutInflater.from(mContext).inflate(R.layout.settingsrow, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own view type, which RecyclerView set from getItemViewType for
        // this position, so each cast below matches the holder class created for that type.
        switch (holder.getItemViewType()) {
            case HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                String headerText = data.get(position).getText();
                headerHolder.header.setText(headerText);
                break;
            case DETAILS:
                DetailsHolder detailsHolder = (DetailsHolder) holder;
                String detailsText = data.get(position).getText();
                detailsHolder.details.setText(detailsText);
                break;


            // Not reached with the two codes above; any other value binds nothing.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder
    {
        TextView header;
        public HeaderHolder(View itemView) {
            super(itemView);

            // The header layout must contain a view with this id, or header stays null and binding
            // throws.
            header = itemView.findViewById(R.id.textviewheader);

        }


    }
    public class DetailsHolder extends RecyclerView.ViewHolder
    {
        TextView details;
        public DetailsHolder(View itemView) {
            super(itemView);
            details = itemView.findViewById(R.id.details);

            // The listener is set once per holder, and the position is read at click time rather
            // than here, so a recycled holder opens the screen for whatever row it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each case is the fixed position of a row in the settings list
                    switch (getAdapterPosition()){
                        case 1: {

                            Intent intent = new Intent(mContext, InterfaceActivity.class);
                            mContext.startActivity(intent);
                            break;
                        }

                        case 2:

                        {

                            Intent intent = new Intent(mContext, UnitSettings.class);
                            mContext.startActivity(intent);
                            break;
                        }
                        case 10: {

                            Intent intent = new Intent(mContext, Subscriptions.class);
                            mContext.startActivity(intent);
                            break;
                        }

                        case 3: {


                            Intent intent = new Intent(mContext, TafMetarSettings.class);
                            mContext.startActivity(intent);
                            break;
                        }

                        case 5: {

                            Intent intent = new Intent(mContext, ForecastModelActivity.class);
                            mContext.startActivity(intent);
                            break;
                        }
                        case 4: {

                            Intent intent = new Intent(mContext, AirSigmentsActivity.class);
                            mContext.startActivity(intent);
                            break;
                        }

                        case 15:
                        {


                            Intent intent = new Intent(mContext, LegalActivity.class);
                            // Position 15 is the only detail row that passes an extra: the int 1
                            // under the key "value".
                            intent.putExtra("value",1);
                            mContext.startActivity(intent);
                            break;

                        }
                        case 7:
                        {

                            Intent intent = new Intent(mContext, TutorialList.class);
                            mContext.startActivity(intent);
                            break;

                        }
                        case 8:
                        {
                            Intent intent = new Intent(mContext, WxIconLegend.class);
                            mContext.startActivity(intent);
                            break;
                        }
                        case 14:
                        {
                            // A mailto URI with ACTION_SENDTO limits the handlers to email apps,
                            // and the subject is preset; the chooser asks the user to pick an app
                            // each time instead of using a default.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto","support@mail.example", null));
                            intent.putExtra(Intent.EXTRA_SUBJECT, "bellaTo Support");
                            mContext.startActivity(Intent.createChooser(intent, "Send email..."));
                            break;
                        }

                        default:
                            break;

                    }


                }
            });



        }


    }


}
