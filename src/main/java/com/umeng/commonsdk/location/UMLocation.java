/*
 * Runs network location lookups on background threads and reports the results on the main thread.
 * Requests go into a priority queue served by three worker threads. Each worker asks an AMap
 * network location client, loaded by reflection, for a raw result string and posts that string
 * with its request to a handler on the main looper. The handler parses the string and calls the
 * request's listener with status 0 and a location object, or with status -1 when the result is
 * missing or cannot be parsed. One shared instance is kept, and destory stops it only while the
 * queue is empty.
 */
package com.umeng.commonsdk.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.commonsdk.statistics.common.MLog;
import com.umeng.commonsdk.statistics.common.e;

import java.lang.reflect.Method;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UMLocation {
    /**
     * Volatile so the workers see the write made in destory. Each worker loop checks it between
     * requests, so a stopped worker leaves within about three seconds (a one-second poll plus a
     * two-second wait).
     */
    private volatile boolean mRunning = true;
    private static final int WORKER_THREAD_NUM = 3;
    private WorkerThread[] mWorkerThreads = new WorkerThread[3];
    private Context mContext;
    /**
     * Shared by all workers. poll hands each request to exactly one of them.
     */
    private PriorityBlockingQueue<UMLocationRequestEntry> mPendingRequests;
    private static final String TAG = "UMLocation";
    private LocationHandler mLocationHandler;
    private static UMLocation instance;
    private ChannelResponseParser mParserLocationResp;
    private static final String LOC_RES = "loc_res";
    /**
     * Passed to the client's setApiKey once, in the constructor.
     */
    private String KEY_GAO_DE_MAP = "YOUR_AMAP_API_KEY";

    private UMLocation(Context context) {
        // A UMLocationRequestEntry instance serves as the queue's comparator, so its compare
        // method decides which pending request a worker takes first. 20 is only the starting
        // capacity.
        this.mPendingRequests = new PriorityBlockingQueue<>(20, new UMLocationRequestEntry(0, 0, null));
        e.a("UMLocation", "new UMLocation");
        // With a null context nothing else is set up: no client, handler, parser or worker
        // threads.
        if (context == null) {
            MLog.e("Context参数不能为null");
        } else {
            this.mContext = context.getApplicationContext();

            // The AMap network location client is loaded by reflection
            try {
                // If the class is absent or any reflective step throws, the exception is logged
                // and the client stays null. Every request then ends with status -1.
                this.managerClass = Class.forName("com.amap.api.netlocation.AMapNetworkLocationClient");
                if(this.managerClass != null) {
                    this.objectAMap = this.managerClass.getConstructor(Context.class).newInstance(this.mContext);
                    if(this.objectAMap != null) {
                        Method method = this.managerClass.getMethod("setApiKey", String.class);
                        if(method != null) {
                            method.invoke(this.objectAMap, this.KEY_GAO_DE_MAP);
                        }
                    }
                }
            } catch (Exception ex) {
                e.a("UMLocation", "e is " + ex);
            }
            // Uses the main looper so listener callbacks run on the UI thread, whichever worker
            // produced the result.
            this.mLocationHandler = new LocationHandler(Looper.getMainLooper());
            this.mParserLocationResp = new ChannelResponseParser();

            for(int i = 0; i < 3; ++i) {
                this.mWorkerThreads[i] = new WorkerThread();
                this.mWorkerThreads[i].start();
            }
        }

    }

    /**
     * A new instance replaces the old one when none exists or the old one has stopped, so a call
     * after a successful destory starts fresh workers.
     */
    public static synchronized UMLocation getInstance(Context context) {
        e.a("UMLocation", "getInstance");
        if(instance == null || !instance.isRunning()) {
            instance = new UMLocation(context);
        }

        return instance;
    }

    public synchronized boolean isLoadLocationModule() {
        return true;
    }

    public synchronized boolean isRunning() {
        return this.mRunning;
    }

    /**
     * True when no requests are waiting. Requests already taken by a worker are not counted.
     */
    public synchronized boolean isStop() {
        return this.mPendingRequests != null && !this.mPendingRequests.isEmpty()?false:true;
    }

    public synchronized void destory() {
        e.a("UMLocation", "destory");
        // While requests are still queued the call does nothing, and the instance keeps running as
        // the shared one.
        if(this.mPendingRequests == null || this.mPendingRequests.isEmpty()) {
            this.mRunning = false;
            instance = null;

            try {
                if(this.managerClass != null && this.objectAMap != null) {
                    Method m = this.managerClass.getMethod("destroy");
                    if(m != null) {
                        m.invoke(this.objectAMap);
                    }
                }
            } catch (Exception ex) {
                e.a("UMLocation", "e is " + ex);
            }

            // Drops result messages not yet delivered, so their listeners are not called.
            if(this.mLocationHandler != null) {
                this.mLocationHandler.removeCallbacksAndMessages((Object)null);
                this.mLocationHandler = null;
            }
            if(this.mParserLocationResp != null) {
                this.mParserLocationResp = null;
            }
        }

    }

    public void location(UMLocationRequestEntry requestEntry) {
        synchronized (this) {
            e.a("UMLocation", "location");
            // offer does not block because the queue grows as needed. A worker blocked in poll
            // takes the request directly.
            this.mPendingRequests.offer(requestEntry);

            // Also notifies workers sleeping in their two-second wait, so one of them can take the
            // request without waiting out the timeout. The inner lock on this is reentrant and
            // adds nothing.
            for(int i = 0; i < this.mWorkerThreads.length; ++i) {
                synchronized (this) {
                    this.mWorkerThreads[i].wakeUp();
                }
            }

        }
    }

    private Object objectAMap;
    private Class<?> managerClass;

    class LocationHandler extends Handler {
        public LocationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Once the message carries a request entry, each failure branch below calls its
                // listener with status -1: no bundle, no loc_res string, a parser cleared by
                // destory, or a parse that returns null. A message without an entry gets no
                // callback.
                if(msg != null && msg.obj instanceof UMLocationRequestEntry) {
                    UMDispatchObject resp = new UMDispatchObject();
                    UMLocationRequestEntry data = (UMLocationRequestEntry)msg.obj;
                    Bundle bundle = msg.getData();
                    if(bundle == null) {
                        resp.setStatus(-1);
                        data.getLocationListener().onCallback(resp);
                    } else {
                        String result = bundle.getString("loc_res");
                        if(result == null) {
                            resp.setStatus(-1);
                            data.getLocationListener().onCallback(resp);
                        } else {
                            if(UMLocation.this.mParserLocationResp == null) {
                                resp.setStatus(-1);
                                data.getLocationListener().onCallback(resp);
                            } else {
                                AMapNetLocation amapLoc = UMLocation.this.mParserLocationResp.parserApsResp(result);
                                if(amapLoc == null) {
                                    resp.setStatus(-1);
                                    data.getLocationListener().onCallback(resp);
                                } else {
                                    // Status 0 carries longitude, latitude, accuracy and, when it
                                    // parses as an integer, the floor.
                                    resp.setStatus(0);
                                    UMLocationObject locationObj = new UMLocationObject();
                                    locationObj.setLon(amapLoc.getLon());
                                    locationObj.setLat(amapLoc.getLat());
                                    if(!TextUtils.isEmpty(amapLoc.getFloor())) {
                                        // A floor string that is not an integer is logged and
                                        // the floor is left unset.
                                        try {
                                            locationObj.setFloor(Integer.valueOf(amapLoc.getFloor()));
                                        } catch (NumberFormatException ex) {
                                            e.a("UMLocation", "e is " + ex);
                                        }
                                        e.a("UMLocation", "floor is " + amapLoc.getFloor());
                                    }
                                    locationObj.setAccuracy(amapLoc.getAccuracy());
                                    // The angle is fixed at 0 in every successful result.
                                    locationObj.setAngle(0.0F);
                                    resp.setObject(locationObj);
                                    e.a("UMLocation", "lon is " + amapLoc.getLon() + ", lat is " + amapLoc.getLat() + ", foolr is " + amapLoc.getFloor() + ", accuracy is " + amapLoc.getAccuracy());
                                    data.getLocationListener().onCallback(resp);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Exceptions thrown by the listener itself are also caught here and only logged.
                e.a("UMLocation", "e is " + ex);
            } catch (Throwable t) {
                e.a("UMLocation", "e is " + t);
            }

        }


    }

    class WorkerThread extends Thread {
        WorkerThread() {
        }

        /**
         * The wait in run and the notify here both lock the thread object, as Object.wait and
         * notify require.
         */
        void wakeUp() {
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            while(UMLocation.this.mRunning) {
                try {
                    e.a("UMLocation", "run");
                    UMLocationRequestEntry requestEntry = null;

                    try {
                        // The timed poll lets the loop recheck mRunning at least every second. An
                        // interrupt during the poll ends this worker.
                        requestEntry = (UMLocationRequestEntry)UMLocation.this.mPendingRequests.poll(1000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ex) {
                        break;
                    }
                    if(requestEntry == null) {
                        e.a("UMLocation", "requestEntry == null");
                        synchronized (this) {
                            try {
                                // Idle back-off of up to two more seconds before the next poll,
                                // cut short by wakeUp.
                                this.wait(2000L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }

                        }
                    } else {
                        String networkLocation = null;

                        try {
                            // networkLocation stays null if the client is unavailable or the call
                            // fails, and the handler turns that into status -1.
                            if(UMLocation.this.managerClass != null && UMLocation.this.objectAMap != null) {
                                Method method = UMLocation.this.managerClass.getMethod("getNetworkLocation");
                                if(method != null) {
                                    networkLocation = (String)method.invoke(UMLocation.this.objectAMap);
                                }
                            }
                        } catch (Exception ex) {
                            e.a("UMLocation", "e is " + ex);
                        }

                        Message requestMsg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("loc_res", networkLocation);
                        requestMsg.setData(bundle);
                        requestMsg.obj = requestEntry;
                        // The request travels as obj and the raw result travels in the bundle
                        // under loc_res, the key the handler reads.
                        UMLocation.this.mLocationHandler.sendMessage(requestMsg);
                    }
                } catch (Exception ex) {
                    e.a("UMLocation", "e is " + ex);
                    // No entry is attached here, so the handler's type check skips this message
                    // and no listener is called.
                    Message requestMsg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("loc_res", (String)null);
                    requestMsg1.setData(bundle1);
                    requestMsg1.obj = null;
                    if(UMLocation.this.mLocationHandler != null) {
                        UMLocation.this.mLocationHandler.sendMessage(requestMsg1);
                    }
                } catch (Throwable t) {
                    e.a("UMLocation", "e is " + t);
                    Message requestMsg2 = new Message();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("loc_res", (String)null);
                    requestMsg2.setData(bundle2);
                    requestMsg2.obj = null;
                    if(UMLocation.this.mLocationHandler != null) {
                        UMLocation.this.mLocationHandler.sendMessage(requestMsg2);
                    }
                }
            }

        }
    }
}
