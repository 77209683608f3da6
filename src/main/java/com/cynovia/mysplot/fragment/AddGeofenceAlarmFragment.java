/*
 * Lets the user set a geofence radius for one plot inside DetailActivity. onCreate takes the plot
 * from the arguments, or starts a blank one. onCreateView binds the fields, and onViewCreated then
 * prefills name, address and coordinates and focuses the radius field. On save, the radius must
 * parse as a number within Constants.Geometry.MinRadius to MaxRadius inclusive. A valid radius is
 * stored on the plot, which is then passed to the listener's onDialogPositiveClick; otherwise a
 * toast is shown. The host activity must be a DetailActivity that implements
 * AddGeofenceFragmentListener.
 */
package com.cynovia.mysplot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynovia.mysplot.R;
import com.cynovia.mysplot.activity.DetailActivity;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.constomview.FloatingEditText;
import com.cynovia.mysplot.util.Constants;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddGeofenceAlarmFragment extends Fragment {

    /**
     * Argument key for the serialized MyLocation.
     */
    public static final String ARG_data = "com.cynovia.mysplot.fragment.AddGeofenceAlarmFragment.data";
    public static final String ARG_action = "com.cynovia.mysplot.fragment.AddGeofenceAlarmFragment.action";

    MyLocation myLocation;
    int mAction;

    /**
     * Set from the host in onAttach and cleared in onDetach. onAttach overwrites any value set
     * through setListener.
     */
    AddGeofenceFragmentListener listener;

    FloatingEditText nameEditText, address, latitudeEditText, longitudeEditText, radiusEditText;

    ImageView save;

    DetailActivity parentActivity;

    public void setListener(AddGeofenceFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; without one getArguments() is null and this throws.
        if (getArguments().containsKey(ARG_data)) {
            myLocation = (MyLocation) getArguments().getSerializable(ARG_data);
        } else {
            myLocation = new MyLocation();
        }
        if (getArguments().containsKey(ARG_action)) {
            mAction = getArguments().getInt(ARG_action);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_weather, container, false);
        // Binds the views here so setupData in onViewCreated finds them non-null.
        populate(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a DetailActivity, or does not implement the listener, fails here
            // with a ClassCastException that names the context.
            parentActivity = (DetailActivity) context;
            listener = (AddGeofenceFragmentListener) parentActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AddGeofenceFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a save after detach skips the callback; see the null check on click.
        listener = null;
    }

    public void populate(View v) {

        nameEditText = (FloatingEditText) v.findViewById(R.id.name);
        address = (FloatingEditText) v.findViewById(R.id.address);
        latitudeEditText = (FloatingEditText) v.findViewById(R.id.latotude);
        longitudeEditText = (FloatingEditText) v.findViewById(R.id.longitude);
        radiusEditText = (FloatingEditText) v.findViewById(R.id.range);
        save = (ImageView) v.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataIsValid()) {
                    // Stores the raw text, while validation used the trimmed text, so " 150"
                    // passes and is saved with its space.
                    myLocation.setGeoFenceRange(radiusEditText.getText().toString());
                    if (listener != null) {
                        listener.onDialogPositiveClick(myLocation);
                    }
                } else {
                    showValidationErrorToast();
                }

            }
        });
        // The hint shows the allowed minimum and maximum radius.
        radiusEditText.setHint(String.format(v.getResources().getString(R.string.Hint_Radius), Constants.Geometry.MinRadius, Constants.Geometry.MaxRadius));

    }

    private void setupData() {
        nameEditText.setText(myLocation.getName());
        address.setText(myLocation.getAddress());
        latitudeEditText.setText(myLocation.getLatitude() + "");
        longitudeEditText.setText(myLocation.getLongitude() + "");
        // Focus goes to the radius, the only field the save path reads.
        radiusEditText.requestFocus();
    }

    private boolean dataIsValid() {
        // Blank input fails without parsing; text that is not a number fails too.
        if (radiusEditText.getText().toString().trim().length() <= 0) {
            return false;
        } else {
            String radiusString = radiusEditText.getText().toString().trim();

            double radius;
            try {
                radius = Double.parseDouble(radiusString);
            } catch (NumberFormatException e) {
                return false;
            }
            // Both bounds are inclusive: a radius equal to MinRadius or MaxRadius is accepted, and
            // "abc" already failed above.
            return !(radius < Constants.Geometry.MinRadius || radius > Constants.Geometry.MaxRadius);
        }
    }

    private void showValidationErrorToast() {
        // Only reached from a click, while the fragment is attached and getActivity() is set.
        Toast.makeText(getActivity(), getActivity().getString(R.string.Toast_Validation), Toast.LENGTH_SHORT).show();

    }

    /**
     * Only onDialogPositiveClick is called in this fragment.
     */
    public interface AddGeofenceFragmentListener {
        void onDialogPositiveClick(MyLocation alarm);

        void onDialogNegativeClick();
    }

    static class ViewHolder {
    }
}
