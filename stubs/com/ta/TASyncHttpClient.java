package com.ta;

/** Plain stand-in for an outside HTTP client that the code names only by an unused field. */
public class TASyncHttpClient {
}
