/*
 * Dialog for adding or editing one plot. Its arguments carry the plot (or none, giving a blank
 * one), an action code and a ResultReceiver. The title shows the edit label when the action is
 * PLOT_EDIT, and otherwise an add label naming the plot's category. Fields are prefilled from the
 * plot. On save, checkUserInputs copies the input onto the plot. PlotDbOperation.insert then
 * stores it, assigning a new id when it has none and replacing the row when it has one. The saved
 * plot goes back to the receiver under ARG_data, with the action code as result code, and the
 * dialog closes. Invalid input keeps the dialog open.
 */
package com.cynovia.mysplot.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovia.mysplot.R;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.constomview.FloatingEditText;
import com.cynovia.mysplot.datamanager.PlotDbOperation;
import com.cynovia.mysplot.util.Constants;
import com.cynovia.mysplot.util.UtilClass;

public class AddPlotFragment extends DialogFragment {

    MyLocation myLocation;
    public static final String ARG_data = "com.cynovia.mysplot.fragment.AddPlotFragment.data";
    public static final String ARG_action = "com.cynovia.mysplot.fragment.AddPlotFragment.action";
    /**
     * Stays 0 when the arguments carry no action. It is sent as the receiver's result code.
     */
    int mAction = 0;
    /**
     * Null when the arguments carry no receiver; the save then delivers no result.
     */
    ResultReceiver resultReceiver;

    /**
     * The framework recreates fragments through this constructor, so all state must come from the
     * arguments.
     */
    public AddPlotFragment() {
        // Required empty public constructor
    }

    FloatingEditText name, address, longitude, latitude, date, note;

    ImageView save;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; a missing one throws here.
        if (getArguments().containsKey(ARG_data)) {
            myLocation = (MyLocation) getArguments().getSerializable(ARG_data);
        } else {
            myLocation = new MyLocation();
        }
        if (getArguments().containsKey(ARG_action)) {
            mAction = getArguments().getInt(ARG_action);
        }
        resultReceiver = getArguments().getParcelable(Constants.PLOT_RECEIVER);
    }

    TextView mTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // remove title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are ignored; this call leaves the back key able to cancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_plot, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupData();
    }

    private void initView(View rootView) {
        mTitle = (TextView) rootView.findViewById(R.id.title);
        if (mAction == Constants.PLOT_EDIT) {
            mTitle.setText(getString(R.string.menu_edit));
        } else {
            // CATEGORY_ADD_PLOT gets the first category label; every other value gets the second.
            mTitle.setText(String.format(getString(R.string.add_category_item), myLocation.getCategory() == Constants.CATEGORY_ADD_PLOT ? getString(R.string.category_one) : getString(R.string.category_Two)));
        }
        name = (FloatingEditText) rootView.findViewById(R.id.name);
        address = (FloatingEditText) rootView.findViewById(R.id.address);
        longitude = (FloatingEditText) rootView.findViewById(R.id.longitude);
        latitude = (FloatingEditText) rootView.findViewById(R.id.latotude);
        date = (FloatingEditText) rootView.findViewById(R.id.date);
        note = (FloatingEditText) rootView.findViewById(R.id.note);
        save = (ImageView) rootView.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUserInputs()) {

                    // insert returns the same object even when the write fails, so the receiver
                    // gets the plot regardless.
                    myLocation = PlotDbOperation.insert(myLocation);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ARG_data, myLocation);

                    if (resultReceiver != null) {
                        // The action code lets the receiver tell an add from an edit.
                        resultReceiver.send(mAction, bundle);
                    }
                    AddPlotFragment.this.dismiss();
                }
            }
        });

    }

    /**
     * Each field is filled only when its value is set. The date is stored as epoch time and shown
     * through UtilClass.Epoch2DateString.
     */
    private void setupData() {
        try {
            if (myLocation.getName() != null)
                name.setText(myLocation.getName());
            if (myLocation.getAddress() != null)
                address.setText(myLocation.getAddress());

            if (myLocation.getLongitude() != null)
                longitude.setText(myLocation.getLongitude() + "");
            if (myLocation.getLatitude() != null)
                latitude.setText(myLocation.getLatitude() + "");
            if (myLocation.getDate() != null)
                date.setText(UtilClass.Epoch2DateString(myLocation.getDate()));
            if (myLocation.getNote() != null)
                note.setText(myLocation.getNote());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name, longitude and latitude are required. A blank address or note leaves the stored value
     * unchanged. Only a missing name shows an error; missing or non-numeric coordinates just
     * return false.
     */
    private boolean checkUserInputs() {
        // Writes to the plot as it checks, so a later failure leaves earlier fields changed. For
        // example, name "Home" with longitude "abc" sets the name, then returns false.
        if (name != null && name.getText().toString().trim().length() > 0) {
            myLocation.setName(name.getText().toString().trim());
            if (address != null && address.getText().toString().trim().length() > 0) {
                myLocation.setAddress(address.getText().toString().trim());
            }
            if (longitude != null && longitude.getText().toString().trim().length() > 0) {
                try {
                    myLocation.setLongitude(Double.parseDouble(longitude.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    return false;
                }
            } else {
                return false;
            }
            if (latitude != null && latitude.getText().toString().trim().length() > 0) {
                try {
                    myLocation.setLatitude(Double.parseDouble(latitude.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    return false;
                }
            } else {
                return false;
            }
            if (note != null && note.getText().toString().trim().length() > 0) {
                myLocation.setNote(note.getText().toString().trim());
            }
            return true;
        } else {
            name.setError(getString(R.string.valid_data_need));
        }
        return false;
    }
}
