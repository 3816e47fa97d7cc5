/*
 * Shows one page of a post pager: the post's title and thumbnail, plus a tap that opens post
 * details. All state comes from the arguments bundle written by PagerAdapter.getItem and is read
 * in initComponents. onCreateView calls initComponents after inflating the page layout, so the
 * views exist before they are filled, and the click listener then captures the fields read there.
 */
package net.soltato.tpublishercore.templates.home1.postlisting1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.soltato.tpublishercore.R;
import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.utils.StringUtil;

public class PagerFragment extends Fragment {

    private List<TemplateData.Object> dataObjects;
    private TemplateData templateData;
    private ImageView imageThumbnail;
    private TextView textDescription;
    private ActionBarActivity activity;
    private String categoryTitle;
    private ViewGroup layoutRoot;
    private boolean right;
    private int postIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.home1_postlisting1_page, container, false);

        initComponents(rootView);

        return rootView;
    }

    private void initComponents(View rootView) {

        activity = (ActionBarActivity) getActivity();
        categoryTitle = getArguments().getString(Constants.KEY_CATEGORY_TITLE);

        templateData = (TemplateData) getArguments().get(Constants.KEY_TEMPLATE_DATA);

        // Unchecked cast of the serialized list; when the bundle holds no list under this key, the
        // objects of the template data are used instead.
        dataObjects = (ArrayList<TemplateData.Object>) getArguments().get(Constants.KEY_TEMPLATE_DATA_OBJECTS);

        if (dataObjects == null) {

            dataObjects = templateData.getObjects();
        }

        postIndex = getArguments().getInt(Constants.KEY_POST_INDEX);
        right = getArguments().getBoolean(Constants.KEY_RIGHT);

        layoutRoot = (ViewGroup) rootView.findViewById(R.id.layout_postlisting1);
        imageThumbnail = (ImageView) rootView.findViewById(R.id.image_thumbnail);
        textDescription = (TextView) rootView.findViewById(R.id.text_description);

        // postIndex must lie within dataObjects, otherwise get throws.
        textDescription.setText(dataObjects.get(postIndex).getTitle());

        String thumbnailUrl = dataObjects.get(postIndex).getThumbnail();

        thumbnailUrl = StringUtil.encodeUrl(thumbnailUrl);

        // An empty URL after encoding skips the network load and shows the fallback drawable
        // directly; a failed load of a non-empty URL shows the same drawable through error.
        if (!thumbnailUrl.isEmpty()) {

            Picasso.with(activity)
                    .load(thumbnailUrl)
                    .error(R.drawable.thumbnail_not_found)
                    .into(imageThumbnail);
        } else {

            Picasso.with(activity)
                    .load(R.drawable.thumbnail_not_found)
                    .into(imageThumbnail);
        }

        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With right set, the index passed is one past this page's own: page 2 opens post
                // 3, while without it page 2 opens post 2. The index goes out together with
                // templateData, not with dataObjects.
                if (right) {

                    TPublisherController.openChildPostDetails(activity, categoryTitle, templateData, postIndex + 1);
                } else {

                    TPublisherController.openChildPostDetails(activity, categoryTitle, templateData, postIndex);
                }
            }
        });
    }
}
