package com.brivezo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Catches the answer to one of the program's own requests (com.brivezo.net.query.Query), to read back
 * what the server stand-in now holds as the program would read it.
 */
public final class Answer<T> implements Response.Listener<T>, Response.ErrorListener {

    private T data;
    private VolleyError error;
    private boolean done;

    @Override
    public void onResponse(T response) {
        data = response;
        done = true;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        error = e;
        done = true;
    }

    /** Waits for the answer; a refusal fails with the server's message. */
    public T get() {
        for (int i = 0; i < 100 && !done; i++) {
            Host.idle(100);
        }
        if (!done) {
            throw new AssertionError("no answer from the server stand-in");
        }
        if (error != null) {
            throw new AssertionError("refused: " + error.getMessage());
        }
        return data;
    }

    /** Waits for the answer; returns the refusal the error listener got, failing when it was answered. */
    public VolleyError refusal() {
        for (int i = 0; i < 100 && !done; i++) {
            Host.idle(100);
        }
        if (error == null) {
            throw new AssertionError(done ? "answered, not refused: " + data : "no answer from the server stand-in");
        }
        return error;
    }
}
