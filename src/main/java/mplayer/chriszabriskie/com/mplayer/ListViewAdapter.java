/*
 * Supplies a ListView with one row per string in the given title list. A row layout is inflated
 * only when no recycled view is passed in, and the row's text view is cached in a tag so reused
 * rows skip the lookup. The list is kept by reference, so its current size sets the row count.
 */
package mplayer.chriszabriskie.com.mplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> myTitle;

    ListViewAdapter(Context context,ArrayList<String> title){
        this.context=context;
        this.myTitle=title;
    }

    @Override
    public int getCount() {
        return myTitle.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row already carries its ViewHolder tag, so inflation and the view lookup run
        // only for new rows.
        if (rowView==null){
            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2. Get rowView from inflater
            rowView = inflater.inflate(R.layout.rwlayout, null);
            // 3. Get title view from the rowView
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = rowView.findViewById(R.id.titleName);
            rowView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Runs for new and recycled rows alike, replacing whatever title a reused row showed
        // before.
        holder.text.setText(myTitle.get(position));
        return rowView;
    }
    static class ViewHolder {
        public TextView text;
    }
}
