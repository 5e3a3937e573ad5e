// Stand-in for the Firebase Realtime Database client's error (not served on Maven Central). The
// in-memory replacement never cancels a listener, so nothing creates one.
package com.google.firebase.database;

/**
 * Empty here, unlike Firebase's DatabaseError, which carries a code and message.
 */
public class DatabaseError {
}
