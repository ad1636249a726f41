package com.d.e.a.b;

// Value the guard compares with the one it reads; written only as far as compiling needs.
final class AuthFailureError {
    static int expectedValue;
}
