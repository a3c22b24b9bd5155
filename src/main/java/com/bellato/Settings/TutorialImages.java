/*
 * Shows one set of tutorial images in a swipeable ViewPager, choosing the set from the integer
 * "pos" extra of the launching Intent. onCreate inflates the layout and calls initView, which
 * binds the views, fills imagesArray with nine fixed lists of drawable ids and wires the two text
 * buttons. Only after that is the chosen list handed to ViewPagerImagesAdapter. One text button
 * closes just this screen; the other opens CircleMainActivity and closes the task's activities
 * that share this one's affinity.
 */
package com.bellato.Settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bellato.CircleView.CircleMainActivity;
import com.bellato.R;
import com.bellato.Settings.Adapters.ViewPagerImagesAdapter;

import java.util.ArrayList;

public class TutorialImages extends AppCompatActivity {

    private TextView tutorialsText, exitText;
    private ViewPager pager;
    /**
     * Holds the nine image sets, indexed 0 to 8 in the order addImages appends them: fundamentals,
     * circle view, visual TAF, bar view, map view, example flight, personal mins, wx icon legend,
     * pireps. It starts empty and is filled once per activity instance.
     */
    ArrayList<ArrayList<Integer>> imagesArray = new ArrayList<>();
    /**
     * Index into imagesArray taken from the "pos" extra; it is 0, the fundamentals set, when the
     * extra is absent.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_images);
        // Must run before imagesArray.get below, because initView is what calls addImages; while
        // the list is still empty, any position would throw IndexOutOfBoundsException.
        initView();
        position = getIntent().getIntExtra ( "pos" , 0 );
        // ArrayList.get throws IndexOutOfBoundsException for a position outside 0..8, so callers
        // must send a value in that range. For example, pos 4 selects the map view set of 15
        // images, and pos 7 selects the 5 wx icon legend images.
        pager.setAdapter(new ViewPagerImagesAdapter(this , imagesArray.get( position ) ));
    }

    /**
     * The append order is the contract with the "pos" values that callers send: inserting,
     * removing or reordering a block shifts the index of every later set. Calling this twice would
     * append a second copy of all nine sets after the first.
     */
    private void addImages() {

        // Most sets open with essential_0a; the example flight, wx icon legend and pireps sets
        // start with their own first image instead.
        ArrayList<Integer> fundamentalsImages = new ArrayList<>();
        fundamentalsImages.add( R.drawable.essential_0a );
        fundamentalsImages.add( R.drawable.ov1 );
        fundamentalsImages.add( R.drawable.ov2 );
        fundamentalsImages.add( R.drawable.ov3 );
        fundamentalsImages.add( R.drawable.ov4 );
        fundamentalsImages.add( R.drawable.ov5 );
        fundamentalsImages.add( R.drawable.ov6 );
        fundamentalsImages.add( R.drawable.ov7 );
        fundamentalsImages.add( R.drawable.ov8 );
        fundamentalsImages.add( R.drawable.ov9 );
        fundamentalsImages.add( R.drawable.ov10 );
        fundamentalsImages.add( R.drawable.ov11 );
        fundamentalsImages.add( R.drawable.ov12 );
        fundamentalsImages.add( R.drawable.essential_13 );
        imagesArray.add(fundamentalsImages);

        ArrayList<Integer> circleViewImages = new ArrayList<>();
        circleViewImages.add( R.drawable.essential_0a );
        circleViewImages.add( R.drawable.cv1 );
        circleViewImages.add( R.drawable.cv2 );
        circleViewImages.add( R.drawable.cv3 );
        circleViewImages.add( R.drawable.cv4 );
        circleViewImages.add( R.drawable.cv5 );
        circleViewImages.add( R.drawable.cv6 );
        circleViewImages.add( R.drawable.cv7 );
        circleViewImages.add( R.drawable.cv8 );
        circleViewImages.add( R.drawable.cv9 );
        circleViewImages.add( R.drawable.cv10 );
        circleViewImages.add( R.drawable.cv11 );
        circleViewImages.add( R.drawable.cv12 );
        circleViewImages.add( R.drawable.cv13 );
        imagesArray.add(circleViewImages);

        ArrayList<Integer> visualTAF = new ArrayList<>();
        visualTAF.add( R.drawable.essential_0a );
        visualTAF.add( R.drawable.cvp1 );
        visualTAF.add( R.drawable.cvp2 );
        visualTAF.add( R.drawable.cvp3 );
        visualTAF.add( R.drawable.cvp4 );
        visualTAF.add( R.drawable.cvp5 );
        visualTAF.add( R.drawable.cvp6 );
        visualTAF.add( R.drawable.cvp7extra );
        imagesArray.add(visualTAF);

        ArrayList<Integer> barViewImages = new ArrayList<>();
        barViewImages.add( R.drawable.essential_0a );
        barViewImages.add( R.drawable.barview1 );
        barViewImages.add( R.drawable.barview2 );
        barViewImages.add( R.drawable.barview3 );
        barViewImages.add( R.drawable.barview4 );
        barViewImages.add( R.drawable.barview5 );
        barViewImages.add( R.drawable.barview6 );
        barViewImages.add( R.drawable.barview7 );
        barViewImages.add( R.drawable.barview8 );
        barViewImages.add( R.drawable.barview9 );
        barViewImages.add( R.drawable.barview10 );
        barViewImages.add( R.drawable.barview11 );
        imagesArray.add(barViewImages);

        ArrayList<Integer> mapViewImages = new ArrayList<>();
        mapViewImages.add( R.drawable.essential_0a );
        mapViewImages.add( R.drawable.map0 );
        mapViewImages.add( R.drawable.map1 );
        mapViewImages.add( R.drawable.map2 );
        mapViewImages.add( R.drawable.map3 );
        mapViewImages.add( R.drawable.map4 );
        mapViewImages.add( R.drawable.map5 );
        mapViewImages.add( R.drawable.map6 );
        mapViewImages.add( R.drawable.map7 );
        mapViewImages.add( R.drawable.map8 );
        mapViewImages.add( R.drawable.map9 );
        mapViewImages.add( R.drawable.map11 );
        mapViewImages.add( R.drawable.map12 );
        mapViewImages.add( R.drawable.map13 );
        mapViewImages.add( R.drawable.map14 );
        imagesArray.add(mapViewImages);

        ArrayList<Integer> exampleFlightImages = new ArrayList<>();
        exampleFlightImages.add( R.drawable.enroute1 );
        exampleFlightImages.add( R.drawable.enroute2 );
        exampleFlightImages.add( R.drawable.enroute3 );
        exampleFlightImages.add( R.drawable.enroute4 );
        exampleFlightImages.add( R.drawable.enroute5 );
        exampleFlightImages.add( R.drawable.enroute6 );
        exampleFlightImages.add( R.drawable.enroute8 );
        exampleFlightImages.add( R.drawable.enroute9 );
        exampleFlightImages.add( R.drawable.enroute10 );
        exampleFlightImages.add( R.drawable.enroute11 );
        exampleFlightImages.add( R.drawable.enroute12 );
        // map4 also appears in the map view set. Each list stores only int resource ids, so the
        // same drawable can sit in several sets.
        exampleFlightImages.add( R.drawable.map4 );
        exampleFlightImages.add( R.drawable.enroute14 );
        exampleFlightImages.add( R.drawable.enroute15 );
        imagesArray.add(exampleFlightImages);

        ArrayList<Integer> personalMintsImages = new ArrayList<>();
        personalMintsImages.add( R.drawable.essential_0a );
        personalMintsImages.add( R.drawable.personal_mins1 );
        personalMintsImages.add( R.drawable.personal_mins2 );
        personalMintsImages.add( R.drawable.personal_mins3 );
        personalMintsImages.add( R.drawable.personal_mins4 );
        personalMintsImages.add( R.drawable.personal_mins5 );
        personalMintsImages.add( R.drawable.personal_mins6 );
        personalMintsImages.add( R.drawable.personal_mins8 );
        personalMintsImages.add( R.drawable.personal_mins9 );
        personalMintsImages.add( R.drawable.personal_mins10 );
        personalMintsImages.add( R.drawable.personal_mins11 );
        personalMintsImages.add( R.drawable.personal_mins12 );
        personalMintsImages.add( R.drawable.personal_mins13 );
        personalMintsImages.add( R.drawable.personal_mins14 );
        imagesArray.add(personalMintsImages);

        ArrayList<Integer> wxIconLegendImages = new ArrayList<>();
        wxIconLegendImages.add( R.drawable.icons0 );
        wxIconLegendImages.add( R.drawable.icons1 );
        wxIconLegendImages.add( R.drawable.icons2 );
        wxIconLegendImages.add( R.drawable.cloudcover );
        wxIconLegendImages.add( R.drawable.tempscale );
        imagesArray.add(wxIconLegendImages);

        ArrayList<Integer> pirepsImages = new ArrayList<>();
        pirepsImages.add( R.drawable.pireps0 );
        pirepsImages.add( R.drawable.pireps1 );
        pirepsImages.add( R.drawable.pireps2 );
        pirepsImages.add( R.drawable.pireps4 );
        pirepsImages.add( R.drawable.pireps5 );
        pirepsImages.add( R.drawable.pireps6 );
        pirepsImages.add( R.drawable.pireps7 );
        imagesArray.add(pirepsImages);
    }

    private void initView() {

        tutorialsText = findViewById( R.id.tutorialsText );
        exitText = findViewById( R.id.exitText );
        pager = findViewById( R.id.pager );

        // Called here so that imagesArray is filled before onCreate reads the position and builds
        // the adapter.
        addImages();

        tutorialsText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this activity, returning to whichever screen started it.
                finish();
            }
        } );

        exitText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent( TutorialImages.this , CircleMainActivity.class );
                startActivity( i );
                // startActivity is issued first. finishAffinity then closes this activity and
                // those below it in the current task with the same affinity, clearing the tutorial
                // screens behind the circle view.
                finishAffinity();
            }
        } );
    }
}
