/*
 * Empty interface that PlotListFragmentListener extends.
 */
package com.cynovia.mysplot.controller;

public interface BaseInterface {
}
