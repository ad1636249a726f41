// Part of the stand-in for the maker's MSL core library: what a client sets on a message context as its
// identity. The plain framing takes the sender from the MSL context, so nothing is asked of it.
package com.netflix.msl.b;

public interface MessageIdentity {
}
