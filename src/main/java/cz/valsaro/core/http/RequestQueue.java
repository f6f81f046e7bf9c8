/*
 * Schedules HTTP requests onto four NetworkDispatcher threads through a priority queue. It tracks
 * every added request until its outcome is delivered on the main thread. The add method registers
 * a request in both the tracking set and the work queue, and dispatchers pull from the queue. The
 * delivery methods post a runnable to the main looper, which drops the request from tracking and
 * then invokes its ResponseDelivery. Cancelling only flags requests; the dispatcher notices the
 * flag when it picks one up.
 */
package cz.valsaro.core.http;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class RequestQueue
{
    private static final int THREAD_POOL_SIZE = 4;

    /**
     * Order comes from QueuedRequest's natural ordering, which PriorityBlockingQueue uses when
     * taking requests.
     */
    private final PriorityBlockingQueue<QueuedRequest<?>> networkQueue = new PriorityBlockingQueue<QueuedRequest<?>>();

    /**
     * Requests stay here from add until a delivery runnable runs on the main thread. isRunning and
     * cancelAll read this set, and it is guarded by its own lock.
     */
    private final Set<QueuedRequest<?>> allCalls = new HashSet<QueuedRequest<?>>();

    private NetworkDispatcher[] threads;

    private HttpNetwork executor;

    private Handler deliveryHandler;

    public RequestQueue(HttpNetwork executor)
    {
        // Bound to the main looper, so every outcome reaches its ResponseDelivery on the UI
        // thread.
        deliveryHandler = new Handler(Looper.getMainLooper());
        this.executor = executor;
        threads = new NetworkDispatcher[THREAD_POOL_SIZE];
    }

    public void start()
    {
        // Calling stop first means a repeated start replaces the old threads instead of leaving
        // them running alongside the new ones.
        stop();
        for (int i = 0; i < threads.length; i++)
        {
            NetworkDispatcher thread = createThread();
            threads[i] = thread;
            thread.start();
        }
    }

    /**
     * This is overridable, so a subclass can supply its own dispatcher threads to start.
     */
    protected NetworkDispatcher createThread()
    {
        return new NetworkDispatcher(this);
    }

    public void stop()
    {
        for (int i = 0; i < threads.length; i++)
        {
            if (threads[i] != null)
            {
                // quit only signals the thread and does not wait for it. A dispatcher busy with a
                // request finishes that request first.
                threads[i].quit();
                threads[i] = null;
            }
        }
    }

    public HttpNetwork getRequestExecutor()
    {
        return executor;
    }

    public <Data> HttpRequest<Data> add(HttpRequest<Data> request, Object tag, ResponseDelivery<Data> deliverer)
    {
        QueuedRequest<Data> queuedRequest = new QueuedRequest<Data>(request, tag, deliverer);
        synchronized (allCalls)
        {
            // The request is tracked before it becomes visible to dispatchers, so its delivery can
            // never try to remove it before it has been added.
            allCalls.add(queuedRequest);
        }
        networkQueue.add(queuedRequest);

        return request;
    }

    public void cancelAll(Object tag)
    {
        synchronized (allCalls)
        {
            for (QueuedRequest<?> queuedRequest : allCalls)
            {
                // The tag argument must not be null because equals is called on it. Queued entries
                // with a null tag simply never match.
                if (tag.equals(queuedRequest.tag))
                {
                    // This only marks the request. A dispatcher that later takes it delivers a
                    // cancel, while a request already being executed completes normally.
                    queuedRequest.request.cancel();
                }
            }
        }
    }

    public void cancelAll()
    {
        synchronized (allCalls)
        {
            for (QueuedRequest<?> queuedRequest : allCalls)
            {
                queuedRequest.request.cancel();
            }
        }
    }

    public boolean isRunning(Object tag)
    {
        boolean found = false;
        synchronized (allCalls)
        {
            for (QueuedRequest<?> queuedRequest : allCalls)
            {
                // Returns true on the first tracked request with this tag that is not canceled.
                // Canceled requests with the tag are skipped.
                if (tag.equals(queuedRequest.tag) && !queuedRequest.request.isCanceled())
                {
                    found = true;
                    return found && !queuedRequest.request.isCanceled();
                }
            }
        }
        return found;
    }

    public boolean isRunning()
    {
        synchronized (allCalls)
        {
            // Counts tracked requests, including canceled ones whose cancel has not yet been
            // delivered.
            return allCalls.size() > 0;
        }
    }

    public QueuedRequest<?> takeRequest() throws InterruptedException
    {
        return networkQueue.take();
    }

    private void finishRequest(QueuedRequest<?> queuedRequest)
    {
        synchronized (allCalls)
        {
            allCalls.remove(queuedRequest);
        }
    }

    public <Data> void deliveryPost(final QueuedRequest<Data> queuedRequest, final HttpRequest<Data> request, final Response<Data> response)
    {
        deliveryHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Removal and the callback happen together on the main thread, so the callback
                // already sees the request as finished.
                finishRequest(queuedRequest);
                queuedRequest.delivery.postResponse(request, response);
            }
        });
    }

    public <Data> void deliveryError(final QueuedRequest<Data> queuedRequest, final HttpRequest<Data> request, final HttpError error)
    {
        deliveryHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                finishRequest(queuedRequest);
                queuedRequest.delivery.postError(request, error);
            }
        });
    }

    public <Data> void deliveryCanceled(final QueuedRequest<Data> queuedRequest, final HttpRequest<Data> request)
    {
        deliveryHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                finishRequest(queuedRequest);
                queuedRequest.delivery.postCanceled(request);
            }
        });
    }
}
