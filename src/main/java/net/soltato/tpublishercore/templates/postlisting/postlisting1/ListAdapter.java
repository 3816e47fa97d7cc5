/*
 * Fills a list with one row per TemplateData object, each row showing the object's title in a text
 * view and its thumbnail in an image view. Rows come from a single item layout; getView inflates a
 * row only when none is recycled and keeps its child views in a ViewHolder set as the row's tag.
 * The thumbnail address is first passed through StringUtil.encodeUrl, then loaded by Picasso, with
 * the not-found drawable used when the address is empty or the load fails.
 */
package net.soltato.tpublishercore.templates.postlisting.postlisting1;

import android.app.Activity;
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
	private Activity activity;
	private List<TemplateData.Object> dataObjects;
	private int layoutResourceId;

	private TemplateData templateData;

	public ListAdapter(Activity activity, TemplateData templateData) {
		super(activity, R.layout.postlisting_postlisting1_item, templateData.getObjects());
		this.activity = activity;
		this.templateData = templateData;
		dataObjects = templateData.getObjects();
		layoutResourceId = R.layout.postlisting_postlisting1_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// A null convertView means no row is available for reuse, so a row is inflated and its
		// holder attached; otherwise the holder saved earlier is recovered from the tag.
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.textDescription = (TextView) row.findViewById(R.id.text_description);
			holder.imageThumbnail = (ImageView) row.findViewById(R.id.image_thumbnail);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		TemplateData.Object dataObject = dataObjects.get(position);
		holder.textDescription.setText(dataObject.getTitle());

		String imageUrl = dataObject.getThumbnail();
		imageUrl = StringUtil.encodeUrl(imageUrl);
		// The empty case loads the placeholder drawable directly, while error() covers a non-empty
		// address that Picasso cannot load.
		if (!imageUrl.isEmpty()) {
			Picasso.with(activity)
					.load(imageUrl)
					.error(R.drawable.thumbnail_not_found)
					.into(holder.imageThumbnail);
		}
		else {
			Picasso.with(activity)
					.load(R.drawable.thumbnail_not_found)
					.into(holder.imageThumbnail);
		}

		return row;
	}

	private class ViewHolder {
		ImageView imageThumbnail;
		TextView textDescription;
	}
}
