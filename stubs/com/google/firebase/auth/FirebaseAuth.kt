// Stand-in for the Firebase Auth sign-in service (not served): a plain handle, no backend.
package com.google.firebase.auth

class FirebaseAuth
