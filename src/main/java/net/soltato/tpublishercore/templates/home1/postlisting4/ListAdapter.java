/*
 * Binds each TemplateData object to a row inflated from a fixed item layout, showing the object's
 * title and a thumbnail loaded with Picasso. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, so the child views are looked up only when a row is first inflated. The
 * thumbnail address passes through StringUtil.encodeUrl before loading, and an empty result shows
 * the not-found drawable instead.
 */
package net.soltato.tpublishercore.templates.home1.postlisting4;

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
		super(activity, R.layout.home1_postlisting4_item, templateData.getObjects());
		this.activity = activity;
		this.templateData = templateData;
		dataObjects = templateData.getObjects();
		layoutResourceId = R.layout.home1_postlisting4_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// convertView is null only when the list has no recycled row to offer; the new holder is
		// stored with setTag so later calls for a reused row read it back with getTag.
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.textDetails = (TextView) row.findViewById(R.id.text_description);
			holder.imageThumbnail = (ImageView) row.findViewById(R.id.image_thumbnail);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		TemplateData.Object dataObject = dataObjects.get(position);
		holder.textDetails.setText(dataObject.getTitle());
		
		String thumbnailUrl = dataObjects.get(position).getThumbnail();
		thumbnailUrl = StringUtil.encodeUrl(thumbnailUrl);
		// An empty address skips the network and loads the placeholder directly; for a non-empty
		// address, error() shows the same placeholder if the load fails.
		if (!thumbnailUrl.isEmpty()) {
			Picasso.with(activity)
				.load(thumbnailUrl)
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
		public ImageView imageThumbnail;
		public TextView textDetails;
	}

}
