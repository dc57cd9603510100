/*
 * Base for commands that push data to a listener instead of returning it. post() routes the
 * listener, parameter map and force flag through CommandHandler, which stores them and then calls
 * execute() on the same thread. execute() passes the stored fields to the subclass's
 * retrieveData(). needTask() is false, and cancel() and nextPage() only log unless overridden.
 */
package com.jalsavex.smart.frame.command;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.util.Map;
import java.util.concurrent.Executor;

public abstract class RetrieveDataCommand<L> implements Command<Void> {

    protected L mListener;
    /**
     * Stays false until setForceRetrieve() runs.
     */
    protected boolean mForceRetrieve = false;
    protected Map<String, Object> mParam;

    public void setDataRetrieveListener(L listener) {
        mListener = listener;
    }

    public void setForceRetrieve(boolean forceRetrieve) {
        mForceRetrieve = forceRetrieve;
    }

    public void setParam(Map<String, Object> param) {
        mParam = param;
    }

    @Override
    public final Void execute() throws Exception {
        // A null listener is logged as an error, but retrieveData() is still called with it.
        if (mListener == null) {
            Logger.e(getClass(), "Retrieve listener is null");
        }
        retrieveData(mListener, mParam, mForceRetrieve);
        return null;
    }

    public abstract void retrieveData(L listener, Map<String, Object> param, boolean forceRetrieve);

    public void nextPage(L listener) {
        Logger.e(getClass(), "no implement for nextPage, please check!");
    }

    public void post(L listener, Map<String, Object> param, boolean forceRetrieve) {
        CommandHandler.postCommand(this, listener, param, forceRetrieve);
    }

    @Override
    public void cancel() {
        Logger.w("Command", "unsupported operation!!");
    }

    @Override
    public boolean needTask() {
        return false;
    }

    @Override
    public Executor getExecutor() {
        return null;
    }

}
