/*
 * Contract for starting an AsyncTask whose parameter type T matches the given args.
 */
package com.hm.app.sdk.qr.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

  <T> void execute(AsyncTask<T,?,?> task, T... args);

}
