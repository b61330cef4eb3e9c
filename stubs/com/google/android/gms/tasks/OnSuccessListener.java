// Plain stand-in for Firebase instance id (the served one needs androidx and a Firebase project): no token is ever delivered.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
