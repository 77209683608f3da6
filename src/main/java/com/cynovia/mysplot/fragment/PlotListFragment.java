/*
 * Lists the plots of category CATEGORY_ADD_PLOT in a vertical RecyclerView, newest first. When the
 * view is created, setupData loads the plots once and builds the adapter over myLocations.
 * searchData and refreshList later clear and refill that same list and call setupData, which then
 * only notifies the adapter. Tapping a row passes that plot to the host's
 * PlotListFragmentListener.
 */
package com.cynovia.mysplot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovia.mysplot.R;
import com.cynovia.mysplot.adapter.PlotAdapter;
import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.controller.PlotListFragmentListener;
import com.cynovia.mysplot.datamanager.PlotDbOperation;
import com.cynovia.mysplot.filters.SearchCriteria;
import com.cynovia.mysplot.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class PlotListFragment extends Fragment {

    /**
     * The adapter holds this exact list, so it is cleared and refilled, never replaced.
     */
    private List<MyLocation> myLocations = new ArrayList<>();
    private PlotAdapter plotAdapter;
    private RecyclerView listView;
    /**
     * Category stays fixed; only the search text changes, through searchData.
     */
    private SearchCriteria searchCriteria;
    private PlotListFragmentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSearchCriteria();
    }

    private void setupSearchCriteria() {
        searchCriteria = new SearchCriteria();
        searchCriteria.setCategoryId(Constants.CATEGORY_ADD_PLOT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plots, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        try {
            listView = (RecyclerView) view.findViewById(R.id.list);
            listView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            listView.setLayoutManager(llm);
            // A view made again for a surviving fragment gets the adapter built before.
            if (plotAdapter != null) listView.setAdapter(plotAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupData();
    }

    private void setupData() {
        try {
            // The first call loads the plots and builds the adapter. Later calls skip to the
            // notify below.
            if (plotAdapter == null) {
                myLocations.addAll(getPlotList(searchCriteria));
                plotAdapter = new PlotAdapter(getActivity(), myLocations);
                listView.setAdapter(plotAdapter);
                plotAdapter.setOnItemSelectionListener(new PlotAdapter.OnItemSelectionListener() {
                    @Override
                    public void selectedPosition(int position) {
                        // The position indexes the shared list, so it matches the adapter's rows.
                        mListener.selectedPlot(myLocations.get(position));
                    }
                });
            }
            plotAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure here is only logged and the list stays as it was.
            PlotApplication.print(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * For example, "park" re-queries for plots whose name contains "park".
     */
    public void searchData(String newText) {
        if (searchCriteria != null) {
            searchCriteria.setSearchText(newText);
            if (myLocations != null) {
                myLocations.clear();
                myLocations.addAll(getPlotList(searchCriteria));
            }
            setupData();
        }

    }

    private List<MyLocation> getPlotList(SearchCriteria searchCriteria) {
        return PlotDbOperation.getPlots(searchCriteria);
    }

    /**
     * Reloads with the current criteria, so the last search text still applies.
     */
    public void refreshList() {
        if (myLocations != null) {
            myLocations.clear();
            myLocations.addAll(getPlotList(searchCriteria));
            setupData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the listener is only printed, and mListener stays null.
            mListener = (PlotListFragmentListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is no longer referenced.
        mListener = null;
    }
}
