/*
 * Shows the user's custom points, held by the application object, in a vertical RecyclerView and
 * lets the user delete a point after confirming. onCreateView builds the adapter from
 * globals.getCustomPoints() and the current isDeleteVisible flag. updateAdapter shows or hides the
 * delete icon on every row. The adapter's delete button calls deleteIcao, which opens a Yes/No
 * dialog; on Yes it removes the station from the database, reloads the application's list and
 * hands that list to the adapter. updateAdapter and deleteIcao use adapter, databaseHandler and
 * globals, which are set only in onCreateView, so they must run after the view has been created.
 */
package com.bellato.MapView;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellato.Base.MyApplication;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Helper.DialogManager;
import com.bellato.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CustomPoints#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CustomPoints extends Fragment {

    /**
     * Application object that owns the custom point list; it is reloaded after a delete so that
     * the list matches the database again.
     */
    MyApplication globals;
    DatabaseHandler databaseHandler;
    private View view;
    private RecyclerView userPointsRecyclerView;
    /**
     * Created in onCreateView, so it stays null until the view exists.
     */
    CustomPointsAdapter adapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CustomPoints.
     */
    public static CustomPoints newInstance() {
        CustomPoints fragment = new CustomPoints();
        // An empty Bundle is attached, so getArguments() returns a non-null, empty bundle rather
        // than null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CustomPoints() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        view = inflater.inflate(R.layout.fragment_custom_points, container, false);

        // getActivity() is only non-null while the fragment is attached, and the cast requires the
        // application class to be MyApplication.
        globals = (MyApplication) getActivity().getApplication();

        databaseHandler = new DatabaseHandler(getContext());

        userPointsRecyclerView = view.findViewById(R.id.userPointsRecyclerView);
        // The current isDeleteVisible field is passed in, so a view rebuilt from the same fragment
        // instance keeps the last toggle state.
        adapter = new CustomPointsAdapter(this, globals.getCustomPoints(), isDeleteVisible);
        userPointsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        userPointsRecyclerView.setAdapter(adapter);




        return view;
    }

    /**
     * The field initializer runs when the fragment is constructed, so the flag is false until
     * updateAdapter changes it, even though the declaration comes after onCreateView.
     */
    boolean isDeleteVisible = false;

    /**
     * Stores the flag and has the adapter rebind every row, so the delete icons appear or
     * disappear together.
     */
    public void updateAdapter(boolean isDeleteVisible){

        this.isDeleteVisible = isDeleteVisible;
        adapter.update(this.isDeleteVisible);
    }

    public void deleteIcao(final String name){

        final DialogManager dialogManager = new DialogManager(getContext());

        dialogManager.setCustomButtonListener(new DialogManager.ButtonListener() {
            @Override
            public void yesButtonListener() {

                dialogManager.dismissDialog();
                // The order matters: the row is removed by its "icao" column, the list is reloaded
                // from the database, and only then is the fresh list read and given to the
                // adapter.
                databaseHandler.removeStation("icao", name);
                globals.retrieveCustomPoints();
                adapter.update(globals.getCustomPoints());
            }

            @Override
            public void noButtonListener() {

                dialogManager.dismissDialog();
            }
        });

        // The button labels are passed as "No" then "Yes"; the listener above maps them to
        // noButtonListener and yesButtonListener.
        dialogManager.showAlertDialog("Delete Point", "Are you sure you want to delete point with name " + name, "No", "Yes", 1);


    }

}
