/*
 * Builds a category listing screen whose blocks are filled by background tasks. On creation it
 * takes one of three paths. With template data in the arguments, it runs a single listing task on
 * that data. On first creation without data, it runs SchemaTask, which fetches the schema, starts
 * a listing task for each category-listing template and records each task's info in
 * taskInfoHolder. After recreation, it restarts the tasks recorded in the saved holder. Each
 * listing task adds its own block to layoutSchema, with a separator before every block but the
 * first. Refresh clears the blocks and reruns SchemaTask, and destroying the view cancels the
 * tasks.
 */
package net.soltato.tpublishercore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.app.TemplateTask;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.Schema;
import net.soltato.tpublishercore.datamodels.Schema.Template;
import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.datamodels.TemplateTaskInfo;
import net.soltato.tpublishercore.datamodels.TemplateTaskInfoHolder;
import net.soltato.tpublishercore.json.SchemaHandler;
import net.soltato.tpublishercore.templates.categorylisting.categorylisting1.ListAdapter;
import net.soltato.tpublishercore.utils.ViewUtil;
import net.soltato.tpublishercore.views.ExpandableHeightListView;
import net.soltato.tpublishercore.views.ProgressFragment;

/**
 * Fragment used when open child categories.
 */
public class CategoryListingFragment extends ProgressFragment {
    public final static String TAG = "categorylisting_fragmnet";
    private ActionBarActivity activity;
    private String title;
    private MenuItem menuItemRefresh;
    private LayoutInflater inflater;
    private LinearLayout layoutSchema;

    private SchemaTask schemaTask;
    /**
     * True until the first block is added; addSeperatorOrNot clears it, and onRefresh sets it
     * again after emptying the layout.
     */
    private boolean firstAdd = true;
    private String schemaId;
    /**
     * Listing tasks started by this fragment, kept so onDestroyView can cancel them; SchemaTask is
     * held separately in schemaTask.
     */
    private List<AsyncTask<Void, Void, Void>> runningTasks;
    private Tracker tracker;
    private TemplateData templateData;
    /**
     * Stays null until a SchemaTask is constructed or a saved holder is restored, so when the data
     * came from the arguments a null holder is saved.
     */
    private TemplateTaskInfoHolder taskInfoHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schema, container, false);
        initComponents(rootView, savedInstanceState);

        return rootView;
    }

    private void initComponents(View rootView, Bundle savedInstanceState) {
        // The host must be an ActionBarActivity, or this cast throws ClassCastException.
        activity = (ActionBarActivity) getActivity();
        inflater = activity.getLayoutInflater();

        Bundle bundle = getArguments();
        // Arguments are required here, because the bundle is read without a null check.
        title = bundle.getString(Constants.KEY_TITLE);
        templateData = (TemplateData) bundle.getSerializable(Constants.KEY_TEMPLATE_DATA);
        // The schema id is fixed, so every SchemaTask this fragment starts asks for the category
        // listing schema.
        schemaId = Constants.SCHEMA_CATEGORY_LISTING;

        // Get main views
        mainView = rootView.findViewById(R.id.scrollView_main);
        // These views are set before any task starts below, since task callbacks read mainView and
        // call the show helpers.
        loadingView = rootView.findViewById(R.id.view_loading);
        errorView = rootView.findViewById(R.id.view_error);

        layoutSchema = (LinearLayout) rootView.findViewById(R.id.layout_schema);

        // Created before the start paths below, because each of them adds tasks to this list.
        runningTasks = new ArrayList<AsyncTask<Void, Void, Void>>();

        // Obtain the shared Tracker instance.
        TPublisherController tPublisherController = (TPublisherController) activity.getApplication();
        tracker = tPublisherController.getTracker(TPublisherController.TrackerName.APP_TRACKER);

        activity.setTitle(title);
        setHasOptionsMenu(true);

        // Data from the arguments skips the schema fetch, and because the arguments are read again
        // on recreation, this path ignores saved state.
        if (templateData == null) {
            if (savedInstanceState == null) {
                // Create task for get schema and run it
                schemaTask = new SchemaTask(schemaId);
                schemaTask.execute();
            } else {
                // After recreation, the saved holder replaces a schema fetch; if none was saved,
                // no task starts here.
                taskInfoHolder = (TemplateTaskInfoHolder) savedInstanceState.getSerializable(Constants.KEY_TEMPLATE_TASK_INFO_HOLDER);
                if (taskInfoHolder != null) {
                    startSavedTasks();
                }
            }
        } else {
            // Construct template task info that will be pass to template task
            TemplateTaskInfo taskInfo = new TemplateTaskInfo();
            // No template is set on this path, which is fine because the task reads template only
            // when templateData is null.
            taskInfo.templateData = templateData;

            CategoryListing1Task task = new CategoryListing1Task(taskInfo);
            runningTasks.add(task);
            task.execute();
        }

        // The screen view hit is sent only on first creation, so recreating the fragment does not
        // count as another view.
        if (savedInstanceState == null) {
            tracker.setScreenName(title);

            HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
            tracker.send(builder.build());
        }
    }

    private void startSavedTasks() {
        // Shows the main view at once, because each restarted block carries its own loading and
        // error views.
        showMainView();

        // Saved infos keep data their tasks wrote back in doInBackground, so a block that had
        // loaded before recreation is rebuilt without fetching again.
        for (TemplateTaskInfo taskInfo : taskInfoHolder.tasksInfo) {
            Template template = taskInfo.template;
            if (template.getType().equals(Constants.TEMPLATE_TYPE_CATEGORY_LISTING1)) {
                CategoryListing1Task task = new CategoryListing1Task(taskInfo);
                runningTasks.add(task);
                task.execute();
            }
        }
    }

    /**
     * Adds a separator before every block except the first; for three blocks the layout becomes
     * block, separator, block, separator, block.
     */
    private void addSeperatorOrNot() {
        if (firstAdd) {
            firstAdd = false;
        } else {
            View seperator = inflater.inflate(R.layout.view_seperator, null);
            layoutSchema.addView(seperator);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.schema, menu);
        // Kept so onRefresh can put a loading view into the item and SchemaTask can clear it when
        // it finishes.
        menuItemRefresh = menu.findItem(R.id.menuItem_refresh);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItem_refresh) {
            onRefresh();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the screen from a fresh schema fetch; firstAdd is reset together with
     * removeAllViews so the first new block gets no separator.
     */
    private void onRefresh() {
        // Cancel running schema task
        if (schemaTask != null)
            schemaTask.cancel(true);

        if (menuItemRefresh != null)
            menuItemRefresh.setActionView(R.layout.actionbar_loading);

        layoutSchema.removeAllViews();
        firstAdd = true;

        // Constructing the new SchemaTask replaces taskInfoHolder, so infos from the previous load
        // are no longer saved.
        schemaTask = new SchemaTask(schemaId);
        schemaTask.execute();
    }

    @Override
    public void onDestroyView() {
        // cancel(true) stops onPostExecute from running for these tasks, so they make no view
        // changes once the views are gone.
        if (schemaTask != null)
            schemaTask.cancel(true);

        for (AsyncTask<Void, Void, Void> task : runningTasks)
            task.cancel(true);

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The holder may be null; initComponents checks for null before restarting tasks.
        outState.putSerializable(Constants.KEY_TEMPLATE_TASK_INFO_HOLDER, taskInfoHolder);
    }

    /**
     * Class that represent a AsyncTask used for get category listing template.
     */
    private class CategoryListing1Task extends TemplateTask {
        /**
         * The block owned by this task, inflated in the constructor and added to layoutSchema in
         * onPreExecute.
         */
        private View rootView;
        private View viewLoading;
        private View viewError;
        private ExpandableHeightListView listCategories;

        private Template template;
        private TemplateData templateData;
        private List<TemplateData.Object> dataObjects;

        /**
         * Constructor that take TemplateTaskInfo object and initialize memeber variables.
         *
         * @param taskInfo TemplateTaskInfo that hold information needed for task.
         */
        public CategoryListing1Task(TemplateTaskInfo taskInfo) {
            // The superclass keeps taskInfo, which doInBackground updates with fetched data.
            super(taskInfo);

            // init template information
            template = taskInfo.template;
            templateData = taskInfo.templateData;

            // get layout
            rootView = inflater.inflate(R.layout.categorylisting_categorylisting1_template, null);

            viewError = rootView.findViewById(R.id.view_error);
            viewLoading = rootView.findViewById(R.id.view_loading);

            listCategories = (ExpandableHeightListView) rootView.findViewById(R.id.list_categories);
            listCategories.setExpanded(true);
        }

        @Override
        protected void onPreExecute() {
            // Make loader visible and hide main view
            ViewUtil.showView(viewLoading, listCategories, viewError);

            addSeperatorOrNot();

            // add layout to the rootview
            layoutSchema.addView(rootView);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Fetches only when no data came with the info, from the arguments or from a saved
            // holder.
            if (templateData == null) {
                // Get template data from server
                templateData = TPublisherController.getTemplateData(template.getDataSource());

                // Writes the result into the shared info so a saved holder carries it; a null
                // result stays null, and a restarted task fetches again.
                taskInfo.templateData = templateData;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Null data shows this block's error view instead of the list.
            if (templateData != null) {
                // init variables that needed
                dataObjects = templateData.getObjects();

                // init list view
                if (mainView.getVisibility() == View.GONE) {
                    ViewUtil.showView(listCategories, true);
                    ViewUtil.showView(viewLoading, false);
                    ViewUtil.showView(viewError, false);
                } else
                    ViewUtil.showView(listCategories, viewLoading, viewError);

                // The adapter is built from templateData, while clicks index dataObjects by row
                // position, so both must keep the same order.
                ListAdapter adapter = new ListAdapter(activity, templateData);
                listCategories.setAdapter(adapter);

                // When click on the category item.
                listCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int categoryId = dataObjects.get(position).getId();
                        String categoryTitle = dataObjects.get(position).getTitle();

                        // Open another child activity that hold child category listing/posts listing.
                        TPublisherController.openChildPostListing(activity, categoryId, categoryTitle);
                    }
                });

            } else
                ViewUtil.showView(viewError, listCategories, viewLoading);

            // Called after every block finishes, whether or not it loaded, so the fragment's
            // loading view is replaced when the first block completes.
            showMainView();
        }

    }

    /**
     * Class that represent a AsyncTask used for get schema and build templates from it.
     */
    private class SchemaTask extends AsyncTask<Void, Void, Void> {
        private Schema schema;
        private String schemaId;

        /**
         * Constructor that take schema id used for get contents for the schema.
         *
         * @param schemaId id of the schema to load
         */
        public SchemaTask(String schemaId) {
            this.schemaId = schemaId;

            // Each new SchemaTask starts an empty holder, which its onPostExecute fills.
            taskInfoHolder = new TemplateTaskInfoHolder();
        }

        @Override
        protected void onPreExecute() {
            // Covers the whole screen with the loading view until the schema arrives.
            showLoadingView();
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread; activity is read here and was set before any SchemaTask starts.
         */
        protected Void doInBackground(Void... params) {
            // Get schemas response as string
            String response = TPublisherController.getSchemasResponse(activity);

            // Create schema handler
            SchemaHandler schemaHandler = new SchemaHandler(response, schemaId);

            // Build the schema
            schema = schemaHandler.handle();

            return null;
        }

        /**
         * A null schema or an empty template list shows the error view. Templates of other types
         * are skipped, so a schema with no category-listing template leaves the loading view set
         * in onPreExecute.
         */
        protected void onPostExecute(Void result) {
            if (schema != null) {
                if (schema.getTemplates().size() != 0) {
                    List<Template> templates = schema.getTemplates();

                    // Loop over schema templates
                    for (int i = 0; i < templates.size(); i++) {
                        Template template = templates.get(i);

                        // Choose template to execute according to the name
                        if (template.getType().equals(Constants.TEMPLATE_TYPE_CATEGORY_LISTING1)) {

                            // Construct template task info that will be pass to template task
                            TemplateTaskInfo taskInfo = new TemplateTaskInfo();
                            taskInfo.template = template;
                            // Passes the fragment's templateData, which is null unless it came
                            // from the arguments; with null data each task fetches from its
                            // template's data source.
                            taskInfo.templateData = templateData;

                            CategoryListing1Task task = new CategoryListing1Task(taskInfo);
                            // Recorded before execute, so the info is in the holder even if state
                            // is saved while the task runs.
                            taskInfoHolder.tasksInfo.add(taskInfo);
                            runningTasks.add(task);
                            task.execute();
                        }
                    }
                } else
                    showErrorView();
            } else
                showErrorView();

            // Recover action bar refresh button
            if (menuItemRefresh != null)
                menuItemRefresh.setActionView(null);
        }

    }
}
