// Plain stand-in for Firebase instance id (the served one needs androidx and a Firebase project): no token is ever delivered.
package com.google.android.gms.tasks;

import android.app.Activity;

/** A task that never completes: its listeners are never called. */
public class Task<T> {

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return this;
    }
}
