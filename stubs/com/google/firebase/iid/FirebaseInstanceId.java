// Plain stand-in for Firebase instance id (the served one needs androidx and a Firebase project): no token is ever delivered.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>();
    }
}
