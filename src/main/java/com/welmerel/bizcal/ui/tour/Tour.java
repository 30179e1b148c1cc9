/*
 * Holds a tour's version and its ordered pages. The changelog tour uses the no-argument
 * constructor and fills both in from initTour. NormalTour passes them straight to the other
 * constructor.
 */
package com.welmerel.bizcal.ui.tour;

import android.content.Context;

public class Tour {

    private int tourVersion;
    private TourPage[] tourPages;

    public Tour() {

    }

    public Tour(int tourVersion, TourPage... tourPages) {
        this.tourVersion = tourVersion;
        this.tourPages = tourPages;
    }

    /**
     * Does nothing here. A subclass built through the no-argument constructor must override it, or
     * its version stays 0 and its pages stay null.
     */
    public void initTour(boolean proFeaturesActivated, Context context) {

    }

    public int getTourVersion() {
        return tourVersion;
    }

    public TourPage[] getTourPages() {
        return tourPages;
    }

    public void setTourVersion(int version) {
        tourVersion = version;
    }

    public void setTourPages(TourPage... tourPages) {
        this.tourPages = tourPages;
    }

}
