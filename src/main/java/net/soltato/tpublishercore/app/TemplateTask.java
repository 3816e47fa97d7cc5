package net.soltato.tpublishercore.app;

import android.os.AsyncTask;

import java.io.Serializable;

import net.soltato.tpublishercore.datamodels.TemplateTaskInfo;

/**
 * Base AsyncTask that carries a {@link TemplateTaskInfo}.</br>
 * Subclasses implement the background work; the task is Serializable so it can be stored or passed along.
 */
public abstract class TemplateTask extends AsyncTask<Void, Void, Void> implements Serializable {

    /**
     * Set once by the constructor. Subclasses read it through this protected field.
     */
    protected TemplateTaskInfo taskInfo;

    public TemplateTask(TemplateTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }


}
