/*
 * A worker thread that repeatedly takes the next queued request from its RequestQueue and runs it
 * through the shared HttpNetwork. It posts exactly one of response, error or cancel to a deliverer
 * built for that queued request. It runs at background priority, and quit stops it by combining a
 * volatile flag with an interrupt.
 */
package cz.valsaro.core.http;

import android.os.Process;

import cz.valsaro.core.util.LogCategory;

public class NetworkDispatcher extends Thread
{
    private RequestQueue httpManager;

    private final HttpNetwork mNetwork;

    /**
     * This is volatile because quit is called from another thread and run reads the flag after
     * waking from the interrupt.
     */
    private volatile boolean mQuit = false;

    public NetworkDispatcher(RequestQueue requestProcessor)
    {
        httpManager = requestProcessor;
        mNetwork = httpManager.getRequestExecutor();
    }

    public void quit()
    {
        mQuit = true;
        // The interrupt wakes a thread blocked in takeRequest, so it can see mQuit and exit
        // instead of waiting for another request.
        interrupt();
    }

    public RequestQueue getHttpManager()
    {
        return httpManager;
    }

    @Override
    public void run()
    {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true)
        {

            QueuedRequest queuedRequest;
            try
            {
                // Take a request from the queue.
                queuedRequest = httpManager.takeRequest();
                LogCategory.api.logDebug(queuedRequest.request.getClass().getSimpleName() + " request taken");
            }
            catch (InterruptedException e)
            {
                // We may have been interrupted because it was time to quit.
                if (mQuit)
                {
                    return;
                }
                // An interrupt without quit is ignored, and the thread goes back to waiting.
                continue;
            }
            // Each request is handled synchronously on this thread. A slow request holds the
            // thread until performRequest returns.
            handleRequest(queuedRequest.request, new ResponseDeliverer<Object>(this.httpManager, queuedRequest), mNetwork);
        }
    }

    public <Data> void handleRequest(HttpRequest<Data> request, ResponseDelivery<Data> deliverer, HttpNetwork executor)
    {
        try
        {
            LogCategory.api.logDebug(request.getClass().getSimpleName() + " handleRequest");

            // Cancellation is only checked before sending. A request canceled while in flight
            // still gets its response or error delivered.
            if (request.isCanceled())
            {
                deliverer.postCanceled(request);
                return;
            }

            NetworkResponse networkResponse = executor.performRequest(request);
            // The NetworkResponse is parsed into the request's data type here. A parse exception
            // falls into the generic handler below.
            Response<Data> response = request.getResponse(networkResponse);

            deliverer.postResponse(request, response);
        }
        catch (HttpError error)
        {
            LogCategory.api.logWarn(request.getClass().getSimpleName() + " httpError");
            handleError(request, deliverer, error);
        }
        catch (Exception e)
        {
            LogCategory.api.logWarn("%s Unhandled exception %s", request, e.toString());
            handleError(request, deliverer, new HttpError(e));
        }
    }

    public <Data> void handleError(HttpRequest<Data> request, ResponseDelivery<Data> deliverer, HttpError error)
    {
        LogCategory.api.logWarn(request.getClass().getSimpleName() + " handleError");
        deliverer.postError(request, error);
    }
}
