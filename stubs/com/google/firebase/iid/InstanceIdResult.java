// Plain stand-in for Firebase instance id (the served one needs androidx and a Firebase project): no token is ever delivered.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
