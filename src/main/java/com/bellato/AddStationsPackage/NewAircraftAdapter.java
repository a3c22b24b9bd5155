package com.bellato.AddStationsPackage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellato.Base.MyApplication;
import com.bellato.Models.AircraftData;
import com.bellato.R;

import java.util.List;

/**
 * RecyclerView adapter for the aircraft entry form: header rows show a title, detail rows show a
 * label and an input box whose contents are kept in editTextData by position.
 */
public class NewAircraftAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>
{
    private Context mContext;
    private List<AircraftData> data;
    List<String> editTextData;
    boolean isEdit;
    MyApplication globals;

    //These are the header and non-header flags
    private static final int HEADER = 0;
    private static final int DETAILS = 1;


    /**
     * editTextData must hold at least as many entries as data, because every bind and every text
     * change read or write it by row position.
     */
    public NewAircraftAdapter(Context mContext, List<AircraftData>data, List<String> editTextData, boolean isEdit)
    {
        this.mContext = mContext;
        this.data = data;
        this.editTextData = editTextData;
        this.isEdit = isEdit;
        // The application context must be a MyApplication, or this cast throws ClassCastException.
        globals = (MyApplication)  mContext.getApplicationContext();
    }

    //To tell us whether a text is header or not, uses the boolean in the base data_items
    @Override
    public int getItemViewType(int position) {
        if (data.get(position).isHeader()) {
            return HEADER;
        }
        return DETAILS;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //This is where we inflate the layout and differentiate between header and non-header layouts and inflate the respective layout
        if (viewType == HEADER)
        {
            return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.newaircraftheader,parent,false));
        }
        else
        {
            return new DetailsHolder(LayoutInflater.from(mContext).inflate(R.layout.newaircraftrow,parent,false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {

        switch (holder.getItemViewType())
        {
            case HEADER: //Set all the required attributes of textview header
               final HeaderHolder header = (HeaderHolder) holder;
                String strHeader= data.get(position).getText();
                header.header.setText(strHeader);
                break;

            case DETAILS://Set all the required attributes of the text view details and also the edit text
                final DetailsHolder detailsHolder = (DetailsHolder) holder;
                String details = data.get(position).getText();
                detailsHolder.details.setText(details);
                // Any input type other than exactly "text" gets a signed decimal keyboard; a null
                // input type throws NullPointerException here.
                if (data.get(position).getInputType().equals("text"))
                {
                    detailsHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else
                {
                    detailsHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }

                //A recycled holder still carries the watcher of its previous row
                if (detailsHolder.textWatcher != null)
                {
                    // The old watcher must be removed before setText below, otherwise it would
                    // write this row's text into the previous row's slot of editTextData.
                    detailsHolder.editText.removeTextChangedListener(detailsHolder.textWatcher);
                }

                //This is done to maintain the value of edit text and it corresponding row, in edit
                //and add mode alike, so a row scrolled back into view shows what was typed in it.
                // Runs before the new watcher is attached, so filling the box does not trigger
                // a write back into editTextData.
                detailsHolder.editText.setText(editTextData.get(position));


                //This is to maintain the changes in the data
                detailsHolder.textWatcher = new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position captured at bind time is used, so the list must not be
                        // reordered or have rows inserted without rebinding.
                        editTextData.set(position,s.toString());
                    }
                };
                detailsHolder.editText.addTextChangedListener(detailsHolder.textWatcher);

               //On focus listener so that all the user inputs can be well validated
                detailsHolder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Values are checked and clamped only when the box loses focus; each
                        // setText here also runs the watcher and stores the clamped value.
                        if (!hasFocus)
                        {
                            String temp = detailsHolder.editText.getText().toString();
                            try
                            {
                            // An empty box is left empty, and no default is filled in.
                            if (temp.length() > 0)
                            {
                                if (position == 5)  // Forward Speed
                                {
                                    // A value below 1 becomes 10, not 1; for example 0.5 becomes
                                    // 10 and 1200 becomes 999.
                                    if (Double.valueOf(temp) < 1)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(10));

                                    }
                                    else if (Double.valueOf(temp) > 999)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(999));
                                    }
                                }
                                else if (position == 6)  // Ceiling
                                {
                                    // An altitude unit of 0 means the ceiling is entered in feet
                                    // and is clamped to the range 350 to 65000.
                                    if (globals.getAltitudeUnit() == 0) //Ceiling in Feet
                                    {
                                        if (Double.valueOf(temp) < 350)
                                        {
                                            detailsHolder.editText.setText(String.valueOf(350));

                                        }
                                        else if (Double.valueOf(temp) > 65000)
                                        {
                                            detailsHolder.editText.setText(String.valueOf(65000));
                                        }
                                    }
                                    else //Ceiling in flight level
                                    {
                                        // Otherwise the entry is a flight level and stays one in
                                        // the box, so leaving focus again keeps it; NewAircraft
                                        // turns it into feet on save. Out-of-range entries become
                                        // 10 or 800 (1000 or 80000 feet).
                                        if (Double.valueOf(temp) < 1)
                                        {
                                            detailsHolder.editText.setText(String.valueOf(10));

                                        }
                                        else if (Double.valueOf(temp) > 800)
                                        {
                                            detailsHolder.editText.setText(String.valueOf(800));
                                        }
                                    }
                                }
                                else if ((position == 7) || (position == 11))  //Vertical Speed
                                {
                                    if (Double.valueOf(temp) < 1)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(1.0));

                                    }
                                    else if (Double.valueOf(temp) > 500)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(500.0));
                                    }
                                }
                                else if (position == 15)  // mpg
                                {
                                    if (Double.valueOf(temp) < .1)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(0.1));

                                    }
                                    else if (Double.valueOf(temp) > 500)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(500.0));
                                    }
                                }
                                else if (position == 3)  // Service ceiling
                                {
                                        if (Double.valueOf(temp) < 1000)
                                        {
                                            detailsHolder.editText.setText(String.valueOf(1000));

                                        }
                                        else if (Double.valueOf(temp) > 100000)
                                        {
                                            detailsHolder.editText.setText(String.valueOf(100000));
                                        }

                                }
                                else if (position == 10)  //Climb Rate-FPM
                                {
                                    // Values below 10 are raised to 10; rates go up to 10000 FPM,
                                    // as in the aircraft cells.
                                    if (Double.valueOf(temp) < 10)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(10));

                                    }
                                    else if (Double.valueOf(temp) > 10000)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(10000));
                                    }
                                }
                                else if (position == 11)  //Service Ceiling Helo
                                {
                                    if (Double.valueOf(temp) < 50)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(50));

                                    }
                                    else if (Double.valueOf(temp) > 10000)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(10000));
                                    }
                                }
                                else if (position == 14)  //Descent Rate-FPM
                                {
                                    if (Double.valueOf(temp) < 10)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(10));

                                    }
                                    else if (Double.valueOf(temp) > 10000)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(10000));
                                    }
                                }
                                else if (position == 15)  //Range Helo
                                {
                                    if (Double.valueOf(temp) < 11)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(10));

                                    }
                                    else if (Double.valueOf(temp) > 10000)
                                    {
                                        detailsHolder.editText.setText(String.valueOf(10000));
                                    }
                                }
                                else if (position == 1)  //ICAO
                                {
                                    // Upper-casing happens only on leaving focus; text typed while
                                    // the box has focus is stored as typed.
                                    detailsHolder.editText.setText(temp.toUpperCase());
                                }
                                else if (position == 2)  //ICAO
                                {
                                    detailsHolder.editText.setText(temp.toUpperCase());
                                }
                            }
                            }
                            catch (NumberFormatException e)
                            {
                                //Incomplete numbers such as "-" or "." are left as typed
                            }
                        }
                    }
                });
        }
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    //This is the view holder for header of the recycler view
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView header;

        public HeaderHolder(View view) {
            super(view);
            header = view.findViewById(R.id.textviewheader);
        }
    }

    //This is the view holder for the details and edit text of recycler view
    public class DetailsHolder extends RecyclerView.ViewHolder {
        TextView details;
        EditText editText;
        TextWatcher textWatcher;

        public DetailsHolder(View view) {
            super(view);
            details = view.findViewById(R.id.textviewdetails);
            editText = view.findViewById(R.id.editText);
        }
    }

}
