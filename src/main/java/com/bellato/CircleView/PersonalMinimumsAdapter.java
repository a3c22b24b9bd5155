/*
 * Binds each row of a settings list from four parallel lists: data gives the label and input type,
 * switchData the on/off state, valueData the entered value, and pickerData the choices for picker
 * rows. Edits in a row are written back into switchData and valueData in place. Switch changes and
 * focus changes call saveVisibleRows on the owning PersonalMinimums screen, and tapping a picker
 * value asks that screen to show its picker for the row. All lists are read at the same position
 * as data, so switchData and valueData must be at least as long as data.
 */
package com.bellato.CircleView;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.bellato.Models.PersonMinsData;
import com.bellato.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalMinimumsAdapter extends RecyclerView.Adapter<PersonalMinimumsAdapter.MyViewHolder>{

    private PersonalMinimums mContext;
    List<PersonMinsData> data;
    List<Boolean> switchData;
    /**
     * Holds the typed text for text rows, and for picker rows a whole-number index into pickerData
     * stored as a string.
     */
    List<String> valueData;
    List<String> pickerData = new ArrayList<String>();

    public PersonalMinimumsAdapter(PersonalMinimums mContext, List<PersonMinsData> data,
                                   List<Boolean> switchData, List<String> valueData, List<String > pickerData) {
        this.mContext = mContext;
        this.data = data;
        this.switchData = switchData;
        this.valueData = valueData;
        this.pickerData = pickerData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // PersonalMinimums serves as the Context for inflation.
        View view = LayoutInflater.from(mContext).inflate(R.layout.minrow, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.mainText.setText(data.get(position).getText());
        // setChecked fires the holder's change listener when the state differs, which writes the
        // same value back into switchData and calls saveVisibleRows.
        holder.aSwitch.setChecked(switchData.get(position));

        if (switchData.get(position)){
            holder.valueEditText.setEnabled(true);
            holder.valueTextView.setEnabled(true);
        }else {
            holder.valueEditText.setEnabled(false);
            holder.valueTextView.setEnabled(false);
        }

        // Type matching ignores case, and any type other than text or picker ends with both value
        // views hidden.
        if (data.get(position).getInputType().equalsIgnoreCase("text")){
            holder.valueEditText.setVisibility(View.VISIBLE);
            holder.valueEditText.setText(valueData.get(position));
            // setText above runs the TextWatcher, which stores the same string back into
            // valueData; the keyboard allows signed decimals such as -3.5.
            holder.valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else {
            holder.valueEditText.setVisibility(View.GONE);
        }

        if (data.get(position).getInputType().equalsIgnoreCase("picker")){
            holder.valueTextView.setVisibility(View.VISIBLE);
            // For example a stored "2" shows pickerData.get(2); a value that is not a whole number
            // makes Integer.parseInt throw NumberFormatException, and an index past the end of
            // pickerData throws as well.
            holder.valueTextView.setText(pickerData.get(Integer.parseInt(valueData.get(position))));
        }else {
            holder.valueTextView.setVisibility(View.GONE);
        }

        if (data.get(position).getInputType().equalsIgnoreCase("switch")){
            holder.valueTextView.setVisibility(View.GONE);
            holder.valueEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the three row lists and redraws every row; pickerData keeps its current list.
     */
    public void updateAdapter(List<PersonMinsData> data, List<Boolean> switchData, List<String> valueData){
        this.data = data;
        this.switchData = switchData;
        this.valueData = valueData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Listeners are attached once per holder and read getAdapterPosition only when they fire, so a
     * recycled holder writes into the row it currently shows.
     */
    public class MyViewHolder  extends RecyclerView.ViewHolder {
        TextView mainText;
        TextView valueEditText;
        TextView valueTextView;
        Switch aSwitch;

        public MyViewHolder(View view){
            super(view);

            mainText = view.findViewById(R.id.mainText);
            valueEditText = view.findViewById(R.id.valueEditText);
            valueTextView = view.findViewById(R.id.valueTextView);
            aSwitch = view.findViewById(R.id.switch1);

            valueEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    valueData.set(getAdapterPosition(), valueEditText.getText().toString());
                }
            });

            valueEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs on both gaining and losing focus, so leaving a field also triggers a
                    // save.
                    mContext.saveVisibleRows();
                }
            });

            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switchData.set(getAdapterPosition(), isChecked);
                    if (isChecked){
                        // Enabling here updates the row at once without waiting for a rebind.
                        valueEditText.setEnabled(true);
                        valueTextView.setEnabled(true);
                    }else {
                        valueEditText.setEnabled(false);
                        valueTextView.setEnabled(false);
                    }
                    mContext.saveVisibleRows();
                }
            });

            valueTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the row index is passed; the screen decides which picker to show.
                    mContext.showPickerLayout(getAdapterPosition());
                }
            });
        }
    }
}
