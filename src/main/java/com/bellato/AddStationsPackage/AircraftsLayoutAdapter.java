/*
 * Binds the aircraft form on the AddStations screen, where each AircraftData row is a header or a
 * labelled entry box, using a separate layout and holder for each kind. Typed values are kept in
 * editTextData by position. Time rows open a picker whose chosen time goes to timePickerAction
 * along with the row's box. The date builder is shared by all holders and refilled each time a
 * picker opens, and update replaces data without touching editTextData.
 */
package com.bellato.AddStationsPackage;

import android.app.TimePickerDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Models.AircraftData;
import com.bellato.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class AircraftsLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int HEADER = 0;
    private static final int DETAILS = 1;
    private List<AircraftData> data;
    private AddStations mContext;
    MyApplication globals;
    /**
     * Row text by position; this is the caller's own list, so the screen sees what is stored here
     * on Enter.
     */
    List<String> editTextData;
    boolean isEdit;

    public AircraftsLayoutAdapter(AddStations context, List<AircraftData> data,List<String> editTextData,boolean isEdit) {
        mContext = context;
        this.data = data;
        this.editTextData=editTextData;
        this.isEdit=isEdit;
        globals = (MyApplication) context.getApplicationContext();
    }


    public void update(List<AircraftData> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get their own layout, so holders of one kind are only reused for rows of the
        // same kind.
        if (data.get(position).isHeader()) {
            return HEADER;
        } else {
            return DETAILS;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.aircraftlayoutrowheader, parent, false));
        } else {
            return new DetailsHolder(LayoutInflater.from(mContext).inflate(R.layout.aircraftlayoutrow, parent, false));
        }
    }

    StringBuilder date=new StringBuilder();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's type, not the row's; the casts rely on onCreateViewHolder
        // having built a HeaderHolder for HEADER and a DetailsHolder for DETAILS.
        switch (holder.getItemViewType()) {
            case HEADER:
                ((HeaderHolder) holder).header.setText(data.get(position).getText());
                break;
            case DETAILS:
                ((DetailsHolder) holder).details.setText(data.get(position).getText());
                ((DetailsHolder) holder).units.setText(data.get(position).getUnit());
                ((DetailsHolder) holder).editText.setText(editTextData.get(position));
                // Number rows are editable and focusable and none rows are greyed and disabled.
                // Time rows are enabled but not focusable, so a tap goes to the click listener.
                // Any other type keeps the recycled box's previous state.
                if (data.get(position).getInputType().equals("number")) {
                    ((DetailsHolder) holder).editText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitefill));
                    ((DetailsHolder) holder).editText.setEnabled(true);
                    ((DetailsHolder) holder).editText.setFocusable(true);
                    ((DetailsHolder) holder).editText.setClickable(false);
                } else if (data.get(position).getInputType().equals("none")) {
                    ((DetailsHolder) holder).editText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.greyfill));
                    ((DetailsHolder) holder).editText.setEnabled(false);
                }else if (data.get(position).getInputType().equals("time")) {
                    ((DetailsHolder) holder).editText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitefill));
                    ((DetailsHolder) holder).editText.setEnabled(true);
                    ((DetailsHolder) holder).editText.setFocusable(false);
                    ((DetailsHolder) holder).editText.setClickable(true);
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        TextView header;


        public HeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.textviewheader);
        }
    }

    public class DetailsHolder extends RecyclerView.ViewHolder {

        TextView details, units;
        EditText editText;


        public DetailsHolder(View itemView) {
            super(itemView);
            details = itemView.findViewById(R.id.textviewdetails);
            units = itemView.findViewById(R.id.textviewunits);
            editText = itemView.findViewById(R.id.editText);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The row's type is read at tap time, not at bind time, and only time rows react.
                if (data.get(getAdapterPosition()).getInputType().equalsIgnoreCase("time"))
                        timePickerDialog();
                }
            });


            // Only the Enter key-down saves; the key-up is left to the default handling. There is
            // no text watcher here, so editTextData takes the saved text only on Enter (the
            // screen replays editTextData into globals when the tab changes or it stops).
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        mContext.saveCells(data.get(getAdapterPosition()).getFlight(), editText.getText().toString(), editText);
                        editTextData.set(getAdapterPosition(), editText.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
        }

        private void timePickerDialog(){
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Calendar months start at 0, hence the +1; the month is padded to two digits and the
            // day is not.
            int month=c.get(Calendar.MONTH)+1;
            // The shared builder is emptied first so each picker starts from the current date
            // alone.
            date.setLength(0);
            date.append(c.get(Calendar.YEAR)+"-"+String.format("%02d",month)+"-"+c.get(Calendar.DATE));
            final TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    // Neither number is padded, e.g. 14 and 30 show as "14:30", and 9 and 5 as
                    // "9:5".
                    editText.setText(hour+":"+minute);
                    // Appends the time to the date built when the picker opened. A ParseException
                    // from Constants.fullDateNoTime is printed and timePickerAction is skipped,
                    // though the box already shows the time.
                    date.append(" "+hour+":"+minute);
                    try {
                        mContext.timePickerAction(Constants.fullDateNoTime.parse(date.toString()),editText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, hour, minute, false);
            timePickerDialog.show();
        }

    }
}
