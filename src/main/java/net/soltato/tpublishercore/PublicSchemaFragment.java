/*
 * Builds a scrolling screen of content blocks from the schema whose id comes in the fragment
 * arguments. SchemaTask loads and parses the schema off the main thread, then starts one block
 * task per template whose type it recognises. Each block task appends its view to layoutSchema in
 * onPreExecute, loads that block's data in doInBackground, and fills in the view and its click
 * handlers in onPostExecute. The TemplateTaskInfo for each block is kept in taskInfoHolder and
 * saved with the instance state, so a recreated fragment rebuilds the blocks from the saved list
 * and reuses any data already loaded. Ticker blocks register Handler and Runnable pairs that
 * onPause, onResume and onRefresh stop and restart.
 */
package net.soltato.tpublishercore;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.app.TemplateTask;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.Schema;
import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.datamodels.TemplateTaskInfo;
import net.soltato.tpublishercore.datamodels.TemplateTaskInfoHolder;
import net.soltato.tpublishercore.json.SchemaHandler;
import net.soltato.tpublishercore.templates.home1.categorylisting1.ListAdapter;
import net.soltato.tpublishercore.templates.home1.postlisting1.PagerAdapter;
import net.soltato.tpublishercore.utils.ScreenUtil;
import net.soltato.tpublishercore.utils.ViewUtil;
import net.soltato.tpublishercore.views.ExpandableHeightListView;
import net.soltato.tpublishercore.views.ProgressFragment;

import org.lucasr.twowayview.TwoWayView;

/**
 * Extends ProgressFragment, whose mainView, loadingView and errorView fields are assigned in
 * initComponents. SchemaTask and startSavedTasks call its showMainView, showLoadingView and
 * showErrorView methods.
 */
public class PublicSchemaFragment extends ProgressFragment {
    public static final String TAG = "public_schema_fragmnet";
    /**
     * Delay in milliseconds between ticker steps, and also the first delay after a ticker's data
     * arrives or after onResume: 10 * 1000 gives 10 seconds per item.
     */
    private static final int DURATION_TICKER1 = 10 * 1000;
    /**
     * Host activity, cast once in initComponents. Every block task uses it for resources,
     * animations, adapters and navigation calls to TPublisherController.
     */
    private ActionBarActivity activity;
    /**
     * The activity's inflater, not the one passed to onCreateView. The block tasks and
     * addSeperatorOrNot use it to inflate views without a parent.
     */
    private LayoutInflater inflater;
    private Tracker tracker;
    private String schemaId;
    private String title;
    /**
     * Template tasks started for the current blocks. onDestroyView cancels all of them.
     */
    private List<AsyncTask<Void, Void, Void>> runningTasks;
    /**
     * Container that receives each block's root view, and the separators between blocks, in the
     * order the tasks' onPreExecute runs.
     */
    private LinearLayout layoutSchema;
    /**
     * True until the first block is added, so no separator goes above the first block. onRefresh
     * sets it back to true when it clears the container.
     */
    private boolean firstAdd = true;
    /**
     * Stays null until onCreateOptionsMenu runs, so every use of it is null-checked.
     */
    private MenuItem menuItemRefresh;
    /**
     * The most recently created schema task. onRefresh and onDestroyView cancel it before anything
     * else.
     */
    private SchemaTask schemaTask;
    /**
     * Holds one TemplateTaskInfo per started block. Each SchemaTask constructor replaces it, and
     * onSaveInstanceState writes it into the bundle.
     */
    private TemplateTaskInfoHolder taskInfoHolder;
    /**
     * Parallel to runnables: index i of each list belongs to the same ticker block, because
     * Ticker1Task appends to both lists together.
     */
    private List<Handler> handlers;
    private List<Runnable> runnables;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schema, container, false);
        // All setup, including starting the schema or saved tasks, happens while the view is being
        // created, so later code can rely on these fields being set.
        initComponents(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * Reads the arguments, binds the progress views and the block container, creates the task and
     * ticker lists, and then picks the start-up path. With no saved state it fetches the schema.
     * With a saved holder that lists blocks it rebuilds those blocks. With a saved holder that
     * lists none it fetches the schema again.
     */
    private void initComponents(View rootView, Bundle savedInstanceState) {
        activity = ((ActionBarActivity) getActivity());
        inflater = activity.getLayoutInflater();
        Bundle bundle = getArguments();
        // getArguments() must return a bundle here. A fragment created without arguments fails on
        // this call.
        schemaId = bundle.getString(Constants.KEY_SCHEMA_ID);
        title = bundle.getString(Constants.KEY_TITLE);
        // These three fields are inherited from ProgressFragment. They must be set before any task
        // calls the show methods that switch among them.
        mainView = rootView.findViewById(R.id.scrollView_main);
        loadingView = rootView.findViewById(R.id.view_loading);
        errorView = rootView.findViewById(R.id.view_error);
        layoutSchema = (LinearLayout) rootView.findViewById(R.id.layout_schema);
        // The lists are created before either start-up path runs, because both paths add to them
        // right away.
        runningTasks = new ArrayList<>();

        handlers = new ArrayList<>();
        runnables = new ArrayList<>();

        // The tracker is taken from the application object, which must be a TPublisherController
        // for this cast to succeed.
        tracker = ((TPublisherController) activity.getApplication()).getTracker(
                TPublisherController.TrackerName.APP_TRACKER);

        activity.setTitle(title);
        // The fragment supplies the refresh menu item, which onCreateOptionsMenu stores in
        // menuItemRefresh.
        setHasOptionsMenu(true);
        // A null bundle means first creation. Only on this path is the screen view sent to the
        // tracker, so recreating the fragment does not count as a new view.
        if (savedInstanceState == null) {
            // Constructing SchemaTask also gives the fragment a fresh, empty taskInfoHolder.
            schemaTask = new SchemaTask(schemaId);
            schemaTask.execute();

            tracker.setScreenName(title);
            HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
            tracker.send(builder.build());
        } else {
            // The holder read back here holds the same TemplateTaskInfo objects the tasks filled
            // before the save, including any templateData they had loaded.
            taskInfoHolder = (TemplateTaskInfoHolder) savedInstanceState.getSerializable(
                    Constants.KEY_TEMPLATE_TASK_INFO_HOLDER);
            if (taskInfoHolder != null) {
                // A non-empty list rebuilds the blocks directly. An empty list means the schema
                // gave no usable blocks or had not finished, so the schema is fetched again. A
                // null holder starts neither path.
                if (taskInfoHolder.tasksInfo.size() > 0) {
                    startSavedTasks();
                } else {
                    schemaTask = new SchemaTask(schemaId);
                    schemaTask.execute();
                }
            }
        }
    }

    /**
     * Rebuilds the blocks from the saved holder without fetching the schema. The main view is
     * shown at once because the saved list was only filled after a schema with templates had
     * loaded. Blocks whose saved templateData is non-null skip the fetch in doInBackground. The
     * rest load their data again.
     */
    private void startSavedTasks() {
        showMainView();
        try {
            // Blocks come back in saved order. Each task's execute runs its onPreExecute right
            // away, so the blocks are appended in that same order.
            for (TemplateTaskInfo taskInfo : taskInfoHolder.tasksInfo) {
                Schema.Template template = taskInfo.template;
                // Uses the same type dispatch as SchemaTask.onPostExecute. The saved list only
                // holds types that SchemaTask recognised, so every entry here finds its branch.
                if (template.getType().equals(Constants.TEMPLATE_TYPE_TICKER1)) {
                    Ticker1Task task = new Ticker1Task(taskInfo);
                    runningTasks.add(task);
                    task.execute();
                } else if (template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING1)) {
                    PostListing1Task task = new PostListing1Task(taskInfo);
                    runningTasks.add(task);
                    task.execute();
                } else if (template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING2)) {
                    PostListing2Task task = new PostListing2Task(taskInfo);
                    runningTasks.add(task);
                    task.execute();
                } else if (template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING3)) {
                    PostListing3Task task = new PostListing3Task(taskInfo);
                    runningTasks.add(task);
                    task.execute();
                } else if (template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING4)) {
                    PostListing4Task task = new PostListing4Task(taskInfo);
                    runningTasks.add(task);
                    task.execute();
                } else if (template.getType().equals(Constants.TEMPLATE_TYPE_CATEGORY_LISTING1)) {
                    CategoryListing1Task task = new CategoryListing1Task(taskInfo);
                    runningTasks.add(task);
                    task.execute();
                }
            }
        } catch (ConcurrentModificationException e) {
            // If the exception is thrown, the loop stops there. Tasks already started keep
            // running, and later saved blocks are not rebuilt.
            e.printStackTrace();
        }
    }

    /**
     * Called by every block task just before it adds its root view. The first block after a start
     * or refresh gets none, and each later block gets a separator view above it. With three
     * blocks, the container ends up holding block, separator, block, separator, block.
     */
    private void addSeperatorOrNot() {
        if (firstAdd) {
            firstAdd = false;
        } else {
            // The separator is inflated without a parent and then added, so it takes the
            // container's default layout params.
            View seperator = inflater.inflate(R.layout.view_seperator, null);
            layoutSchema.addView(seperator);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The refresh item comes from this menu resource. Storing it lets onRefresh and SchemaTask
        // swap its action view.
        inflater.inflate(R.menu.schema, menu);
        menuItemRefresh = menu.findItem(R.id.menuItem_refresh);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is handled here, but the item still goes on to super, whose return value is
        // passed back.
        if (item.getItemId() == R.id.menuItem_refresh) {
            onRefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the whole screen. It cancels the running schema task, shows a loading layout on the
     * refresh item, stops and forgets every ticker, empties the block container, and starts a new
     * SchemaTask. That new task's constructor also replaces taskInfoHolder, so a later save only
     * holds the new blocks.
     */
    private void onRefresh() {
        if (schemaTask != null) {
            schemaTask.cancel(true);
        }

        if (menuItemRefresh != null) {
            // SchemaTask.onPostExecute sets this action view back to null once the new schema has
            // been handled.
            menuItemRefresh.setActionView(R.layout.actionbar_loading);
        }

        // The tickers of the old blocks stop with them.
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).removeCallbacks(runnables.get(i));
        }
        // The lists are cleared after the callbacks are removed, so the new blocks' tickers start
        // at index 0 and stay paired.
        handlers.clear();
        runnables.clear();

        layoutSchema.removeAllViews();
        // Reset together with removeAllViews, so the first new block again gets no separator above
        // it.
        firstAdd = true;

        schemaTask = new SchemaTask(schemaId);
        schemaTask.execute();
    }

    @Override
    public void onPause() {
        // Stops the ticker cycling until onResume. handlers and runnables are read pairwise by
        // index.
        for (int i = 0; i < handlers.size(); i++) {
            Handler handler = handlers.get(i);
            Runnable runnable = runnables.get(i);
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A ticker whose data came in during the pause is already posted, so it is removed first.
        for (int i = 0; i < handlers.size(); i++) {
            Handler handler = handlers.get(i);
            Runnable runnable = runnables.get(i);
            handler.removeCallbacks(runnable);
            // Each ticker restarts with a full DURATION_TICKER1 delay, not the time that was left
            // when the pause began.
            handler.postDelayed(runnable, DURATION_TICKER1);
        }
    }

    @Override
    public void onDestroyView() {
        if (schemaTask != null) {
            // The ticker handlers are not touched here because onPause, which always comes before
            // onDestroyView, has already removed their callbacks.
            schemaTask.cancel(true);
        }
        // cancel(true) also stops onPostExecute from running for these tasks, so no block is
        // filled in once the views are gone.
        for (AsyncTask<Void, Void, Void> task : runningTasks) {
            task.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The holder's TemplateTaskInfo objects are the ones the block tasks write templateData
        // into. So the bundle carries both the template list and whatever data had loaded, and
        // initComponents reads it back under the same key.
        outState.putSerializable(Constants.KEY_TEMPLATE_TASK_INFO_HOLDER, taskInfoHolder);
    }

    /**
     * Fetches the schema response, picks out the schema for schemaId, and on the main thread
     * starts one block task per recognised template. Unknown template types are skipped without a
     * block or a saved entry.
     */
    private class SchemaTask extends AsyncTask<Void, Void, Void> {
        private String schemaId;
        private Schema schema;

        public SchemaTask(String schemaId) {
            this.schemaId = schemaId;
            // The holder is replaced when the task is constructed, not when it executes. So
            // creating a SchemaTask drops the previous list even if that task is later cancelled
            // before it runs.
            taskInfoHolder = new TemplateTaskInfoHolder();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the calling thread as part of execute(), so the loading view replaces the
            // main view before any network work begins.
            showLoadingView();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String response = TPublisherController.getSchemasResponse(activity);
            SchemaHandler schemaHandler = new SchemaHandler(response, schemaId);
            // The parser may return null. onPostExecute treats that the same as a schema with no
            // templates.
            schema = schemaHandler.handle();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (schema != null) {
                // A schema with zero templates shows the error view, just as a null schema does.
                if (schema.getTemplates().size() != 0) {
                    showMainView();
                    List<Schema.Template> templates = schema.getTemplates();
                    // For each template, the info is added to the holder and the task to
                    // runningTasks before execute. Because execute runs onPreExecute at once on
                    // this thread, each block's view is appended in template order. For example,
                    // templates [ticker1, postlisting2] give a ticker block, then a separator,
                    // then a post listing block.
                    for (int i = 0; i < templates.size(); i++) {
                        Schema.Template template = templates.get(i);
                        if (template.getType().equals(Constants.TEMPLATE_TYPE_TICKER1)) {
                            TemplateTaskInfo taskInfo = new TemplateTaskInfo();
                            taskInfo.template = template;
                            Ticker1Task task = new Ticker1Task(taskInfo);
                            taskInfoHolder.tasksInfo.add(taskInfo);
                            runningTasks.add(task);
                            task.execute();
                        } else if (template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING1)) {
                            TemplateTaskInfo taskInfo = new TemplateTaskInfo();
                            taskInfo.template = template;
                            PostListing1Task task = new PostListing1Task(taskInfo);
                            taskInfoHolder.tasksInfo.add(taskInfo);
                            runningTasks.add(task);
                            task.execute();
                        } else if (template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING2)) {
                            TemplateTaskInfo taskInfo = new TemplateTaskInfo();
                            taskInfo.template = template;
                            PostListing2Task task = new PostListing2Task(taskInfo);
                            taskInfoHolder.tasksInfo.add(taskInfo);
                            runningTasks.add(task);
                            task.execute();
                        } else if (template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING3)) {
                            TemplateTaskInfo taskInfo = new TemplateTaskInfo();
                            taskInfo.template = template;
                            PostListing3Task task = new PostListing3Task(taskInfo);
                            taskInfoHolder.tasksInfo.add(taskInfo);
                            runningTasks.add(task);
                            task.execute();
                        } else if (template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING4)) {
                            TemplateTaskInfo taskInfo = new TemplateTaskInfo();
                            taskInfo.template = template;
                            PostListing4Task task = new PostListing4Task(taskInfo);
                            taskInfoHolder.tasksInfo.add(taskInfo);
                            runningTasks.add(task);
                            task.execute();
                        } else if (template.getType().equals(Constants.TEMPLATE_TYPE_CATEGORY_LISTING1)) {
                            TemplateTaskInfo taskInfo = new TemplateTaskInfo();
                            taskInfo.template = template;
                            CategoryListing1Task task = new CategoryListing1Task(taskInfo);
                            taskInfoHolder.tasksInfo.add(taskInfo);
                            runningTasks.add(task);
                            task.execute();
                        }
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Runs whether the schema loaded or not, so the loading layout that onRefresh put on
            // the refresh item is always removed. It is skipped only if the task is cancelled.
            if (menuItemRefresh != null) {
                menuItemRefresh.setActionView(null);
            }
        }
    }

    /**
     * Block that shows one title at a time from its data list in a fading TextSwitcher. Tapping
     * the switcher opens the item currently shown, and tapping the block title opens the whole
     * list or a child schema. After the data loads, it registers a Handler and Runnable pair in
     * the fragment's lists, which moves to the next item every DURATION_TICKER1.
     */
    private class Ticker1Task extends TemplateTask {
        private TemplateData templateData;
        private Schema.Template template;
        private List<TemplateData.Object> dataObjects;

        private View rootView;
        private View viewLoading;
        private View viewError;

        private TextView textTitle;
        private TextSwitcher textSwitcherTicker;
        private int currentItem;

        private Handler handler;
        private Runnable runnable;

        /**
         * Runs on the main thread, inside SchemaTask.onPostExecute or startSavedTasks, so views
         * are inflated and configured here before execute.
         */
        public Ticker1Task(TemplateTaskInfo taskInfo) {
            super(taskInfo);
            this.template = taskInfo.template;
            // On a rebuild from saved state this is already filled in, and doInBackground then
            // skips the network fetch.
            this.templateData = taskInfo.templateData;
            rootView = inflater.inflate(R.layout.home1_ticker1_template, null);

            viewLoading = rootView.findViewById(R.id.view_loading);
            viewError = rootView.findViewById(R.id.view_error);

            textTitle = (TextView) rootView.findViewById(R.id.text_title);
            textSwitcherTicker = (TextSwitcher) rootView.findViewById(R.id.textSwitcher_ticker);

            // The switcher asks this factory for its two child views, both inflated from the
            // ticker item layout.
            textSwitcherTicker.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return inflater.inflate(R.layout.home1_ticker1_item, null);
                }
            });
            Animation animIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            Animation animOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);

            textSwitcherTicker.setInAnimation(animIn);
            textSwitcherTicker.setOutAnimation(animOut);

            // A null or empty template title hides the title view, so the block shows no header.
            String templateTitle = template.getTitle();
            if (templateTitle != null) {
                if (!templateTitle.isEmpty()) {
                    textTitle.setText(templateTitle);
                } else {
                    textTitle.setVisibility(View.GONE);
                }
            } else {
                textTitle.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            // Until the data arrives, the loading view is shown and the switcher and error view
            // are hidden.
            ViewUtil.showView(viewLoading, textSwitcherTicker, viewError);
            addSeperatorOrNot();
            layoutSchema.addView(rootView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Data is fetched only when none was restored. The result is written back to taskInfo
            // so a later save carries it and a rebuilt block can skip the fetch.
            if (templateData == null) {
                templateData = TPublisherController.getTemplateData(template.getDataSource());
                taskInfo.templateData = templateData;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If no data came back, the block shows its error view and registers no handler, so
            // the lifecycle loops never see it.
            if (templateData != null) {
                dataObjects = templateData.getObjects();
                ViewUtil.showView(textSwitcherTicker, viewLoading, viewError);
                textTitle.setText(template.getTitle());

                // The first title is shown at once. With an empty list the switcher stays blank
                // until a later step.
                if (dataObjects.size() > 0) {
                    textSwitcherTicker.setText(dataObjects.get(0).getTitle());
                }

                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A template with a page id opens that page as a child schema. Without
                        // one, the title opens a child post listing built from this block's
                        // already loaded data.
                        if (template.getPageId() != null) {
                            TPublisherController.openChildPublicSchema(
                                    activity,
                                    template.getPageId(),
                                    template.getTitle());
                        } else {
                            TPublisherController.openChildPostListing(
                                    activity,
                                    templateData,
                                    template.getTitle());
                        }
                    }
                });

                // currentItem is the index whose title is showing, because the runnable updates it
                // just before setting the text.
                textSwitcherTicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TPublisherController.openChildPostDetails(
                                activity,
                                template.getTitle(),
                                templateData,
                                currentItem);
                    }
                });

                // Cycles through the ticker items, wrapping around at the end
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Wrap-around example with three items: after index 2 is shown,
                        // currentItem becomes 3, which equals size(), so it resets to 0 and the
                        // first title shows again.
                        currentItem++;
                        if (currentItem == dataObjects.size()) {
                            currentItem = 0;
                        }

                        if (dataObjects.size() > 0) {
                            if (dataObjects.size() >= currentItem) {
                                textSwitcherTicker.setText(dataObjects.get(currentItem).getTitle());
                            }
                        }

                        // The runnable posts itself again, so the cycle runs until onPause,
                        // onRefresh or onResume removes it from its handler.
                        handler.postDelayed(runnable, DURATION_TICKER1);
                    }
                };

                // The Handler is created here in onPostExecute, on the main thread. So it posts to
                // the main looper, and the runnable may update the switcher directly.
                handler = new Handler();
                handler.postDelayed(runnable, DURATION_TICKER1);
                // Both lists are appended together so that handlers.get(i) and runnables.get(i)
                // stay the pair that onPause and onResume work on.
                handlers.add(handler);
                runnables.add(runnable);
            } else {
                ViewUtil.showView(viewError, textSwitcherTicker, viewLoading);
            }
        }
    }

    /**
     * Block that shows the data items in a fixed-height ViewPager. In landscape with at least two
     * items it shows two pagers side by side, offset by one item and kept in step by listeners on
     * both. The title opens a child schema or a child post listing, as in the other blocks.
     */
    private class PostListing1Task extends TemplateTask {
        private TemplateData templateData;
        private Schema.Template template;
        private List<TemplateData.Object> dataObjects;

        private View rootView;
        private View viewMain;
        private View viewLoading;
        private View viewError;

        private ViewPager viewPager;
        private ViewPager viewPagerRight;
        private TextView textTitle;

        /**
         * Set once at construction from the current orientation. It decides both which layout is
         * inflated and whether the two-pager branch is used.
         */
        private boolean land;

        public PostListing1Task(TemplateTaskInfo taskInfo) {
            super(taskInfo);
            this.template = taskInfo.template;
            this.templateData = taskInfo.templateData;

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                land = true;
            }

            if (land) {
                // Only the landscape layout contains the right pager, so viewPagerRight stays null
                // in portrait and is used only when land is true.
                rootView = inflater.inflate(R.layout.home1_postlisting1_template_land, null);
                viewPagerRight = (ViewPager) rootView.findViewById(R.id.pager_postlisting1_right);
            } else {
                rootView = inflater.inflate(R.layout.home1_postlisting1_template, null);
            }

            viewLoading = rootView.findViewById(R.id.view_loading);
            viewError = rootView.findViewById(R.id.view_error);

            textTitle = (TextView) rootView.findViewById(R.id.text_title);
            viewPager = (ViewPager) rootView.findViewById(R.id.pager_postlisting1);
            // In landscape, viewMain is the layout holding both pagers, so showing or hiding it
            // covers both at once. In portrait it is the single pager.
            if (land) {
                viewMain = rootView.findViewById(R.id.layout_main);
            } else {
                viewMain = viewPager;
            }

            // The block takes the full container width and a fixed height from the postlisting1
            // height dimension.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) activity.getResources().getDimension(R.dimen.home1_postlisting1_height));
            rootView.setLayoutParams(param);

            String templateTitle = template.getTitle();
            if (templateTitle != null) {
                if (!templateTitle.isEmpty()) {
                    textTitle.setText(template.getTitle());
                } else {
                    textTitle.setVisibility(View.GONE);
                }
            } else {
                textTitle.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            // Until the data arrives, the loading view is shown and the pager area and error view
            // are hidden.
            ViewUtil.showView(viewLoading, viewMain, viewError);
            addSeperatorOrNot();
            layoutSchema.addView(rootView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fetched only when none was restored, and stored back into taskInfo for the saved
            // state.
            if (templateData == null) {
                templateData = TPublisherController.getTemplateData(template.getDataSource());
                taskInfo.templateData = templateData;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (templateData != null) {
                dataObjects = templateData.getObjects();
                // Setting the offscreen limit to the item count keeps every page's view alive,
                // even though the landscape adapters hold one item fewer.
                viewPager.setOffscreenPageLimit(dataObjects.size());

                ViewUtil.showView(viewMain, viewLoading, viewError);
                textTitle.setText(template.getTitle());
                if (!land || dataObjects.size() < 2) {
                    // Portrait, and landscape with fewer than two items, shows every item in one
                    // pager. The list is copied, so changes to the adapter's list do not touch
                    // templateData's list.
                    ArrayList<TemplateData.Object> leftAdapterDataObjects = new ArrayList<>(dataObjects);
                    PagerAdapter leftAdapter = new PagerAdapter(
                            activity,
                            template.getTitle(),
                            templateData,
                            leftAdapterDataObjects,
                            false);
                    // In landscape with one item or none, the right pager gets no adapter and
                    // stays empty beside the single pager.
                    viewPager.setAdapter(leftAdapter);
                } else {
                    ArrayList<TemplateData.Object> leftAdapterDataObjects = new ArrayList<>(dataObjects);
                    // The two pagers are offset by one. The left gets items 0..n-2 and the right
                    // gets 1..n-1, so page p shows item p on the left and item p+1 on the right.
                    // With 5 items, the left holds 0-3, the right holds 1-4, and page 2 shows
                    // items 2 and 3. dataObjects holds at least two items here, because each
                    // copy drops one element.
                    leftAdapterDataObjects.remove(dataObjects.size() - 1);
                    PagerAdapter leftAdapter = new PagerAdapter(
                            activity,
                            template.getTitle(),
                            templateData,
                            leftAdapterDataObjects,
                            false);
                    viewPager.setAdapter(leftAdapter);

                    ArrayList<TemplateData.Object> rightAdapterDataObjects = new ArrayList<>(dataObjects);
                    rightAdapterDataObjects.remove(0);
                    PagerAdapter rightAdapter = new PagerAdapter(
                            activity,
                            template.getTitle(),
                            templateData,
                            rightAdapterDataObjects,
                            true);
                    viewPagerRight.setAdapter(rightAdapter);

                    // Keeps the left and right pagers scrolling together
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // Starts at 0, the value of ViewPager.SCROLL_STATE_IDLE, so no mirroring
                        // happens until this pager reports a drag or settle.
                        private int mScrollState;

                        @Override
                        public void onPageScrolled(int position,
                                                   float positionOffset,
                                                   int positionOffsetPixels) {

                            // Only a pager whose own scroll state is not idle copies its
                            // horizontal offset to the other, pixel for pixel, while the finger
                            // moves or the page settles.
                            if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                                viewPagerRight.scrollTo(viewPager.getScrollX(), viewPagerRight.getScrollY());
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            mScrollState = state;
                            // Once this pager comes to rest, the right pager jumps to the same
                            // page index without animation. This corrects any drift from the pixel
                            // copying and keeps left item p beside right item p+1.
                            if (state == ViewPager.SCROLL_STATE_IDLE) {
                                viewPagerRight.setCurrentItem(viewPager.getCurrentItem(), false);
                            }
                        }
                    });

                    // Mirror of the left listener, so a swipe that starts on the right pager
                    // drives the left one in the same way.
                    viewPagerRight.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        private int mScrollState;

                        @Override
                        public void onPageScrolled(int position,
                                                   float positionOffset,
                                                   int positionOffsetPixels) {

                            if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                                viewPager.scrollTo(viewPagerRight.getScrollX(), viewPager.getScrollY());
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            mScrollState = state;
                            if (state == ViewPager.SCROLL_STATE_IDLE) {
                                // Snapping the left pager to the right pager's index keeps the
                                // one-item offset when the right pager is the one that was swiped.
                                viewPager.setCurrentItem(viewPagerRight.getCurrentItem(), false);
                            }
                        }
                    });

                }
                // Same title behaviour in both orientations: a page id opens a child schema, and
                // otherwise this block's data opens as a child post listing.
                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (template.getPageId() != null) {
                            TPublisherController.openChildPublicSchema(
                                    activity,
                                    template.getPageId(),
                                    template.getTitle());
                        } else {
                            TPublisherController.openChildPostListing(
                                    activity,
                                    templateData,
                                    template.getTitle());
                        }
                    }
                });
            } else {
                // A null data result shows the error view in place of the pager area.
                ViewUtil.showView(viewError, viewMain, viewLoading);
            }
        }
    }

    /**
     * Block that lists its data in a TwoWayView with an adapter from the postlisting2 package. Its
     * width is set to the screen width and its height to a fixed dimension. Tapping an item opens
     * the post details at that position, and tapping the title opens a child schema or listing.
     */
    private class PostListing2Task extends TemplateTask {
        private TemplateData templateData;
        private Schema.Template template;
        private List<TemplateData.Object> dataObjects;

        private View rootView;
        private View viewLoading;
        private View viewError;

        private TwoWayView listData;
        private TextView textTitle;

        public PostListing2Task(TemplateTaskInfo taskInfo) {
            super(taskInfo);
            this.template = taskInfo.template;
            this.templateData = taskInfo.templateData;
            rootView = inflater.inflate(R.layout.home1_postlisting2_template, null);

            viewLoading = rootView.findViewById(R.id.view_loading);
            viewError = rootView.findViewById(R.id.view_error);

            textTitle = (TextView) rootView.findViewById(R.id.text_title);
            listData = (TwoWayView) rootView.findViewById(R.id.twoWayView_data);

            // The width comes from ScreenUtil rather than MATCH_PARENT, and the height from the
            // postlisting2 height dimension.
            int width = ScreenUtil.getWidth(activity);
            int height = (int) activity.getResources().getDimension(R.dimen.home1_postlisting2_height);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
            rootView.setLayoutParams(param);

            // A null or empty title hides the header, and onPostExecute's later setText does not
            // make it visible again.
            String templateTitle = template.getTitle();
            if (templateTitle != null) {
                if (!templateTitle.isEmpty()) {
                    textTitle.setText(template.getTitle());
                } else {
                    textTitle.setVisibility(View.GONE);
                }
            } else {
                textTitle.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            // Until the data arrives, the loading view is shown and the list and error view are
            // hidden.
            ViewUtil.showView(viewLoading, listData, viewError);
            addSeperatorOrNot();
            layoutSchema.addView(rootView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fetched only when none was restored, and written back to taskInfo so a save keeps
            // it.
            if (templateData == null) {
                templateData = TPublisherController.getTemplateData(template.getDataSource());
                taskInfo.templateData = templateData;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (templateData != null) {
                dataObjects = templateData.getObjects();
                ViewUtil.showView(listData, viewLoading, viewError);
                textTitle.setText(template.getTitle());

                // The adapter receives the whole TemplateData, and a tapped list position is
                // passed straight to openChildPostDetails as the item index.
                net.soltato.tpublishercore.templates.home1.postlisting2.ListAdapter adapter =
                        new net.soltato.tpublishercore.templates.home1.postlisting2.ListAdapter(
                                activity,
                                templateData);
                listData.setAdapter(adapter);
                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (template.getPageId() != null) {
                            TPublisherController.openChildPublicSchema(
                                    activity,
                                    template.getPageId(),
                                    template.getTitle());
                        } else {
                            TPublisherController.openChildPostListing(
                                    activity,
                                    templateData,
                                    template.getTitle());
                        }
                    }
                });

                listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {
                        // The details screen gets the block title, the full data and the tapped
                        // position, so it can open at that item.
                        TPublisherController.openChildPostDetails(
                                activity,
                                template.getTitle(),
                                templateData,
                                position);
                    }
                });
            } else {
                // A null data result shows the error view in place of the list.
                ViewUtil.showView(viewError, listData, viewLoading);
            }
        }
    }

    /**
     * Same structure as PostListing2Task, but it uses the postlisting3 layout, height dimension
     * and adapter: a TwoWayView at screen width, item taps that open post details, and a title
     * that opens a child schema or listing.
     */
    private class PostListing3Task extends TemplateTask {
        private TemplateData templateData;
        private Schema.Template template;
        private List<TemplateData.Object> dataObjects;

        private View rootView;
        private View viewLoading;
        private View viewError;

        private TwoWayView listData;
        private TextView textTitle;

        public PostListing3Task(TemplateTaskInfo taskInfo) {
            super(taskInfo);
            this.template = taskInfo.template;
            this.templateData = taskInfo.templateData;
            rootView = inflater.inflate(R.layout.home1_postlisting3_template, null);

            viewLoading = rootView.findViewById(R.id.view_loading);
            viewError = rootView.findViewById(R.id.view_error);

            textTitle = (TextView) rootView.findViewById(R.id.text_title);
            listData = (TwoWayView) rootView.findViewById(R.id.twoWayView_data);

            // Width is the screen width, and height comes from the postlisting3 height dimension.
            int width = ScreenUtil.getWidth(activity);
            int height = (int) activity.getResources().getDimension(R.dimen.home1_postlisting3_height);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
            rootView.setLayoutParams(param);

            String templateTitle = template.getTitle();
            if (templateTitle != null) {
                if (!templateTitle.isEmpty()) {
                    textTitle.setText(template.getTitle());
                } else {
                    textTitle.setVisibility(View.GONE);
                }
            } else {
                textTitle.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            // Until the data arrives, the loading view is shown and the list and error view are
            // hidden.
            ViewUtil.showView(viewLoading, listData, viewError);
            addSeperatorOrNot();
            layoutSchema.addView(rootView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fetched only when none was restored, and written back to taskInfo so a save keeps
            // it.
            if (templateData == null) {
                templateData = TPublisherController.getTemplateData(template.getDataSource());
                taskInfo.templateData = templateData;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (templateData != null) {
                dataObjects = templateData.getObjects();
                ViewUtil.showView(listData, viewLoading, viewError);
                textTitle.setText(template.getTitle());

                // The adapter from the postlisting3 package gets the whole TemplateData, and list
                // positions are used as item indexes in the click handler below.
                net.soltato.tpublishercore.templates.home1.postlisting3.ListAdapter adapter =
                        new net.soltato.tpublishercore.templates.home1.postlisting3.ListAdapter(
                                activity,
                                templateData);
                listData.setAdapter(adapter);
                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (template.getPageId() != null) {
                            TPublisherController.openChildPublicSchema(
                                    activity,
                                    template.getPageId(),
                                    template.getTitle());
                        } else {
                            TPublisherController.openChildPostListing(
                                    activity,
                                    templateData,
                                    template.getTitle());
                        }
                    }
                });

                listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {
                        TPublisherController.openChildPostDetails(
                                activity,
                                template.getTitle(),
                                templateData,
                                position);
                    }
                });
            } else {
                // A null data result shows the error view in place of the list.
                ViewUtil.showView(viewError, listData, viewLoading);
            }
        }
    }

    /**
     * Block that lists its data in an ExpandableHeightListView with an adapter from the
     * postlisting4 package. Unlike the other list blocks it sets no fixed layout params on its
     * root. Tapping an item opens post details at that position, and the title opens a child
     * schema or listing.
     */
    private class PostListing4Task extends TemplateTask {
        private TemplateData templateData;
        private Schema.Template template;
        private List<TemplateData.Object> dataObjects;

        private View rootView;
        private View viewLoading;
        private View viewError;

        private ExpandableHeightListView listData;
        private TextView textTitle;

        public PostListing4Task(TemplateTaskInfo taskInfo) {
            super(taskInfo);
            this.template = taskInfo.template;
            this.templateData = taskInfo.templateData;
            rootView = inflater.inflate(R.layout.home1_postlisting4_template, null);

            viewLoading = rootView.findViewById(R.id.view_loading);
            viewError = rootView.findViewById(R.id.view_error);

            textTitle = (TextView) rootView.findViewById(R.id.text_title);
            listData = (ExpandableHeightListView) rootView.findViewById(R.id.list_data);
            // Expansion is switched on at construction, before the adapter is set, on a list that
            // sits inside the fragment's scrolling main view.
            listData.setExpanded(true);

            String templateTitle = template.getTitle();
            if (templateTitle != null) {
                if (!templateTitle.isEmpty()) {
                    textTitle.setText(template.getTitle());
                } else {
                    textTitle.setVisibility(View.GONE);
                }
            } else {
                textTitle.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            // Until the data arrives, the loading view is shown and the list and error view are
            // hidden.
            ViewUtil.showView(viewLoading, listData, viewError);
            addSeperatorOrNot();
            layoutSchema.addView(rootView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fetched only when none was restored, and written back to taskInfo so a save keeps
            // it.
            if (templateData == null) {
                templateData = TPublisherController.getTemplateData(template.getDataSource());
                taskInfo.templateData = templateData;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (templateData != null) {
                dataObjects = templateData.getObjects();
                ViewUtil.showView(listData, viewLoading, viewError);
                textTitle.setText(template.getTitle());

                // The adapter receives the whole TemplateData, and the tapped position is passed
                // on as the item index.
                net.soltato.tpublishercore.templates.home1.postlisting4.ListAdapter adapter =
                        new net.soltato.tpublishercore.templates.home1.postlisting4.ListAdapter(
                                activity,
                                templateData);
                listData.setAdapter(adapter);
                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (template.getPageId() != null) {
                            TPublisherController.openChildPublicSchema(
                                    activity,
                                    template.getPageId(),
                                    template.getTitle());
                        } else {
                            TPublisherController.openChildPostListing(
                                    activity,
                                    templateData,
                                    template.getTitle());
                        }
                    }
                });

                listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {
                        TPublisherController.openChildPostDetails(
                                activity,
                                template.getTitle(),
                                templateData,
                                position);
                    }
                });
            } else {
                // A null data result shows the error view in place of the list.
                ViewUtil.showView(viewError, listData, viewLoading);
            }
        }
    }

    /**
     * Block that lists categories in an ExpandableHeightListView, using the ListAdapter imported
     * from the categorylisting1 package. Tapping a category opens a post listing for that
     * category's id and title. Tapping the title opens a child schema, or a category listing of
     * this block's data.
     */
    private class CategoryListing1Task extends TemplateTask {
        private TemplateData templateData;
        private Schema.Template template;
        private List<TemplateData.Object> dataObjects;

        private View rootView;
        private View viewLoading;
        private View viewError;

        private ExpandableHeightListView listCategories;
        private TextView textTitle;

        public CategoryListing1Task(TemplateTaskInfo taskInfo) {
            super(taskInfo);
            this.template = taskInfo.template;
            this.templateData = taskInfo.templateData;
            rootView = inflater.inflate(R.layout.home1_categorylisting1_template, null);

            viewLoading = rootView.findViewById(R.id.view_loading);
            viewError = rootView.findViewById(R.id.view_error);

            textTitle = (TextView) rootView.findViewById(R.id.text_title);
            listCategories = (ExpandableHeightListView) rootView.findViewById(R.id.list_categories);
            // Expansion is switched on before the adapter is attached, as in PostListing4Task.
            listCategories.setExpanded(true);

            String templateTitle = template.getTitle();
            if (templateTitle != null) {
                if (!templateTitle.isEmpty()) {
                    textTitle.setText(template.getTitle());
                } else {
                    textTitle.setVisibility(View.GONE);
                }
            } else {
                textTitle.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            // Until the data arrives, the loading view is shown and the category list and error
            // view are hidden.
            ViewUtil.showView(viewLoading, listCategories, viewError);
            addSeperatorOrNot();
            layoutSchema.addView(rootView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fetched only when none was restored, and written back to taskInfo so a save keeps
            // it.
            if (templateData == null) {
                templateData = TPublisherController.getTemplateData(template.getDataSource());
                taskInfo.templateData = templateData;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (templateData != null) {
                // dataObjects is the list the item click handler indexes into, so list positions
                // must line up with it.
                dataObjects = templateData.getObjects();
                ViewUtil.showView(listCategories, viewLoading, viewError);
                textTitle.setText(template.getTitle());

                ListAdapter adapter = new ListAdapter(
                        activity,
                        templateData);

                listCategories.setAdapter(adapter);
                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a page id this block opens a category listing, not a post
                        // listing like the other blocks.
                        if (template.getPageId() != null) {
                            TPublisherController.openChildPublicSchema(
                                    activity,
                                    template.getPageId(),
                                    template.getTitle());
                        } else {
                            TPublisherController.openChildCategoryListing(
                                    activity,
                                    templateData,
                                    template.getTitle());
                        }
                    }
                });

                listCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {
                        // The tapped row's object supplies both the category id and the title for
                        // the post listing that opens. For example, tapping position 2 uses
                        // dataObjects.get(2) for both.
                        int categoryId = dataObjects.get(position).getId();
                        String categoryTitle = dataObjects.get(position).getTitle();
                        TPublisherController.openChildPostListing(
                                activity,
                                categoryId,
                                categoryTitle);
                    }
                });
            } else {
                // A null data result shows the error view in place of the category list.
                ViewUtil.showView(viewError, listCategories, viewLoading);
            }
        }
    }
}
