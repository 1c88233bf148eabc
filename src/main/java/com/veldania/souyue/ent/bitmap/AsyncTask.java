package com.veldania.souyue.ent.bitmap;

/**
 * The image loader's AsyncTask: the platform one, run on its thread pool.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
