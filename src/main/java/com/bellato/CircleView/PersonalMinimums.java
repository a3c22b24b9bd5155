/*
 * Edits personal flight minimums in three tabs: minimums, alternate minimums and warnings. Each
 * tab loads rows from an index list in the application object into three parallel lists (row
 * models, switch states, raw values) that the adapter shows. Leaving a tab, closing the screen or
 * pressing back first writes the visible rows back into the application maps. Each write goes to
 * both the current map and the all-users map, keyed by the key joined to the user index with ":".
 * Picker rows hold an index into four severity labels and are saved as soon as the picker closes.
 */
package com.bellato.CircleView;

import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Models.Mins;
import com.bellato.Models.MinsType;
import com.bellato.Models.PersonMinsData;
import com.bellato.Models.PersonalMinsGlobalModel;
import com.bellato.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the back button, the picker's back button and the three tab headers.
 */
public class PersonalMinimums extends AppCompatActivity implements View.OnClickListener {

    private ImageView back, pickerback;

    private RelativeLayout minsLayout, ifrLayout, warningsLayout;

    private TextView minsText, ifrText, warningsText;

    private RecyclerView recyclerView, pickerRecyclerView;

    private PersonalMinimumsAdapter adapter;

    private PickerAdapter pickerAdapter;

    ConstraintLayout pickerLayout;

    MinimumsProcessor minimumsProcessor;

    MyApplication globals;

    Colors colorsClass;

    /**
     * dataList, switchData and valueData stay the same length and order; saveVisibleRows and
     * savePicker read them by row index, so entry i in each describes the same row.
     */
    private List<PersonMinsData> dataList = new ArrayList<PersonMinsData>();

    List<Boolean> switchData;

    /**
     * The order of pickerData sets the stored picker values: "0" is Light and "3" is Extreme.
     */
    List<String> valueData,pickerData=new ArrayList<>();

    /**
     * The row whose picker is open; showPickerLayout sets it and hidePickerLayout writes the
     * chosen index into that row.
     */
    int rowPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_minimums);

        globals=(MyApplication) getApplication();

        colorsClass=Colors.getInstance(this);

        // The processor gets both station lists; saveData runs it after the rows are written back.
        minimumsProcessor=new MinimumsProcessor(PersonalMinimums.this,globals,colorsClass,globals.getStationsList(),globals.getStationsExtra());

        initViews();
    }

    private void initViews(){

        pickerLayout=findViewById(R.id.pickerLayout);

        pickerback=findViewById(R.id.pickerback);

        pickerRecyclerView=findViewById(R.id.pickerRecyclerview);

        back=findViewById(R.id.back);

        recyclerView=findViewById(R.id.recyclerView);

        minsLayout=findViewById(R.id.minsLayout);

        ifrLayout=findViewById(R.id.ifrLayout);

        warningsLayout=findViewById(R.id.warningsLayout);

        minsText=findViewById(R.id.minimums);

        ifrText=findViewById(R.id.ifr);

        warningsText=findViewById(R.id.warnings);

        back.setOnClickListener(this);

        pickerback.setOnClickListener(this);

        warningsLayout.setOnClickListener(this);

        minsLayout.setOnClickListener(this);

        ifrLayout.setOnClickListener(this);

        warningsLayout.setOnClickListener(this);

        pickerData.add("Light");pickerData.add("Moderate");pickerData.add("Severe");pickerData.add("Extreme");

        // At this point dataList is empty and switchData and valueData are still null;
        // initMinsData hands the adapter the first tab's lists straight after.
        adapter=new PersonalMinimumsAdapter(this,dataList,switchData,valueData,pickerData);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        // On this first call saveVisibleRows finds an empty dataList, so nothing is written before
        // the minimums tab loads.
        initMinsData();
    }


    /**
     * Every tab loader first saves the rows of the tab being left. It must run before dataList,
     * switchData and valueData are replaced, because saveVisibleRows walks those lists by
     * position.
     */
    private void initMinsData(){

        saveVisibleRows();

        dataList = new ArrayList<PersonMinsData>();

        valueData=new ArrayList<>();

        switchData=new ArrayList<>();

        List<PersonalMinsGlobalModel> minimumIndex=globals.getMinimumIndex();

        for(int i=0;i <minimumIndex.size();i++) {

            PersonalMinsGlobalModel model = minimumIndex.get(i);

            boolean select = false;

            String value = globals.getMinimums().get(model.getKey()).getString1();

            // A row with no value keeps its switch off instead of reading the stored flag.
            if(value !=null)
                select=globals.getMinimums().get(model.getKey()).isaBoolean();

            valueData.add(value);

            switchData.add(select);

            // Picker rows display the label for the stored index, for example "1" shows Moderate,
            // while valueData keeps the raw "1" for saving.
            if(model.getfieldType().equalsIgnoreCase("picker"))
                dataList.add(new PersonMinsData(model.getKey(), select, model.getMainText(), model.getfieldType(), pickerData.get(Integer.parseInt(value)), MinsType.MINIMUM));
            else
                dataList.add(new PersonMinsData(model.getKey(), select, model.getMainText(), model.getfieldType(), value,MinsType.MINIMUM));
        }

        adapter.updateAdapter(dataList,switchData,valueData);

    }

    /**
     * Alternate rows are read from the minimums map and tagged MINIMUM, so saveVisibleRows writes
     * them back to the minimums maps; their values are shown raw, without picker conversion.
     */
    private void initAlternateData(){

        saveVisibleRows();

        dataList=new ArrayList<PersonMinsData>();

        valueData=new ArrayList<>();

        switchData=new ArrayList<>();

        for(int i=0;i <globals.getAlternateIndex().size();i++) {

            PersonalMinsGlobalModel model = globals.getAlternateIndex().get(i);

            boolean select=globals.getMinimums().get(model.getKey()).isaBoolean();

            String value = globals.getMinimums().get(model.getKey()).getString1();

            valueData.add(value);

            switchData.add(select);

            dataList.add(new PersonMinsData(model.getKey(), select, model.getMainText(), model.getfieldType(),value,MinsType.MINIMUM));

        }

        adapter.updateAdapter(dataList,switchData,valueData);

    }

    /**
     * Warning rows come from the warnings map and are tagged WARNING, which sends them to the
     * warnings maps on save; picker values are converted to labels as on the minimums tab.
     */
    private void initWarningsData(){

        saveVisibleRows();

          dataList=new ArrayList<PersonMinsData>();

          valueData=new ArrayList<>();

          switchData=new ArrayList<>();

          for (int i = 0; i < globals.getWarningIndex().size(); i++) {

            PersonalMinsGlobalModel model = globals.getWarningIndex().get(i);

            boolean select=globals.getWarnings().get(model.getKey()).isaBoolean();

            String value=globals.getWarnings().get(model.getKey()).getString1();

            valueData.add(value);

            switchData.add(select);

              if(model.getfieldType().equalsIgnoreCase("picker"))
                  dataList.add(new PersonMinsData(model.getKey(), select, model.getMainText(), model.getfieldType(), pickerData.get(Integer.parseInt(value)), MinsType.WARNING));
              else
            dataList.add(new PersonMinsData(model.getKey(), select, model.getMainText(), model.getfieldType(), value, MinsType.WARNING));

        }

        adapter.updateAdapter(dataList,switchData,valueData);

    }

    @Override
    public void onClick(View v) {

         switch (v.getId()){

             case R.id.back:

                 // The visible rows are saved before finish, so edits on the open tab are not
                 // lost.
                 saveData();

                 finish();

                 break;

             case R.id.pickerback:

                 hidePickerLayout(-1);

                 break;

             case R.id.minsLayout:

                 minsLayoutSelected();

                 break;

             case R.id.ifrLayout:

                 ifrLayoutSelected();

                 break;
             case R.id.warningsLayout:

                 warningsLayoutSelected();

                 break;
         }

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed starts finishing the activity, and saveData still runs afterwards in
        // the same call.
        super.onBackPressed();

        saveData();

    }

    /**
     * Each tab selector fills the chosen header, empties the others, turns only the chosen text
     * white, then reloads rows; the reload first saves the tab being left.
     */
    private void minsLayoutSelected(){

        minsLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokeleftroundfill));

        ifrLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokerect));

        warningsLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokerightempty));

        minsText.setTextColor(ContextCompat.getColor(this,R.color.white));

        ifrText.setTextColor(ContextCompat.getColor(this,R.color.tabselectedcolor));

        warningsText.setTextColor(ContextCompat.getColor(this,R.color.tabselectedcolor));

        initMinsData();

    }

    private void ifrLayoutSelected(){

        minsLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokeleftroundempty));

        ifrLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokerectfill));

        warningsLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokerightempty));

        minsText.setTextColor(ContextCompat.getColor(this,R.color.tabselectedcolor));

        ifrText.setTextColor(ContextCompat.getColor(this,R.color.white));

        warningsText.setTextColor(ContextCompat.getColor(this,R.color.tabselectedcolor));

        initAlternateData();

    }

    private void warningsLayoutSelected(){

        minsLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokeleftroundempty));

        ifrLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokerect));

        warningsLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sharpbluestrokerighttoundfill));

        minsText.setTextColor(ContextCompat.getColor(this,R.color.tabselectedcolor));

        ifrText.setTextColor(ContextCompat.getColor(this,R.color.tabselectedcolor));

        warningsText.setTextColor(ContextCompat.getColor(this,R.color.white));

        initWarningsData();

    }

    /**
     * A new PickerAdapter over the same four labels is built each time the picker opens.
     */
    public void showPickerLayout(int position){

        rowPosition=position;

        pickerLayout.setVisibility(View.VISIBLE);

        pickerAdapter=new PickerAdapter(this,pickerData);

        pickerRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        pickerRecyclerView.setAdapter(pickerAdapter);

    }

    public void hidePickerLayout(int index){

        // The picker is hidden whether or not a value was chosen; the adapter is refreshed in both
        // cases.
        pickerLayout.setVisibility(View.GONE);

        // A negative index means the picker was dismissed without a selection
        if(index >=0) {
            // The index is stored as text, for example 2 becomes "2", which is the form the
            // loaders parse back with Integer.parseInt.
            valueData.set(rowPosition,String.valueOf(index));

            // Picker keys are saved here at once because saveVisibleRows skips TAF_TURB and
            // TAF_ICE.
            savePicker(rowPosition,index);
        }

        adapter.updateAdapter(dataList,switchData,valueData);

    }

    /**
     * The order matters: rows go into the maps first, so the processor and the save that follow
     * see the current edits.
     */
    private void saveData(){

          saveVisibleRows();

          minimumsProcessor.makeMinsfromJSON();

          globals.saveMinimumns();

    }

    /**
     * For every row the switch state is always written; the typed value is written only for the
     * numeric keys listed below and only when it falls inside that key's range.
     */
    public void saveVisibleRows(){

            Mins key;

            for(int i=0;i<dataList.size();i++){

                key=dataList.get(i).getKey();

                MinsType minsType=dataList.get(i).getMinsType();

                if(minsType==MinsType.MINIMUM){

                    // Only MINIMUM and WARNING rows have their switch written, each to its own
                    // pair of maps.
                    globals.getMinimums().get(key).setaBoolean(switchData.get(i));

                    globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setaBoolean(switchData.get(i));

                }else if(minsType==MinsType.WARNING){

                    globals.getWarnings().get(key).setaBoolean(switchData.get(i));

                    globals.getAllWarnings().get(key + ":" + globals.getMinimumUserIndex()).setaBoolean(switchData.get(i));

                }


                // Values outside the allowed range are not saved
                switch (key){

                    // Picker keys do nothing here because savePicker already stored them.
                    case TAF_TURB:

                        break;

                    case TAF_ICE:

                        break;

                    case VIZ:

                        // An empty or non-numeric entry reads as NaN, which no range below accepts.
                        double value=number(valueData.get(i));

                        // The allowed visibility range depends on getViz1: mode 0 accepts values
                        // above 0 and below 11, mode 1 above 0 and below 10000; any other mode
                        // writes nothing.
                        if(globals.getViz1()==0){

                            if(value >0 && value <11){

                                if(minsType==MinsType.MINIMUM){

                                    // String.valueOf on a double adds a decimal, so a typed "5" is
                                    // saved as "5.0"; the all-users entry is written with
                                    // setString, the current one with setString1.
                                    globals.getMinimums().get(key).setString1(String.valueOf(value));

                                    globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                                }else if(minsType==MinsType.WARNING){

                                    globals.getWarnings().get(key).setString1(String.valueOf(value));

                                    globals.getAllWarnings().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                                }

                            }

                        }else if(globals.getViz1()==1){

                            if(value >0 && value < 10000){

                                if(minsType==MinsType.MINIMUM){

                                    globals.getMinimums().get(key).setString1(String.valueOf(value));

                                    globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                                }else if(minsType==MinsType.WARNING){

                                    globals.getWarnings().get(key).setString1(String.valueOf(value));

                                    globals.getAllWarnings().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                                }

                            }

                        }

                        break;

                    case CEILING:

                        value=number(valueData.get(i));

                        // Ceiling bounds are exclusive, so 25000 and 0 are both rejected and the
                        // stored ceiling stays.
                        if(value >0 && value <25000){

                            if(minsType==MinsType.MINIMUM){

                                globals.getMinimums().get(key).setString1(String.valueOf(value));

                                globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                            }else if(minsType==MinsType.WARNING){

                                globals.getWarnings().get(key).setString1(String.valueOf(value));

                                globals.getAllWarnings().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                            }

                        }

                        break;

                    // Alternate ceiling uses the same range as ceiling but is always written to
                    // the minimums maps, whatever the row's type.
                    case ALT_CEILING:
                        value=number(valueData.get(i));

                        if(value >0 && value <25000) {

                            globals.getMinimums().get(key).setString1(String.valueOf(value));

                            globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                        }

                        break;

                    // Alternate visibility always uses the 0 to 11 range, regardless of the
                    // getViz1 mode.
                    case ALT_VIZ:

                        value=number(valueData.get(i));

                        if(value >0 && value <11) {

                            globals.getMinimums().get(key).setString1(String.valueOf(value));

                            globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                        }

                        break;

                    case WIND:

                        // Wind accepts values above 0 and below 100; for example, "100" is not
                        // saved.
                        value=number(valueData.get(i));

                        if(value >0 && value <100){

                            if(minsType==MinsType.MINIMUM){

                                globals.getMinimums().get(key).setString1(String.valueOf(value));

                                globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                            }else if(minsType==MinsType.WARNING){

                                globals.getWarnings().get(key).setString1(String.valueOf(value));

                                globals.getAllWarnings().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(value));

                            }

                        }

                        break;

                }
           }

    }

    /** The typed number, or NaN (outside every range, so the stored value stays) when it is not one. */
    private double number(String text){
        return globals.isParsable(text) ? Double.parseDouble(text) : Double.NaN;
    }

    /**
     * Only TAF_ICE and TAF_TURB rows are written; any row type other than MINIMUM goes to the
     * warnings maps, and other keys are ignored.
     */
    private void savePicker(int pos,int index){

        Mins key=dataList.get(pos).getKey();

        MinsType minsType=dataList.get(pos).getMinsType();

        if(key==Mins.TAF_ICE){

            if(minsType==MinsType.MINIMUM){

                globals.getMinimums().get(key).setString1(String.valueOf(index));

                globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(index));

            }else {

                globals.getWarnings().get(key).setString1(String.valueOf(index));

                globals.getAllWarnings().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(index));

            }

        }else if(key==Mins.TAF_TURB){

            if(minsType==MinsType.MINIMUM){

                globals.getMinimums().get(key).setString1(String.valueOf(index));

                globals.getAllMinimums().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(index));

            }else {

                globals.getWarnings().get(key).setString1(String.valueOf(index));

                globals.getAllWarnings().get(key + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(index));

            }

        }

    }

}
