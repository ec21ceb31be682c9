/*
 * DashboardAdapter that gives each row from the parent a light list-selector background; a null
 * row from the parent is returned unchanged.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class SelectorListAdapter extends DashboardAdapter
{

    public SelectorListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row = super.getView(position, convertView, parent);
        if (row != null)
        {
            row.setBackgroundResource(R.drawable.dash_list_selector_holo_light);
        }
        return row;
    }
}
