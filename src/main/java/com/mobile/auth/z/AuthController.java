/*
 * Runs one authentication request under its own timer. start arms a single-thread scheduler to
 * fire after time ms, then requestAuth sends the request with a separate network timeout. The
 * timer task and the response callback both lock this controller. The first of them reports to the
 * listener wrapper and sets listener to null, so the other finds null and returns. Calling start
 * again replaces listener and requestId and cancels the old timer, so any later answer to the
 * earlier request is ignored. Throwables raised inside the shown methods are passed to
 * gatewayauth.a.a rather than thrown to the caller.
 */
package com.mobile.auth.z;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.ab.c;
import com.mobile.auth.ab.d;

import java.net.URLDecoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AuthController {

    /**
     * The pending timeout timer. It is null once shut down, so shutdownExecutor can be called any
     * number of times.
     */
    private ScheduledExecutorService executor;
    /**
     * Wrapper for the current request's listener. Null means that request has already been
     * answered or has timed out.
     */
    private b listener;

    /**
     * Overwritten by each requestAuth call.
     */
    private String requestId;

    public void start(final Context context, int time, int timeout, final com.mobile.auth.x.a listener) {

        try {
            // A fresh wrapper is made on every call, so the identity check in the response
            // callback can tell this request apart from an earlier one.
            this.listener = new b();
            this.listener.a(listener);

            try {
                // Cancels a timer left from an earlier start. Otherwise it would fire later
                // against the new listener and report a timeout for this request.
                shutdownExecutor();
                executor = Executors.newScheduledThreadPool(1);
                // Reports a timeout if no response arrived within the given delay
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // Uses the same monitor as the response callback, so only one of the
                            // two can report.
                            synchronized (AuthController.this) {

                                if (AuthController.this.listener == null) {
                                    return;
                                }

                                c.a(context, "1005", "");

                                AuthController.this.listener.a("请求超时");

                                // Clearing the wrapper makes a response that arrives afterwards
                                // return at its null check.
                                AuthController.this.listener = null;

                                shutdownExecutor();
                            }

                        } catch (Throwable e) {
                            try {
                                com.mobile.auth.gatewayauth.a.a(e);
                            } catch (Throwable e1) {
                                com.mobile.auth.gatewayauth.a.a(e1);
                            }
                        }
                    }
                }, time, TimeUnit.MILLISECONDS);

                // The timer is armed before the request goes out, so even an immediate answer
                // finds the executor set and shuts it down. For example, time 3000 fires three
                // seconds after start unless a response has cleared listener first.
                requestAuth(context, timeout);
            } catch (Exception e) {
                // Only Exceptions land here and are logged by their message. Other Throwables
                // reach the outer catch.
                d.b(e.getMessage());
            }
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    private void shutdownExecutor() {

        try {

            if (executor != null) {
                // shutdownNow also keeps the scheduled timeout task from running if it has not
                // started yet.
                executor.shutdownNow();
                executor = null;
            }

        } catch (Exception e) {
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }


    private void requestAuth(final Context context, int timeout) {

        try {

            c.a(context, "1002", "");

            requestId = com.mobile.auth.y.a.a();
            // An answer to an earlier start is dropped, and each answer is decrypted with its own id
            final String id = requestId;
            final b current = listener;

            com.mobile.auth.aa.b.a().a(context, timeout, requestId, new com.mobile.auth.aa.c() {
                @Override
                public void a(int code, String result) {
                    try {
                        synchronized (AuthController.this) {

                            // A null field means the timer already reported. A different wrapper
                            // means start was called again after this request was sent.
                            if (listener == null || listener != current) {
                                return;
                            }

                            // Stops the timer now that an answer has come, whatever that answer
                            // says.
                            shutdownExecutor();

                            // Only code 1 is parsed as a JSON body with code, msg and data. Any
                            // other code treats result as plain error text.
                            if (code == 1) {
                                try {
                                    JSONObject resultJsonObject = new JSONObject(result);
                                    String rCode = resultJsonObject.optString("code");
                                    String rMsg = resultJsonObject.optString("msg");
                                    String rData = resultJsonObject.optString("data");

                                    // A body code of "0" is success. Any other body code passes
                                    // msg and the still-encrypted data to listener.b.
                                    if ("0".equals(rCode)) {
                                        // The data is decrypted with this request's id, then URL-decoded
                                        String decoded = URLDecoder.decode(com.mobile.auth.y.a.b(rData, id), "UTF-8");
                                        JSONObject jsonObj = new JSONObject(decoded);
                                        // Only accessCode is pulled out here, for the "1003" call.
                                        // The listener still receives the whole decoded JSON.
                                        String accessCode = jsonObj.optString("accessCode");

                                        c.a(context, "1003", accessCode);
                                        listener.a(rMsg, decoded);
                                    } else {
                                        c.a(context, "1004", "");
                                        listener.b(rMsg, rData);
                                    }
                                } catch (Exception e) {
                                    // Any parse or decode failure is reported with the raw
                                    // response text embedded in the message.
                                    listener.a("PC数据解析异常(" + result + ")");
                                }
                            } else {
                                // An empty error text is replaced by a fixed fallback message.
                                if (TextUtils.isEmpty(result)) {
                                    listener.a("网络请求失败");
                                } else {
                                    listener.a(result);
                                }
                            }

                            // Runs after each branch above, so a late timer or a second callback
                            // for this request returns early.
                            listener = null;
                        }
                    } catch (Throwable e) {
                        try {
                            com.mobile.auth.gatewayauth.a.a(e);
                        } catch (Throwable e1) {
                            com.mobile.auth.gatewayauth.a.a(e1);
                        }
                    }
                }
            });

        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }
}
