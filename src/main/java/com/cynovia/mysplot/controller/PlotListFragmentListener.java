/*
 * Hands the host the plot a user tapped in PlotListFragment's list.
 */
package com.cynovia.mysplot.controller;

import com.cynovia.mysplot.bean.MyLocation;

public interface PlotListFragmentListener extends BaseInterface {
    void selectedPlot(MyLocation myLocation);
}
