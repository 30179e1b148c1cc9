/*
 * Shows rows built by a home screen widget factory as an ordinary list, for previewing a widget
 * while it is being configured. The constructor stores the properties, widget id and optional
 * items, then initFactory creates the factory that matches the widget type. getCount and getView
 * pass through to that factory, with the count capped at 20. The two notifyFactoryDataChanged
 * overloads refresh the factory, either with or without loading data.
 */
package com.welmerel.bizcal.appwidgets.configuration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.factory.WidgetFactory;
import com.welmerel.bizcal.appwidgets.factory.WidgetFactoryAgenda;
import com.welmerel.bizcal.appwidgets.factory.WidgetFactoryDay;
import com.welmerel.bizcal.appwidgets.factory.WidgetFactoryDayPro;
import com.welmerel.bizcal.appwidgets.factory.WidgetFactoryTask;
import com.welmerel.bizcal.data.model.BaseItem;

import java.util.List;

public class PreviewFactoryAdapter extends ArrayAdapter<Object> {

    private WidgetProperties pWidgetProperties;
    private int pAppwidgetId;
    private Context pContext;
    private WidgetFactory pWidgetFactory;

    public List<BaseItem> mItems;

    //Constructor includes a factory
    public PreviewFactoryAdapter(Context context, WidgetProperties widgetProperties, int appwidgetId, List<BaseItem> items, boolean reloadItemsFromDatabase) {
        // Resource 0 is passed because getView builds every row from the factory rather than from
        // an item layout.
        super(context, 0);
        pContext = context;
        pWidgetProperties = widgetProperties;
        pAppwidgetId = appwidgetId;
        mItems = items;
        initFactory(reloadItemsFromDatabase);
        // The factory stays null when the properties are null or the widget id is 0; the adapter
        // then reports zero rows and getView returns null.
        if(pWidgetFactory != null) {
            this.pWidgetFactory.setWidgetProperties(pWidgetProperties);
        }
    }

    @Override
    public int getCount() {
        if(pWidgetFactory != null) {
            int count = pWidgetFactory.getCount();
            // Caps the preview length; a factory reporting 35 rows shows 20, one reporting 7 shows
            // 7.
            if(count < 20) {
                return count;
            }
            return 20;
        }
        return 0;
    }

    public List<BaseItem> getItems() {
        // Returns the list passed to the constructor when one was given, otherwise the factory's
        // own items.
        if(mItems != null) {
            return mItems;
        }
        return pWidgetFactory.getItems();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(pWidgetFactory != null) {
            // The factory's row for this position is turned into a real View with apply, using the
            // application context and the list as parent.
            return pWidgetFactory.getViewAt(position).apply(pContext.getApplicationContext(), parent);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void initFactory(boolean reloadItemsFromDatabase) {
        // A widget id of 0 is treated as no widget, so no factory is created.
        if(pWidgetProperties != null && pAppwidgetId != 0) {
            switch (pWidgetProperties.getWidgetType()) {
                case DAY:
                    pWidgetFactory = new WidgetFactoryDay(pContext, pAppwidgetId, pWidgetProperties, false, mItems, reloadItemsFromDatabase);
                    break;
                case AGENDA:
                    pWidgetFactory = new WidgetFactoryAgenda(pContext, pAppwidgetId, pWidgetProperties, false, mItems, reloadItemsFromDatabase);
                    break;
                case TASK:
                    pWidgetFactory = new WidgetFactoryTask(pContext, pAppwidgetId, pWidgetProperties, false, mItems, reloadItemsFromDatabase);
                    break;
                case DAYPRO:
                    pWidgetFactory = new WidgetFactoryDayPro(pContext, pAppwidgetId, pWidgetProperties, false, mItems, reloadItemsFromDatabase);
                    break;
                default:
                    // Any widget type without a factory case fails fast here, inside the
                    // constructor.
                    throw new IllegalArgumentException("Illegal WidgetType");
            }
        }
    }

    public void notifyFactoryDataChanged(boolean reloadItemsFromDatabase) {
        if(pWidgetFactory != null) {
            // Passes the current properties object again before the refresh, so the factory builds
            // its rows from it.
            pWidgetFactory.setWidgetProperties(pWidgetProperties);
            pWidgetFactory.setReloadItemsFromDatabase(reloadItemsFromDatabase);
            pWidgetFactory.onDataSetChanged();
        }
        // The list is told to redraw after the factory has refreshed, so getView and getCount see
        // the new data.
        notifyDataSetChanged();
        if(pWidgetFactory != null) {
            // The reload flag applies to this refresh only; resetting it keeps later factory
            // refreshes from reloading the database unless asked again.
            pWidgetFactory.setReloadItemsFromDatabase(false);
        }
    }

    /**
     * Refreshes the factory without loading data and without notifying the list; the caller has to
     * trigger the redraw.
     */
    public void notifyFactoryDataChanged() {
        if(pWidgetFactory != null) {
            pWidgetFactory.onDataSetChangedWithoutDataLoading();
        }
    }
}
