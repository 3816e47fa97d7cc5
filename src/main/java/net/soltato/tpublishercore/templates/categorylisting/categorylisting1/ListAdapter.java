/*
 * Adapts the list from TemplateData.getObjects() to a list view, one row per object that shows
 * only its title in the categorylisting1 item layout. getView reuses recycled rows through a
 * ViewHolder kept as the row's tag, so findViewById runs only when a row is first inflated.
 */
package net.soltato.tpublishercore.templates.categorylisting.categorylisting1;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.soltato.tpublishercore.R;
import net.soltato.tpublishercore.datamodels.TemplateData;

public class ListAdapter extends ArrayAdapter<TemplateData.Object> {

    private Activity activity;
    private List<TemplateData.Object> dataObjects;
    private TemplateData templateData;

    private int layoutResourceId;

    public ListAdapter(Activity activity, TemplateData templateData) {
        super(activity, R.layout.categorylisting_categorylisting1_item, templateData.getObjects());

        this.activity = activity;
        this.templateData = templateData;
        // This is the same list handed to the superclass, so ArrayAdapter's count and the index
        // used in getView refer to the same objects.
        dataObjects = templateData.getObjects();

        layoutResourceId = R.layout.categorylisting_categorylisting1_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            // attachToRoot is false because the list view attaches the row itself; parent is
            // passed only so the layout params of the row resolve.
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.textCategoryTitle = (TextView) row.findViewById(R.id.text_categoryTitle);

            row.setTag(holder);
        } else {

            // A recycled row always carries the holder set when it was inflated, so no lookup is
            // repeated.
            holder = (ViewHolder) row.getTag();
        }

        TemplateData.Object object = dataObjects.get(position);

        holder.textCategoryTitle.setText(object.getTitle());

        return row;
    }

    private class ViewHolder {

        public TextView textCategoryTitle;
    }
}
