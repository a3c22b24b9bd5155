/*
 * Shows a scrolling legend of weather codes, modifiers, worked examples and TAF ice and turbulence
 * codes. onCreate inflates the layout, and initViews wires the two image buttons and then fills
 * the list. populateWxIconsData first builds the example icon lists through sample() and
 * generate(), then appends section rows to one flat list and hands it to WxIconsAdapter on a
 * vertical LinearLayoutManager. Back closes the screen, while the circle view button opens
 * CircleMainActivity and clears this task's activity stack.
 */
package com.bellato.Settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Models.WxIcon;
import com.bellato.R;
import com.bellato.Settings.Adapters.WxIconsAdapter;
import com.bellato.Settings.DataModels.WxIconsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick method serves both image buttons, which it
 * tells apart by view id.
 */
public class WxIconLegend extends AppCompatActivity implements View.OnClickListener{

    private ImageView back, circleView;
    private RecyclerView recyclerView;
    /**
     * The adapter gets this list, so rows show in the order they are appended. Each
     * populateWxIconsData call appends again, so it is meant to run once per instance.
     */
    private List<WxIconsData> wxIconsData = new ArrayList<>();
    /**
     * Stays null until populateWxIconsData runs.
     */
    WxIconsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_icon_legend);
        // Must come after setContentView, because findViewById only finds views in the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        back = findViewById(R.id.back);
        circleView = findViewById(R.id.circleview);
        recyclerView = findViewById(R.id.recyclerView);

        back.setOnClickListener(this);
        circleView.setOnClickListener(this);
        // Runs last in this method, because it sets the adapter and layout manager on
        // recyclerView, which must already be found.
        populateWxIconsData();
    }

    private void populateWxIconsData(){
        // The example rows below read this list by position 0 to 8. The order of the calls in
        // sample() must therefore match the order of the example labels.
        List<List<WxIcon>> sample = sample();

        // A true first argument marks a section header row, with an empty code, empty text and no
        // icons. Every row repeats its section name in the second argument.
        this.wxIconsData.add(new WxIconsData(true, "Wx Icons", "", "", null));
        // Plain entry rows hold a code and its readable text and carry no icon list.
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "-DZ", "Lt Drizzle", null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "DZ", "Drizzle", null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "+DZ", "Hvy Drizzle",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "-RA", "Lt Rain",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "RA", "Rain",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "+RA", "Hvy Rain",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "-SN", "Lt Snow",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "SN", "Snow",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "+SN", "Hvy Snow",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "-SHRA", "Lt Rain Shower",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "SHRA", "Rain Shower",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "+SHRA", "Hvy Rain Shower",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "-SHSN", "Lt Snow Shwr",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "SHSN", "Snow Showers",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "+SHSN", "Hvy Snow Shwr",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "-SHDZ", "Lt Drizzle Shwr",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "SHDZ", "Drizzle Shwr",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "+SHDZ", "Hvy Drizzle Shwr",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "BR", "Mist",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "FG", "Fog",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "MIFG", "Shallow Fog",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "TS", "Thunderstorm",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "SQ", "Squall Line",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "-SG", "Lt Snow Grains",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "SG", "Snow Grains",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "+SG", "Hvr Snow Grains",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "GR", "Large Hail",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "GS", "Small Hail",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "IC", "Ice Crystals",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "PL", "Ice Pellets",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "DU", "Widespread Dust",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "SA", "Sand",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "SS", "Sand Storm",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "DS", "Dust Storm",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "FU", "Smoke",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "HZ", "Haze",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "PO", "Dust/Sand Whirls",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "PY", "Spray",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "VA", "Volcanic Ash",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "FC", "Funnel Cloud",null));
        this.wxIconsData.add(new WxIconsData(false, "Wx Icons", "UP", "Unknown Precipitation",null));

        // Modifier codes are not drawn as icons of their own. In the examples they become the
        // vicinity, blowing and freezing flags on a WxIcon.
        this.wxIconsData.add(new WxIconsData(true, "Modifiers", "", "", null));
        this.wxIconsData.add(new WxIconsData(false, "Modifiers", "VC", "Vicinity",null));
        this.wxIconsData.add(new WxIconsData(false, "Modifiers", "BL", "Blowing",null));
        this.wxIconsData.add(new WxIconsData(false, "Modifiers", "FZ", "Freezing",null));
        this.wxIconsData.add(new WxIconsData(false, "Modifiers", "BC", "Patches",null));

        this.wxIconsData.add(new WxIconsData(true, "Examples", "", "", null));
        // Example rows use the combined label as their code, leave the text empty, and carry the
        // icon list that sample() built at the same index.
        this.wxIconsData.add(new WxIconsData(false, "Examples", "BR VCSH", "", sample.get(0)));
        this.wxIconsData.add(new WxIconsData(false, "Examples", "-RA VCTS", "", sample.get(1)));
        this.wxIconsData.add(new WxIconsData(false, "Examples", "+FZRA", "",sample.get(2)));
        this.wxIconsData.add(new WxIconsData(false, "Examples", "BLSN", "",sample.get(3)));
        this.wxIconsData.add(new WxIconsData(false, "Examples", "-SHSN BR", "",sample.get(4)));
        this.wxIconsData.add(new WxIconsData(false, "Examples", "BR HZ", "",sample.get(5)));
        this.wxIconsData.add(new WxIconsData(false, "Examples", "FG VCSH", "",sample.get(6)));
        this.wxIconsData.add(new WxIconsData(false, "Examples", "-RASN BR", "",sample.get(7)));
        this.wxIconsData.add(new WxIconsData(false, "Examples", "BR FZFGVC", "", sample.get(8)));

        this.wxIconsData.add(new WxIconsData(true, "TAF Ice", "", "", null));
        // TAF ice and turbulence rows put the code and its meaning in one string, split by a
        // colon, and leave the fourth argument empty.
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "CLR-:Light Clear Ice", "",null ));
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "CLR:Moderate Clear Ice", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "CLR+:Heavy Clear Ice", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "RIME-:Light Rime Ice", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "RIME:Moderate Rime Ice", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "RIME+:Heavy Rime Ice", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "ICE_MX-:Light Mixed Ice", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "ICE_MX:Moderate Mixed Ice", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Ice", "ICE_MX+:Heavy Mixed Ice", "", null));

        this.wxIconsData.add(new WxIconsData(true, "TAF Turb", "", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Turb", "TB_CLD-:Light Turb in Cloud", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Turb", "TB_CLD:Mod Turb in Cloud", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Turb", "TB_CLD+:Strong Turb in Cloud", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Turb", "TB_CLR-:Light Clear Air Turb", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Turb", "TB_CLR:Mod Clear Air Turb", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Turb", "TB_CLR+:Heavy Clear Air Turb", "", null));
        this.wxIconsData.add(new WxIconsData(false, "TAF Turb", "TB_EX:Extreme Turbulance", "", null));

        // The list is fully built before the adapter is created, so the RecyclerView gets every
        // row at once.
        adapter = new WxIconsAdapter(WxIconLegend.this, wxIconsData);
        recyclerView.setLayoutManager(new LinearLayoutManager(WxIconLegend.this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the back and circle view ids are handled. Clicks from any other view fall through
        // and do nothing.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.circleview:
                // finishAffinity() closes this activity and the ones below it in the task that
                // share its affinity. Back from CircleMainActivity therefore does not return here.
                startActivity(new Intent(WxIconLegend.this, CircleMainActivity.class));
                finishAffinity();
                break;
        }
    }

    /**
     * Builds one WxIcon for each entry of vicinity, and the i-th space-separated token of icons
     * becomes that icon's code. icons must split into at least vicinity.length tokens, and
     * freezing and blowing must be at least as long as vicinity. Otherwise an
     * ArrayIndexOutOfBoundsException is thrown. Every icon in the list gets the same lab.
     */
    private List<WxIcon> generate(String lab, boolean[] vicinity, String icons, boolean[] freezing, boolean[] blowing){
        List<WxIcon> wxIcons = new ArrayList<>();
        // Splits on single spaces only, so a colon inside a token does not split it.
        String[] s = icons.split(" ");
        // vicinity alone sets the icon count. For example, "BR SHRA" with vicinity {false,true}
        // gives two icons: BR without vicinity and SHRA with it.
        for(int i=0; i<vicinity.length; i++){
            WxIcon wxIcon = new WxIcon();
            wxIcon.setLab(lab);
            wxIcon.setVicinity(vicinity[i]);
            wxIcon.setIcons(s[i]);
            wxIcon.setFreezing(freezing[i]);
            wxIcon.setBlowing(blowing[i]);
            wxIcons.add(wxIcon);
        }

        return wxIcons;
    }

    private List<List<WxIcon>> sample(){
        List<List<WxIcon>> examples = new ArrayList<>();

        // Modifiers in the label become flags over a base code. Here VCSH is drawn as SHRA with
        // vicinity true.
        examples.add(generate("BR VCSH", new boolean[]{false,true},"BR SHRA", new boolean[]{false, false}, new boolean[]{false, false}));
        examples.add(generate("-RA VCTS", new boolean[]{false,true},"-RA TS", new boolean[]{false, false}, new boolean[]{false, false}));
        // +FZRA becomes the single code +RA with freezing set. The next line turns BLSN into SN
        // with blowing set.
        examples.add(generate("+FZRA", new boolean[]{false},"+RA", new boolean[]{true}, new boolean[]{false}));
        examples.add(generate("BLSN", new boolean[]{false},"SN", new boolean[]{false}, new boolean[]{true}));
        examples.add(generate("-SHSN BR", new boolean[]{false,false},"-SHSN BR", new boolean[]{false, false}, new boolean[]{false, false}));
        examples.add(generate("BR HZ", new boolean[]{false,false},"BR HZ", new boolean[]{false, false}, new boolean[]{false, false}));
        examples.add(generate("FG VCSH", new boolean[]{false,true},"FG SHRA", new boolean[]{false, false}, new boolean[]{false, false}));
        // "-RA:-SN" stays one token, so this example has two icons, and the first one's code holds
        // both precipitation codes.
        examples.add(generate("-RASN BR", new boolean[]{false,false},"-RA:-SN BR", new boolean[]{false, false}, new boolean[]{false, false}));
        // FZFGVC becomes FG with both vicinity and freezing true in the second slot, next to a
        // plain BR.
        examples.add(generate("BR FZFGVC", new boolean[]{false,true},"BR FG", new boolean[]{false, true}, new boolean[]{false, false}));

        return examples;
    }
}
