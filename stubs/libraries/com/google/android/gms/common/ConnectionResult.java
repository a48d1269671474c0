// Stand-in for Play services' ConnectionResult, which the stand-in client never reports.
package com.google.android.gms.common;

public class ConnectionResult {
}
