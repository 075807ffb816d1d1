/*
 * Binds each map region to one row, whose layout must be a single TextView, and reuses recycled
 * rows.
 */
package com.melleno.selene.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrorio.cpik.mapdata.MapRegion;

import java.util.List;

// Rows of the map selection list: one map region each, shown by its description
//
public class MapRegionAdapter extends ArrayAdapter<MapRegion>
{
    private final int m_layoutRes;

    public MapRegionAdapter(Context context, int layoutRes, List<MapRegion> regions)
    {
        super(context, layoutRes, regions);
        m_layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The row is cast whole to a TextView, so a layout whose root is anything else throws
        // ClassCastException.
        TextView row = (TextView) ((convertView != null) ? convertView
                : LayoutInflater.from(getContext()).inflate(m_layoutRes, parent, false));
        // getItem must return a region here; a null entry in the list throws NullPointerException.
        row.setText(getItem(position).getDescription());
        return row;
    }
}
