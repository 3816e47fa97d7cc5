/*
 * Binds the template data's objects to rows of the home1_postlisting3 item layout, each with a
 * title and a Picasso-loaded thumbnail. A row is inflated only when convertView is null; at that
 * point its views are cached in a ViewHolder tag and its width is fixed from the
 * home1_postlisting3 dimension. Later binds of a recycled row reuse both and change only the title
 * and image.
 */
package net.soltato.tpublishercore.templates.home1.postlisting3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.soltato.tpublishercore.R;
import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.utils.StringUtil;

public class ListAdapter extends ArrayAdapter<TemplateData.Object> {

    private Context context;
    private List<TemplateData.Object> data;
    private TemplateData templateData;

    private int layoutResource;

    public ListAdapter(Context context, TemplateData templateData) {
        super(context, R.layout.home1_postlisting3_item, templateData.getObjects());

        this.context = context;
        this.templateData = templateData;
        this.data = templateData.getObjects();

        layoutResource = R.layout.home1_postlisting3_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResource, parent, false);

            holder = new ViewHolder();
            holder.layoutRoot = (ViewGroup) row.findViewById(R.id.layout_postlisting1);
            holder.textDetails = (TextView) row.findViewById(R.id.text_description);
            holder.imageThumbnail = (ImageView) row.findViewById(R.id.image_thumbnail);

            // Width is applied only on inflation because a recycled row keeps its layout params;
            // the float pixel value from getDimension is truncated, so 200.9 becomes 200.
            ViewGroup.LayoutParams params = holder.layoutRoot.getLayoutParams();
            params.width = (int) context.getResources().getDimension(R.dimen.home1_postlisting3_width);
            holder.layoutRoot.setLayoutParams(params);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Holds as long as position stays below the size of the list given to the superclass.
        TemplateData.Object object = data.get(position);
        holder.textDetails.setText(object.getTitle());

        String thumbnailUrl = data.get(position).getThumbnail();

        thumbnailUrl = StringUtil.encodeUrl(thumbnailUrl);

        // A non-empty URL is loaded with the fallback drawable as its error image, so both a
        // failed load and an empty URL end with the same drawable.
        if (!thumbnailUrl.isEmpty()) {

            // Picasso cancels any earlier request into this image view, so a recycled row does not
            // show the image of its previous position.
            Picasso.with(context).load(thumbnailUrl).error(R.drawable.thumbnail_not_found).into(holder.imageThumbnail);
        } else {

            Picasso.with(context).load(R.drawable.thumbnail_not_found).into(holder.imageThumbnail);
        }

        return row;
    }

    static class ViewHolder {
        ViewGroup layoutRoot;
        TextView textDetails;
        ImageView imageThumbnail;
    }
}
