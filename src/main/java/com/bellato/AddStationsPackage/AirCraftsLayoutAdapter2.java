/*
 * Binds the aircraft settings form, where each AircraftData row is either a section header or a
 * labelled entry box, and keeps the typed values in editTextData, a list indexed by the same
 * positions as data. A single row layout holds both forms, and binding shows either the header
 * text or the details block. Entered values reach the AircraftSettings screen through saveCells
 * when the Done action fires or focus changes. Time rows open a picker whose choice goes to
 * timePickerAction as a Date. The date builder is shared by all holders and is refilled each time
 * a picker opens.
 */
package com.bellato.AddStationsPackage;

import android.app.TimePickerDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Models.AircraftData;
import com.bellato.R;
import com.bellato.Settings.AircraftSettings;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class AirCraftsLayoutAdapter2 extends RecyclerView.Adapter<AirCraftsLayoutAdapter2.ViewHolder> {

    private static final int HEADER = 0;
    private static final int DETAILS = 1;
    /**
     * Row descriptions; update swaps this list but leaves editTextData alone, so the two lists
     * must keep the same length and order.
     */
    private List<AircraftData> data;
    private AircraftSettings mContext;
    MyApplication globals;
    /**
     * Typed text per row, read at bind time and written back by the text watcher; it is the
     * caller's own list, so the owning screen sees the edits.
     */
    List<String> editTextData;
    boolean isEdit;

    public AirCraftsLayoutAdapter2(AircraftSettings context, List<AircraftData> data, List<String> editTextData, boolean isEdit) {
        mContext = context;
        this.data = data;
        this.editTextData = editTextData;
        this.isEdit = isEdit;
        globals = (MyApplication) context.getApplicationContext();


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.aircraftlayoutrow, parent, false));

    }

    /**
     * Shared by every holder: the picker writes the date part here when it opens, and the chosen
     * time when a time is set.
     */
    StringBuilder date = new StringBuilder();

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header rows show only the header text; the else branch hides the header and shows the
        // label, the unit and the box.
        if (data.get(position).isHeader()) {
            holder.header.setVisibility(View.VISIBLE);
            holder.detailsLayout.setVisibility(View.GONE);
            holder.header.setText(data.get(position).getText());
        } else {
            holder.header.setVisibility(View.GONE);
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.details.setText(data.get(position).getText());
            holder.units.setText(data.get(position).getUnit());
            // This setText also fires the holder's text watcher, which writes the same value back
            // under the row's position.
            holder.editText.setText(editTextData.get(position));
            // The input type sets the box state. Number rows take typed input, none rows are
            // greyed and disabled, and time rows are enabled but not focusable and clickable, so a
            // tap opens the picker instead of the keyboard. Any other type leaves the box as it
            // was.
            if (data.get(position).getInputType().equals("number")) {
                holder.editText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitefill));
                holder.editText.setEnabled(true);
                holder.editText.setFocusable(true);
                holder.editText.setClickable(false);
            } else if (data.get(position).getInputType().equals("none")) {
                holder.editText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.greyfill));
                holder.editText.setEnabled(false);
            } else if (data.get(position).getInputType().equals("time")) {
                holder.editText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitefill));
                holder.editText.setEnabled(true);
                holder.editText.setFocusable(false);
                holder.editText.setClickable(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void update(List<AircraftData> list) {
        data = list;
        notifyDataSetChanged();
    }

    /**
     * Each position is its own view type, so a holder is only reused for the row at the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView header, details, units;
        EditText editText;
        RelativeLayout detailsLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.textviewheader);
            details = itemView.findViewById(R.id.textviewdetails);
            units = itemView.findViewById(R.id.textviewunits);
            editText = itemView.findViewById(R.id.editText);
            detailsLayout = itemView.findViewById(R.id.detailsLayout);


            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's type is read at tap time, and only time rows open the picker.
                    if (data.get(getAdapterPosition()).getInputType().equalsIgnoreCase("time"))
                        timePickerDialog();
                }
            });


            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Done saves the row's text under its flight and hides the keyboard; returning
                    // true consumes the action, and other actions fall through.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mContext.saveCells(data.get(getAdapterPosition()).getFlight(), editText.getText().toString(), editText);
                        Constants.hideKeyboard(mContext);
                        return true;
                    }
                    return false;
                }
            });


            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs on gaining focus and on losing it alike, so saveCells gets the current
                    // text both times.
                    mContext.saveCells(data.get(getAdapterPosition()).getFlight(), editText.getText().toString(), editText);

                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keeps editTextData in step with every edit, so rebinding a row restores what
                    // was typed.
                    editTextData.set(getAdapterPosition(), editable.toString());
                }
            });

        }

        private void timePickerDialog() {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Calendar months start at 0, so one is added; the month is padded to two digits but
            // the day is not, e.g. month index 2 and day 7 give "03" and "7".
            int month = c.get(Calendar.MONTH) + 1;
            // The builder is shared, so any earlier date is cleared before the new one is built.
            date.setLength(0);
            date.append(c.get(Calendar.YEAR) + "-" + String.format("%02d", month) + "-" + c.get(Calendar.DATE));
            // The picker opens at the current time in 12-hour mode; onTimeSet still gets the hour
            // as 0 to 23.
            final TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    // Minutes are padded, so 9:05 shows as "9:05".
                    editText.setText(String.format("%d:%02d", hour, minute));
                    // The date text takes the hour and minute unpadded, e.g. 14 and 5 give "
                    // 14:5". The result is parsed with Constants.fullDateNoTime; a ParseException
                    // is only printed and timePickerAction is skipped.
                    date.append(" " + hour + ":" + minute);
                    try {
                        mContext.timePickerAction(Constants.fullDateNoTime.parse(date.toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, hour, minute, false);
            timePickerDialog.show();
        }

    }
}
